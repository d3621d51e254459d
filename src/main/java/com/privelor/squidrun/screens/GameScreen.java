/*
 * Runs the play screen. create builds the world, its renderer, a tween manager and the preferences
 * handle. show loads the saved coins once, starts the looping theme and routes input to the world.
 * Each frame, render updates the world unless the player is dead, draws it, and then draws
 * whichever overlay stage was stored last: the end-run stage slid in by endGame, or the tutorial
 * stage between showTutorial and hideTutorial. Pause and resume go through pauseSRGame and
 * resumeSRGame, which also reapply the saved mute setting. create must run before show, which
 * reads gamePreferences and world.
 */
package com.privelor.squidrun.screens;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.entities.DynamicEntity;
import com.privelor.squidrun.tweening.StageTween;
import com.privelor.squidrun.world.World;
import com.privelor.squidrun.world.WorldRenderer;

public class GameScreen extends SquidRunScreen {
	
	private Float cloudX;
    private World world;
    private WorldRenderer renderer;
    private EndRunScreen endScreen;
    private TweenManager tweenManager;
    private TutorialScreen tutorialScreen;
    /**
     * Overlay stage drawn by render; the tutorial and the end-run screen both store their stage
     * here, so whichever was set last is the one drawn.
     */
    private Stage stage;


    private Preferences gamePreferences;
    /**
     * Guards the one-time load of saved coins in show, so later shows keep the world's current
     * coin count instead of reloading it.
     */
    private Boolean internalFirstRun = true;
    /**
     * Set by pauseSRGame and cleared by resumeSRGame; while set, further pause calls do nothing.
     */
    public boolean gameSRPaused = false;
    /**
     * Set by show when the FIRST_RUN preference is true or missing, and acted on during the next
     * render.
     */
    private Boolean showTutorial = false;
    /**
     * True while the tutorial is on screen; render acts and draws the stage each frame only while
     * this holds.
     */
    public Boolean tutorialScreenShown = false;

    public GameScreen(SquidRunGame game) {
        super(game);
    }
    
    @Override
	public void create() {
    	world = new World(gameAssets, this);
        // Create default renderer
        renderer = new WorldRenderer(world, gameAssets, false);
        
        // Initialize Tween engine.
        tweenManager = new TweenManager();
        
        // Register compatible Tween classes.
        Tween.registerAccessor(Group.class, new StageTween());
        
        // StatsScreen opens the same named preferences store, so the COINS value read here is the
        // one it displays.
        gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
	}

    @Override
    public void show() {  	
    	// The default of true means a store with no saved value shows the tutorial; showTutorial
    	// then writes false.
    	if (gamePreferences.getBoolean("FIRST_RUN", true)){
    		showTutorial = true;
    	}
    	// Get the user's coins from previous games on the first show.
    	if (internalFirstRun){
    		// Coins are stored as a string; a missing key parses as 0.
    		world.setCoins(Integer.parseInt(gamePreferences.getString("COINS", "0")));
    		internalFirstRun = false;
    	}
    	
    	gameAssets.mainTheme.setVolume(GameAssets.volume);
    	gameAssets.mainTheme.setLooping(true);
    	gameAssets.mainTheme.play();
    	
		Gdx.input.setInputProcessor(world.getInputMultiplexer());
    }

