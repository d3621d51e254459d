/*
 * Entry point of the libGDX game. It keeps the shared assets and the platform interface supplied
 * by the launcher. On create it applies the saved theme and mute settings, loads the loadouts,
 * sets up the screen manager and opens the splash screen.
 */
package com.privelor.squidrun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.privelor.squidrun.itemManager.LoadoutManager;
import com.privelor.squidrun.screens.ScreenManager;

public class SquidRunGame extends Game {
	
	public static final String LOG = "Squid Run";
	public static final String Version = "1.0.1";
	public GameAssets gameAssets;
	private GoogleInterface platformInterface;
	
	public SquidRunGame(GoogleInterface _gInterface) {
		platformInterface = _gInterface;
	}

	@Override
	public void create () {
		// Turns off all libGDX logging.
		Gdx.app.setLogLevel(Application.LOG_NONE);
		gameAssets = new GameAssets();
		Preferences prefs = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
		// The theme is stored by enum name and falls back to DEFAULT when none is saved. A stored
		// name that matches no Theme constant makes valueOf throw.
		gameAssets.setTheme(GameAssets.Theme.valueOf(prefs.getString("THEME", GameAssets.Theme.DEFAULT.toString())));
		LoadoutManager.loadLoadoutPrefs();
		ScreenManager.getInstance().initialize(this);
		if(prefs.getBoolean("MUTED", false)) gameAssets.mute();
		else gameAssets.unmute();
		ScreenManager.getInstance().show(ScreenManager.SCREEN.SPLASH);
		// Catching these keys keeps Android from acting on them by default, leaving back and menu
		// presses to the game.
		Gdx.input.setCatchBackKey(true);
	    Gdx.input.setCatchMenuKey(true);
	}

	@Override
	public void dispose () {
		gameAssets.dispose();
		ScreenManager.getInstance().dispose();	
	}
	
	public GameAssets getGameAssets(){
		return gameAssets;
	}	
	public GoogleInterface getGoogleInterface(){
		return platformInterface;
	}
}
