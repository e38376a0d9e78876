package com.common.game;

import com.common.common.UserApp;

/**
 * The game's Application: the framework start of {@link UserApp}.
 */
public class GameApp extends UserApp {
}
