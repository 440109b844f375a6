package com.norreto.game.controller.myroom;

import com.norreto.lib.controller.ControllerBase;

/** SKELETON (issue 7) */
public class MyroomViewController extends ControllerBase {
	public void onItemTableShow() { throw new UnsupportedOperationException("issue 7"); }
}
