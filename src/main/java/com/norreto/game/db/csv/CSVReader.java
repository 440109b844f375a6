/*
 * Reads an asset text file as UTF-8, skips the heading line and blank lines, and splits each other
 * line on commas. An IO error is printed and the rows read so far are returned.
 */
package com.norreto.game.db.csv;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * assets の CSV (1行目は見出し) を行ごとに読む
 */
class CSVReader {
	static ArrayList<String[]> read(Context context, String fileName) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
			String line = reader.readLine(); // 見出し
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0) continue;
				// A plain split: no quoting, and String.split drops trailing empty fields.
				rows.add(line.split(","));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
