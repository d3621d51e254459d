/*
 * Keeps one instance of each screen in a map keyed by SCREEN and switches the game between them.
 * initialize must run first: it stores the game, creates the four screens and calls create on
 * each. show, dispose and updateTheme all work on the map that initialize builds. Showing a screen
 * records the previous one, resets the screen on every show after its first, and hands it to the
 * game.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Gdx;
import com.privelor.squidrun.SquidRunGame;

import java.util.HashMap;
import java.util.Map;

public final class ScreenManager {
    //Create Singleton
    private static ScreenManager screenManagerInstance = null;

    private Map<SCREEN, SquidRunScreen> screens;
    private SCREEN previousScreen = null;
    private SCREEN currentScreen = null;
    private SquidRunGame game;

    //private Constructor
    private ScreenManager(){}

    public static ScreenManager getInstance(){
        if (screenManagerInstance == null){
            screenManagerInstance = new ScreenManager();
        }
        return screenManagerInstance;
    }

    public enum SCREEN{ //List of possible screens
        GAME, LOADOUT, MENU, SPLASH
    }

    public void show(SCREEN screen){ //Set showing screen
    	previousScreen = currentScreen;
    	
    	// firstRun starts true on each screen, so the first show only clears it; every later show
    	// calls reset before setScreen.
    	if(!screens.get(screen).firstRun){
    		screens.get(screen).reset();
    	} else {
    		screens.get(screen).firstRun = false;
    	}
    	
    	currentScreen = screen;

        Gdx.app.log("ScreenManager", "Previous Screen: " + previousScreen + ", Current Screen: " + currentScreen);

        game.setScreen(screens.get(screen));

        Gdx.app.log("ScreenManager", "InputProcessor: " + Gdx.input.getInputProcessor());

    }
    
    public void dispose(SCREEN screen){
    	// Also removes the entry from the map, so a later show with that key finds no screen.
    	screens.remove(screen).dispose();
    }
    
    public void dispose(){
    	for (SquidRunScreen screen : screens.values()){
    		try{
    			screen.dispose();
    		} catch (NullPointerException e){
    			// A NullPointerException from one screen is logged so the loop still disposes the
    			// rest.
    			Gdx.app.log("ScreenManager", "NullPointer disposing screen: " + screen);
    		}
    	}
    	screens.clear();
    	// Dropping the instance makes the next getInstance start over with no map.
    	screenManagerInstance = null;
    }

    public void initialize(SquidRunGame _game){
        game = _game;
        createScreens();
    }

    private void createScreens(){
        screens = new HashMap<SCREEN, SquidRunScreen>();

        // Add game screens to the map and create them.
        screens.put(SCREEN.GAME, new GameScreen(game));
        screens.put(SCREEN.LOADOUT, new LoadoutScreen(game));
        screens.put(SCREEN.MENU, new MainMenuScreen(game));
        screens.put(SCREEN.SPLASH, new SplashScreen(game));
        
        screens.get(SCREEN.GAME).create();
        screens.get(SCREEN.LOADOUT).create();
        screens.get(SCREEN.MENU).create();
        screens.get(SCREEN.SPLASH).create();
    }
    
    public void updateTheme(){
    	for (SquidRunScreen screen : screens.values()){
    		screen.resetTheme();
			}
    }
    
    /**
     * Lets a screen overwrite the recorded previous screen without switching screens.
     */
    public void setPreviousScreen(SCREEN screen){
    	previousScreen = screen;
    }
    
    public SCREEN getPreviousScreen(){
    	return previousScreen;
    }
}
