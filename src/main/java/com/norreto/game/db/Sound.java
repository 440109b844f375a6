/*
 * Creates each player once into public static fields, so any screen can start or stop the same
 * player without making new ones. Both BGM players loop, while the effect players stop at the end
 * of their sound. init must run before any field is used, since each is null until then.
 */
package com.norreto.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import com.norreto.giant.R;

/**
 * 効果音とBGM (起動時に一度だけ作る)
 */
public class Sound {
	public static MediaPlayer bgmGame, bgmGame2;
	public static MediaPlayer seUp, seCorrect, seCorrect1, seCorrect2, seCorrect3, seCorrect5, seCorrect6, seCorrect8, seCorrect9, seCountDown;

	public static void init(Context context) {
		// BGM
		bgmGame = MediaPlayer.create(context, R.raw.bgm_game);
		bgmGame.setLooping(true);
		bgmGame2 = MediaPlayer.create(context, R.raw.bgm_game2);
		bgmGame2.setLooping(true);
		// SE
		seUp = MediaPlayer.create(context, R.raw.se_up);
		seCorrect = MediaPlayer.create(context, R.raw.se_correct);
		seCorrect1 = MediaPlayer.create(context, R.raw.se_correct1);
		seCorrect2 = MediaPlayer.create(context, R.raw.se_correct2);
		seCorrect3 = MediaPlayer.create(context, R.raw.se_correct3);
		seCorrect5 = MediaPlayer.create(context, R.raw.se_correct5);
		seCorrect6 = MediaPlayer.create(context, R.raw.se_correct6);
		seCorrect8 = MediaPlayer.create(context, R.raw.se_correct8);
		seCorrect9 = MediaPlayer.create(context, R.raw.se_correct9);
		seCountDown = MediaPlayer.create(context, R.raw.se_count_down);
	}
}
