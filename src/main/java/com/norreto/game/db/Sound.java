package com.norreto.game.db;

import android.content.Context;
import android.media.MediaPlayer;

/** SKELETON (issue 4) */
public class Sound {
	public static MediaPlayer bgmGame, bgmGame2;
	public static MediaPlayer seUp, seCorrect, seCorrect1, seCorrect2, seCorrect3, seCorrect5, seCorrect6, seCorrect8, seCorrect9, seCountDown;

	public static void init(Context context) { throw new UnsupportedOperationException("issue 4"); }
}