    @Override
    public void render(float delta) {
    	Gdx.gl.glClearColor(gameAssets.bufferColour[0], gameAssets.bufferColour[1], gameAssets.bufferColour[2], 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        // Once the player is dead the world stops updating, freezing the scene under the end-run
        // overlay.
        if (!world.getPlayer().getState().equals(DynamicEntity.EntityStateD.DEAD)) {
            world.update(delta);
        }
        if(world.getPlayer() != null){
            renderer.render(delta);
        }
        
        
        // Show the end screen.
        if(world.getPlayer().getState().equals(DynamicEntity.EntityStateD.DEAD)){
            // The tween manager only carries the slide-in started by endGame, so it is advanced
            // only while the player is dead.
            tweenManager.update(delta);
            stage.act(delta);
            stage.draw();
        }

    	// Show the tutorial and pause the game.
        if(showTutorial){
			// showTutorial clears showTutorial, so this branch runs on one frame only; pauseSRGame
			// gets false as its showText argument.
			showTutorial();
			pauseSRGame(false);
		}
    	
    	// Draw the tutorial screen while it is shown.
		if (tutorialScreenShown){
			stage.act(delta);
			stage.draw();
		}
    }

    public void showTutorial(){
    	// A fresh tutorial screen is built each time; resize must follow show, because show
    	// creates the stage that resize wires the Continue button into.
    	tutorialScreen = new TutorialScreen(getGame(), this);
    	tutorialScreen.show();
    	tutorialScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    	stage = tutorialScreen.getStage();
    	
    	// FIRST_RUN is flushed at once, so the tutorial is not offered again on later shows or
    	// launches.
    	gamePreferences.putBoolean("FIRST_RUN", false);
    	gamePreferences.flush();
    	showTutorial = false;
    	tutorialScreenShown = true;
    }
    
    /**
     * Called from the tutorial's Continue handler after the tutorial has disposed itself; clearing
     * the flag stops render drawing that stage.
     */
    public void hideTutorial(){
    	tutorialScreen.hide();
    	tutorialScreenShown = false;
    	// The tutorial's show pointed input at its own stage, so the world's handlers are reset
    	// here before play resumes.
    	world.resetInputHandlers();
    	resumeSRGame();
    }
    
    public void endGame(int _slides, int _jumps, int _laserCollisions){
    	// The end screen is built from the world's distance, score and coins plus the run counts
    	// passed in.
    	endScreen = new EndRunScreen(getGame(), world.getMetersRun(), world.getScore(), world.getCoins(), _slides, _jumps, _laserCollisions);
		endScreen.show();
		endScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		stage = endScreen.getStage();

		// Parks the root above the view, at 320 plus its own height; the tween then moves it to y
		// 0 over one second.
		stage.getRoot().setY(320f + stage.getRoot().getHeight());
		Tween.to(stage.getRoot(), StageTween.POSITION_Y, 1f).target(0).ease(TweenEquations.easeInOutQuint).start(tweenManager);
		
    }
    
    public void pauseSRGame(boolean showText){
    	if (!gameSRPaused){
    		gameSRPaused = true;
    		world.pauseGame(showText);
    	
    		// The player gets one more update after the world is paused.
    		world.getPlayer().update();
    		
    		gameAssets.mainTheme.pause();
    		
        	// The saved MUTED flag decides mute or unmute; a missing key means unmuted.
        	if (gamePreferences.getBoolean("MUTED", false)){
        		gameAssets.mute();
        	} else {
        		gameAssets.unmute();
        	}

    		
    		}
    }
    
    /**
     * No-argument form passes true for showText; pause() uses it.
     */
    public void pauseSRGame(){
    	pauseSRGame(true);
    }
    
    /**
     * Has no guard, unlike pauseSRGame, so each call resets the flag, resumes the world, reapplies
     * mute and restarts the theme.
     */
    public void resumeSRGame(){
    	gameSRPaused = false;
    	world.resumeGame();
    	
    	if (gamePreferences.getBoolean("MUTED", false)){
    		gameAssets.mute();
    	} else {
    		gameAssets.unmute();
    	}
    	gameAssets.mainTheme.setVolume(GameAssets.volume);
    	gameAssets.mainTheme.play();
    }

    @Override
    public void reset() {
    	// ScreenManager.show calls reset on every show after the first; clearing the flag drops
    	// any tutorial still pending.
    	showTutorial = false;
    	world.reset();
    	renderer.reset();
    	resumeSRGame();
    }

    @Override
    public void resize(int width, int height) {
    	
    }

    @Override
    public void hide() {
    	System.out.println("Hidden");
    }
    
    @Override
    public void dispose() {
		renderer.dispose();
		world.dispose();
    }
    
    @Override
    public void resetTheme(){
		renderer.updateTheme();
		world.updateTheme();
    }

    @Override
    public void pause(){
    	pauseSRGame();
    }

    public SquidRunGame getGame(){
        return game;
    }

    public WorldRenderer getWorldRenderer() {
        return renderer;
    }
    
    public void setCloudX(float _cloudX){
    	cloudX = _cloudX;
    }
}
