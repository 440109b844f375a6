/*
 * Its one handler asks the parent room group to show the manage scene in place of this view.
 */
package com.norreto.game.controller.myroom;

import com.norreto.game.view.myroom.MyroomViewGroup;
import com.norreto.lib.controller.ControllerBase;

/**
 * 研究所画面のコントローラ
 */
public class MyroomViewController extends ControllerBase {

	/**
	 * 水槽ボタン: 捕まえた巨人の一覧(アイテム表)へ切り替える
	 */
	public void onItemTableShow() {
		mParent.changeToView(MyroomViewGroup.SCENE_MYROOM_MANAGE, mView);
	}
}
