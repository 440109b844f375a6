package com.norreto.game.controller.game;

import com.norreto.lib.controller.ControllerBase;

/** SKELETON (issue 6) */
public class AreaViewController extends ControllerBase {
}
