/*
 * Shows the end of a run. On show it records the run's results in preferences and, when the player
 * is signed in, reports them through GoogleInterface. It then builds a stage with two result
 * labels and three buttons, all laid out in a fixed 480 by 320 virtual space. Button handlers are
 * bound in resize. Each handler plays the button sound, disposes this screen and asks
 * ScreenManager for the game, loadout or menu screen.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.GoogleInterface;
import com.privelor.squidrun.SquidRunGame;

public class EndRunScreen extends SquidRunScreen {

	Stage stage;
	SpriteBatch spriteBatch;
	BitmapFont font;
	Skin skin;
	
	float newScaleX, newScaleY;
	
	TextureAtlas textureAtlas;
	
	Image bgImage;
	Image scoreImage;
	
	TextButton button_Retry;
	TextButton button_Shop;
	TextButton button_Menu;
	
	Label.LabelStyle labelStyle;
	Label text_MetersRun;
	Label text_Score;
	
	TextButton.TextButtonStyle tButtonStyle;

	Preferences gamePreferences;

	float prevResolutionX, prevResolutionY; // The aspect ratio the assets are calculated for
	float prevButtonResX, prevButtonResY; // The default button size, designed for the aspect ratio

	float metersRun;
	int score;
	int coins;

	int slides;
	int jumps;
	int laserCollisions;

	/**
	 * Only stores the run's numbers, and nothing is built or saved until show runs.
	 */
	public EndRunScreen(SquidRunGame _game, float _metersRun, int _score, int _coins, int _slides, int _jumps, int _lCollisions) {
		super(_game);
		prevResolutionX = 480f;
		prevResolutionY = 320f;

		prevButtonResX = 120f;
		prevButtonResY = 40f;

		metersRun = _metersRun;
		score = _score;
		coins = _coins;

		slides = _slides;
		jumps = _jumps;
		laserCollisions = _lCollisions;
	}


	@Override
	public void show() {
		// Preferences are written before the UI is built, and each call to show adds this run's
		// counters to the lifetime totals.
		updatePreferences();
		
		// StretchViewport scales the 480 by 320 space to any window, so every coordinate below is
		// in that space.
		stage = new Stage(new StretchViewport(prevResolutionX, prevResolutionY));
		
		bgImage = new Image(gameAssets.bgImage);
		scoreImage = new Image(gameAssets.scoreBGTexture);
		
		spriteBatch = new SpriteBatch();

		textureAtlas = new TextureAtlas(gameAssets.buttonTexture);
		
		skin = new Skin();
		skin.addRegions(textureAtlas);
		
		labelStyle = new Label.LabelStyle(gameAssets.standardFont, Color.WHITE);
		// Splitting the float's text on the dot keeps the whole meters, so 123.7 becomes "123".
		text_MetersRun = new Label("You ran " + Float.toString(metersRun).split("\\.")[0] + "m", labelStyle);
		text_Score = new Label("and scored " + score + "!", labelStyle);

		tButtonStyle = new TextButton.TextButtonStyle();
		tButtonStyle.up = gameAssets.skin.getDrawable("default-round");
		tButtonStyle.down = gameAssets.skin.getDrawable("default-round-down");
		tButtonStyle.font = gameAssets.standardFont;

		button_Retry = new TextButton("Again!", tButtonStyle);
		button_Shop = new TextButton("Shop", tButtonStyle);
		button_Menu = new TextButton("Menu", tButtonStyle);

		// Retry is 240 by 53 and centred at x 120, y 133.5. Shop sits one height plus 10 lower at
		// y 70.5, and Menu two heights plus 20 lower at y 7.5.
		button_Retry.setWidth(2*prevButtonResX);
		button_Retry.setHeight(53f);
		button_Retry.setPosition(prevResolutionX/2 - button_Retry.getWidth()/2f,
								 prevResolutionY/2 - button_Retry.getHeight()/2f);
		button_Shop.setWidth(button_Retry.getWidth());
		button_Shop.setHeight(button_Retry.getHeight());
		button_Shop.setPosition(prevResolutionX/2 - button_Shop.getWidth()/2f,
								prevResolutionY/2 - button_Shop.getHeight()/2f - button_Shop.getHeight() - 10f);
		button_Menu.setWidth(button_Retry.getWidth());
		button_Menu.setHeight(button_Retry.getHeight());
		button_Menu.setPosition(prevResolutionX/2 - button_Menu.getWidth()/2f,
								prevResolutionY/2 - button_Menu.getHeight()/2f - 2*button_Menu.getHeight() - 20f);

		scoreImage.setScale(3f);
		// The width is widened before the origin is set, so the 3x scale grows the image around
		// its new centre. Positioning uses the unscaled size.
		scoreImage.setWidth(scoreImage.getWidth()*1.5f);
		scoreImage.setOrigin(scoreImage.getWidth()/2f, scoreImage.getHeight()/2f);
		scoreImage.setPosition(prevResolutionX/2 - scoreImage.getWidth() / 2f, prevResolutionY - scoreImage.getHeight()*2f);
		
		// These label positions are hand-placed in the 480 by 320 space to sit over the score
		// image.
		text_MetersRun.setPosition(155, 255);
		text_Score.setPosition(130, 235);
		
		// Routes touches to the stage so the buttons receive them.
		Gdx.input.setInputProcessor(stage);
		
		// Actors draw in the order they are added, so the background goes first and the labels
		// last, on top.
		stage.addActor(bgImage);
		stage.addActor(scoreImage);
		stage.addActor(button_Retry);
		stage.addActor(button_Shop);
		stage.addActor(button_Menu);
		stage.addActor(text_MetersRun);
		stage.addActor(text_Score);
	}
	
	/**
	 * All values are stored as strings and read back with Integer.parseInt, and a missing key
	 * defaults to "0".
	 */
	private void updatePreferences() {
		String metersRunString = Float.toString(metersRun).split("\\.")[0];
		GoogleInterface gInterface = game.getGoogleInterface();
		gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
		// When signed in, the score is submitted and achievements are updated. Otherwise only the
		// best offline score is kept so it can be submitted later.
		if(gInterface.getSignedIn()) {
			//Submit score to Google Play Leaderboard
			gInterface.submitScore(score);

			//Unlock achievements
			gInterface.unlockAchievement("YOUR_ACHIEVEMENT_ID_1");
			gInterface.unlockAchievement("YOUR_ACHIEVEMENT_ID_2");
			// Unlocked only for a score of 75000 or more.
			if (score >= 75000)
				gInterface.unlockAchievement("YOUR_ACHIEVEMENT_ID_3");

			//Increment achievements
			if (slides > 0)
				gInterface.incrementAchievement("YOUR_ACHIEVEMENT_ID_4", slides);
			if (jumps > 0)
				gInterface.incrementAchievement("YOUR_ACHIEVEMENT_ID_5", jumps);
			if (laserCollisions > 0)
				gInterface.incrementAchievement("YOUR_ACHIEVEMENT_ID_6", laserCollisions);
			// Distance is counted in tens of meters and sent only above 1. So 25m sends 2, and 19m
			// gives 1 and sends nothing.
			if (Integer.parseInt(metersRunString) / 10 > 1)
				gInterface.incrementAchievement("YOUR_ACHIEVEMENT_ID_7", Integer.parseInt(metersRunString) / 10);

			// A stored offline best is submitted once and then reset to "0" so later runs don't
			// send it again.
			if(Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE", "0")) != 0) { // User has a previous offline top score
				gInterface.submitScore(Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE")));
				gamePreferences.putString("OFFLINE_TOP_SCORE", "0");
			}
		} else if(score > Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE", "0"))){ // User isn't signed in and has beat their previous offline score
			gamePreferences.putString("OFFLINE_TOP_SCORE", Integer.toString(score));
		}

		// The local best score and distance update whether or not the player is signed in.
		if(score > Integer.parseInt(gamePreferences.getString("TOP_SCORE", "0")))
			gamePreferences.putString("TOP_SCORE", Integer.toString(score));

		if(Integer.parseInt(metersRunString) > Integer.parseInt(gamePreferences.getString("TOP_DISTANCE", "0")))
			gamePreferences.putString("TOP_DISTANCE", metersRunString);

		// The passed coin count replaces the stored value rather than being added to it.
		gamePreferences.putString("COINS", Integer.toString(coins));

		// Lifetime slide, jump and laser counts add this run's values onto the stored totals.
		int totalSlides = Integer.parseInt(gamePreferences.getString("TOTAL_SLIDES", "0"));
		gamePreferences.putString("TOTAL_SLIDES", Integer.toString(slides + totalSlides));

		int totalJumps = Integer.parseInt(gamePreferences.getString("TOTAL_JUMPS", "0"));
		gamePreferences.putString("TOTAL_JUMPS", Integer.toString(jumps + totalJumps));

		int totalLaserCollisions = Integer.parseInt(gamePreferences.getString("TOTAL_LASER_COLLISIONS", "0"));
		gamePreferences.putString("TOTAL_LASER_COLLISIONS", Integer.toString(laserCollisions + totalLaserCollisions));
		
		// A single flush persists every put made above.
		gamePreferences.flush();
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Advances actor actions by the frame time before drawing.
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Stretches the background to cover the whole virtual stage.
		bgImage.setSize(stage.getWidth(), stage.getHeight());
		// Listeners are cleared first so repeated resize calls don't stack duplicate handlers; each
		// button's own click listener, which tracks its pressed look, is added back.
		button_Retry.clearListeners();
		button_Retry.addListener(button_Retry.getClickListener());
		button_Retry.addListener(new InputListener() {
        	// Returning true claims the touch, and without it the stage would not deliver the
        	// touchUp that follows.
        	public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
                return true;
            }
        	public void touchUp(InputEvent event, float x,float y, int pointer, int button) {
        		gameAssets.sfxButton.play(GameAssets.volume);
        		// Only the retry path resets the animation speed before a new run starts.
        		gameAssets.resetAnimationSpeed();
        		// The screen is disposed before switching, so this stage and its resources are not
        		// used again.
        		dispose();
				ScreenManager.getInstance().show(ScreenManager.SCREEN.GAME);
        	}
        });
		button_Shop.clearListeners();
		button_Shop.addListener(button_Shop.getClickListener());
		button_Shop.addListener(new InputListener() {
        	public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
                return true;
            }
        	public void touchUp(InputEvent event, float x,float y, int pointer, int button) {
        		gameAssets.sfxButton.play(GameAssets.volume);
        		dispose();
				ScreenManager.getInstance().show(ScreenManager.SCREEN.LOADOUT);
        	}
        });
		button_Menu.clearListeners();
		button_Menu.addListener(button_Menu.getClickListener());
		button_Menu.addListener(new InputListener() {
        	public boolean touchDown(InputEvent event, float x,float y, int pointer, int button) {
                return true;
            }
        	public void touchUp(InputEvent event, float x,float y, int pointer, int button) {
				gameAssets.sfxButton.play(GameAssets.volume);
				dispose();
				ScreenManager.getInstance().show(ScreenManager.SCREEN.MENU);
			}
        });
	}

	/**
	 * Returns null until show has created the stage.
	 */
	public Stage getStage() {
		return stage;
	}

	@Override
	public void resetTheme() { }

	@Override
	public void dispose () {
		// The stage, atlas, skin and batch are freed in order. An IllegalArgumentException from
		// any of them is swallowed, which also skips the disposals after it.
		try {
			stage.dispose();
			textureAtlas.dispose();
			skin.dispose();
			spriteBatch.dispose();
		} catch (IllegalArgumentException e) { }
	}

}
