package com.norreto.game.controller.game;

import com.norreto.lib.controller.ControllerBase;

/** SKELETON (issue 6) */
public class GameViewController extends ControllerBase {
	public void showAd() { throw new UnsupportedOperationException("issue 6"); }
	public void startGameBgm1() { throw new UnsupportedOperationException("issue 6"); }
	public void startGameBgm2() { throw new UnsupportedOperationException("issue 6"); }
	public void setNewIcon() { throw new UnsupportedOperationException("issue 6"); }
	public void close() { throw new UnsupportedOperationException("issue 6"); }
}
