package com.norreto.game.controller.shop;

import com.norreto.lib.controller.ControllerBase;

/** SKELETON (issue 9) */
public class ShopViewController extends ControllerBase {
}
