/*
 * Starts SquidRunGame on desktop through libGDX's LWJGL3 backend, in a window titled with
 * SquidRunGame.LOG and with a DesktopInterface handed in as the game's Google interface.
 */
package com.privelor.squidrun.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.privelor.squidrun.DesktopInterface;
import com.privelor.squidrun.SquidRunGame;

/**
 * Desktop start: opens the game in a 3:2 window with the printing DesktopInterface.
 */
public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(SquidRunGame.LOG);
		// 960x640 is the size HeadlessGame also reports, so the tests run the game at the same
		// screen size.
		config.setWindowedMode(960, 640);
		new Lwjgl3Application(new SquidRunGame(new DesktopInterface()), config);
	}
}
