/*
 * Base for the game's screens: it keeps the game and its asset holder, gives empty defaults for
 * every Screen callback plus create and reset, and makes each subclass implement resetTheme.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Screen;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.SquidRunGame;

public abstract class SquidRunScreen implements Screen {
	
	protected SquidRunGame game;
	protected GameAssets gameAssets;
	/**
	 * ScreenManager.show reads and clears this to skip reset on a screen's first show.
	 */
	public Boolean firstRun = true;

    public SquidRunScreen(SquidRunGame _game){
        game = _game;
        this.gameAssets = game.getGameAssets();
    }

    @Override
    public void render(float delta){}

    @Override
    public void resize(int width, int height){}

    public void create(){}

    @Override
    public void show(){}

    public void reset(){}

    @Override
    public void hide(){}

    @Override
    public void pause(){}

    @Override
    public void resume(){}

    @Override
    public void dispose(){}
    
    public abstract void resetTheme();
}
