/*
 * Forwards calls to the shown view and the parent group: the ad reload, both BGM starts, the New
 * mark and leaving for area select. The forwarding methods cast mView to GameView, so setup must
 * have received a GameView; close switches the parent to the area scene.
 */
package com.norreto.game.controller.game;

import com.norreto.game.view.game.GameView;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.giant.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;

/**
 * 探索画面の操作。GameSurfaceからの呼び出しをGameViewとGameViewGroupへ渡す。
 */
public class GameViewController extends ControllerBase {

	/** 広告を読み直す */
	public void showAd() {
		AdWebView webView = (AdWebView) mActivity.findViewById(R.id.webview_game);
		Util.setupWebView(mActivity, webView, R.string.ad08, 640);
	}

	public void startGameBgm1() {
		((GameView) mView).startGameBgm1();
	}

	public void startGameBgm2() {
		((GameView) mView).startGameBgm2();
	}

	public void setNewIcon() {
		((GameView) mView).setNewIcon();
	}

	/** 探索を終えてエリア選択へ戻る */
	public void close() {
		mParent.changeToView(GameViewGroup.SCENE_AREA, mView);
	}
}
