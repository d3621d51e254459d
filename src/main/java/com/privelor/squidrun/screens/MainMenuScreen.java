/*
 * Runs the title and main menu screen. It builds a 480x320 scene2d stage with layered scenery, a
 * slide-out menu panel holding four icons, sign-in and sign-out buttons, a credits button and a
 * theme toggle, and it animates them all through one TweenManager. create() must run before
 * show(), render() and the listeners, because it builds every actor and style they use. show()
 * reloads saved stats, restores the scroll positions held in gameAssets and wires the listeners.
 * render() then scrolls clouds and snow, keeps the sign-in buttons in step with the service state
 * and draws the best distance and stats text over the stage. The PAGE, moved and startingGame
 * fields decide what toggleMenu, the Play tap and render do, and reset() returns them and the
 * actors to the resting layout.
 */
package com.privelor.squidrun.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.tweening.ButtonTween;
import com.privelor.squidrun.tweening.ImageTween;

/**
 * The game and gameAssets fields used throughout are not declared here, so they come from
 * SquidRunScreen.
 */
public class MainMenuScreen extends SquidRunScreen {

	/**
	 * The current page is "MENU" while the icons show, "STATS" once the stats fade has finished
	 * and "TRANSITION" while the icons fade back in. render draws the stats text only on "STATS",
	 * and toggleMenu closes the panel only on "MENU".
	 */
	private String PAGE = "MENU";
	
	/**
	 * Becomes true only when the panel's open slide completes. It becomes false again when the
	 * close slide completes or a game starts.
	 */
	boolean moved;
	/**
	 * Set by the first Play tap, so later taps do nothing and render stops syncing the sign-in
	 * buttons while they slide away. reset() clears it.
	 */
	private boolean startingGame = false;
	
	Image grassImage, snowImage, bgImage1, bgImage2, bgImage3, bgImage4, titleImage, skyImage, scoreBG,
		  startText, statsIcon, leaderboardIcon, achievementsIcon, loadoutIcon, notificationBadge;
	
	Button button_Menu_Handle;
	Button button_Menu;
	Button button_Back;
	Button button_SnowFlake;
	TextButton button_Play;
	TextButton  button_Options;
	TextButton button_Quit;
	TextButton button_Credits;
	Button button_SignIn;
	Button button_SignOut;
	
	Button.ButtonStyle buttonStyle;
	Button.ButtonStyle buttonHandleStyle;
	Button.ButtonStyle buttonHandleStyleInverted;
	TextButton.TextButtonStyle tButtonStyle;
	
	Skin skin;
	/**
	 * Both atlases are loaded in create() and feed the one Skin; dispose() releases all three.
	 */
	TextureAtlas textureAtlas, gTextureAtlas;
	Stage stage;
	BitmapFont font;
	
	TweenManager tweenManager;
	
	Preferences gamePreferences;
	
	GameScreen gameScreen;
	
	float newScaleX;
	float newScaleY;
	
	/**
	 * Best coins, score and distance, cached by loadPreferences for the stats page.
	 */
	int coins;
	int score;
	float metersRun;
	
	float prevResolutionX = 480f;
	float prevResolutionY = 320f;
	float prevButtonResX = 120f;
	float prevButtonResY = 40f;
	
	public MainMenuScreen(SquidRunGame game) {
		
		super(game);
	}
	
	@Override
	public void create() {
		
		// A Stage subclass lets device keys reach the menu: the Menu key toggles the panel and the
		// Back key opens a quit dialog. In both cases the key still goes on to the stage's normal
		// handling through super.keyDown.
		stage = new Stage(){
			  @Override
			  public boolean keyDown(int keyCode) {
				   if(keyCode == Input.Keys.MENU) {
					   toggleMenu();
				   }
				   
				   else if (keyCode == Input.Keys.BACK) {
					   Dialog dialog = new Dialog("Quit Squid Run?", gameAssets.skin){
						   {
							   Label labelCredits = new Label( "\n", gameAssets.skin);		   		
	   		   		    	   labelCredits.setWrap(true);
	   		   		    	   labelCredits.setAlignment(Align.center);
	   		   		    	   getContentTable().add(labelCredits).prefWidth(400f);
							   // Quit passes result 1, which exits the app. Cancel passes 0, which
							   // result ignores, so the dialog just closes.
							   button("Quit", 1);
							   button("Cancel", 0);
							   setMovable(false);
							   setResizable(false);
						   }
						   protected void result (Object object) {
							   if(object.equals(1)) {
								   com.badlogic.gdx.Gdx.app.exit();
							   }
						   }
					   };
					   dialog.show(stage);
				   }
				   
				   
				   return super.keyDown(keyCode);
			  }
			};
		
		// The stretch viewport maps a fixed 480x320 world onto any window. Every position and size
		// below, and stage.getWidth() and getHeight(), are in those units.
		stage.setViewport(new StretchViewport(480, 320));
		tweenManager = new TweenManager();
		
		// Accessors are registered globally for the tween engine, so every Tween.to on a Button or
		// Image below uses these, with the tween types they define.
		Tween.registerAccessor(Button.class, new ButtonTween());
		Tween.registerAccessor(Image.class, new ImageTween());

		grassImage = new Image(gameAssets.grassTexture);
		snowImage = new Image(gameAssets.snowTexture);
		bgImage1 = new Image(gameAssets.backgroundGrassTextureFront);
		bgImage2 = new Image(gameAssets.backgroundGrassTextureMiddle);
		bgImage3 = new Image(gameAssets.backgroundGrassTextureBack);
		bgImage4 = new Image(gameAssets.backgroundGrassTextureClouds);
		scoreBG =  new Image(gameAssets.distanceMarkerTexture);
		startText = new Image(gameAssets.startText);
		notificationBadge = new Image(gameAssets.notificationBadge);
		statsIcon = new Image(gameAssets.statsIconTexture);
		leaderboardIcon = new Image(gameAssets.leaderboardIconTexture);
		achievementsIcon = new Image(gameAssets.achievementsIconTexture);
		loadoutIcon = new Image(gameAssets.shopIconTexture);
	
		titleImage = new Image(gameAssets.titleTexture);
		titleImage.setScaling(Scaling.stretch);
		skyImage = new Image(gameAssets.skyTexture);
		skyImage.setScaling(Scaling.stretch);
		
		// Both atlases feed one Skin, so each getDrawable name below is looked up across the two;
		// a name found in neither makes the Skin throw.
		textureAtlas = new TextureAtlas(gameAssets.buttonTexture);
		skin = new Skin();
		skin.addRegions(textureAtlas);
		gTextureAtlas = new TextureAtlas(gameAssets.gButtonTexture);
		skin.addRegions(gTextureAtlas);
		font = gameAssets.standardFont;
		
		tButtonStyle = new TextButton.TextButtonStyle();
		tButtonStyle.up = skin.getDrawable("Button_UP");
		tButtonStyle.down = skin.getDrawable("Button_DOWN");
		tButtonStyle.font = gameAssets.medFont;
		
		buttonStyle = new Button.ButtonStyle();
		buttonStyle.up = skin.getDrawable("Button_UP");
		buttonStyle.down = skin.getDrawable("Button_DOWN");

		buttonHandleStyle = new Button.ButtonStyle();
		buttonHandleStyle.up = skin.getDrawable("Menu_Handle_UP");
		buttonHandleStyle.down = skin.getDrawable("Menu_Handle_DOWN");
		
		buttonHandleStyleInverted = new Button.ButtonStyle();
		buttonHandleStyleInverted.up = skin.getDrawable("Menu_Handle_Inverted_UP");
		buttonHandleStyleInverted.down = skin.getDrawable("Menu_Handle_Inverted_DOWN");
		
		// The handle swaps between buttonHandleStyle and the inverted style as the panel opens and
		// closes.
		button_Menu_Handle = new Button(buttonHandleStyle);
		button_Menu = new Button(skin.getDrawable("Button_UP"));
		button_Back = new Button(buttonHandleStyle);
		
		button_Play = new TextButton("Play", gameAssets.skin);
		// Alpha 0 makes Play an invisible touch target that still receives touches.
		button_Play.setColor(1, 1, 1, 0);
		button_Options = new TextButton("Options", gameAssets.skin);
		button_Quit = new TextButton("Quit", gameAssets.skin);
		button_Credits = new TextButton("Credits", gameAssets.skin);
		button_Credits.setPosition(10,4);
		
		// The snowflake button toggles the theme in its listener.
		button_SnowFlake = new ImageButton(new TextureRegionDrawable(new TextureRegion(gameAssets.snowFlakeTexture)));
		
		Button.ButtonStyle gButtonStyleIn = new Button.ButtonStyle();
		gButtonStyleIn.up = skin.getDrawable("sign_in");
		gButtonStyleIn.down = skin.getDrawable("sign_in_down");
			
		button_SignIn = new Button();
		button_SignIn .setStyle(gButtonStyleIn);
		// Sign-in is drawn at a third of its drawable's minimum size and centred on the 480-wide
		// stage at x = 240 minus half its width, on the bottom edge.
		button_SignIn.setWidth(button_SignIn.getStyle().up.getMinWidth() / 3);
		button_SignIn.setHeight(button_SignIn.getStyle().up.getMinHeight() / 3);
		button_SignIn.setPosition(240 - (button_SignIn.getWidth() / 2) , 0);
		
		Button.ButtonStyle gButtonStyleOut = new Button.ButtonStyle();
		gButtonStyleOut.up = skin.getDrawable("sign_out");
		gButtonStyleOut.down = skin.getDrawable("sign_out_down");
		
		button_SignOut = new Button();
		button_SignOut .setStyle(gButtonStyleOut);
		// Sign-out takes the same bounds, so the two overlap and visibility decides which one
		// shows and takes touches.
		button_SignOut.setWidth(button_SignIn.getWidth());
		button_SignOut.setHeight(button_SignIn.getHeight());
		button_SignOut.setPosition(button_SignIn.getX(), button_SignIn.getY());
		
		button_Play.setWidth(Gdx.graphics.getWidth());
		
		button_Play.setHeight(Gdx.graphics.getHeight());
		button_Play.setPosition(0, 0);
	
		// The panel is 440 by 100 and starts just past the left edge: x = -440 and y = 160 - 50 =
		// 110, centred vertically.
		button_Menu.setWidth(stage.getWidth() - 40);
		button_Menu.setHeight(100);
		button_Menu.setPosition(-(button_Menu.getWidth()), (stage.getHeight() / 2) - (button_Menu.getHeight() / 2));
		
		button_Menu_Handle.setWidth(40);
		button_Menu_Handle.setHeight(43);
		// The handle sits on the panel's right edge, at x = -440 + 440 = 0 and y = 110 + 50 - 21.5
		// = 138.5. render re-pins its x every frame so it follows the panel's tweens.
		button_Menu_Handle.setPosition(button_Menu.getX() + button_Menu.getWidth(), button_Menu.getY() + (button_Menu.getHeight() / 2) - (button_Menu_Handle.getHeight() / 2));
		
		button_Back.setWidth(40);
		button_Back.setHeight(43);
		// The back button lands at x = -415 and y = 138.5 - 43 = 95.5, one handle height below the
		// handle.
		button_Back.setPosition(button_Menu.getX() + 25, button_Menu.getY() + (button_Menu.getHeight() / 2) - (button_Menu_Handle.getHeight() / 2) - button_Menu_Handle.getHeight());
	
		// Top-left corner: y = 320 - 32 = 288, drawn at three times its size.
		button_SnowFlake.setPosition(8, stage.getHeight() - 16 -16);
		button_SnowFlake.setScale(3);
		
		// Grass drops 20 below the bottom while the middle and back hills rise 8 and 16, which
		// offsets the layers.
		grassImage.setPosition(0, -20);
		bgImage2.setY(8);
		bgImage3.setY(16);
		
		// render places the best-distance text relative to this marker.
		scoreBG.setPosition(375, 44);
		// Centred at x = 240 minus half the image width and y = 40, the height reset() tweens it
		// back to.
		startText.setPosition((stage.getWidth() / 2) - (startText.getWidth() / 2), 40);
		
		statsIcon.setScale(2f);
		// The icons are scaled by 2 but getHeight() stays unscaled, so each sits its own unscaled
		// height below the panel's middle. render overwrites their x every frame.
		statsIcon.setPosition(button_Menu.getX() + 50, button_Menu.getY() + (button_Menu.getHeight() / 2) - statsIcon.getHeight());
		leaderboardIcon.setScale(2f);
		leaderboardIcon.setPosition(button_Menu.getX() + 150, button_Menu.getY() + (button_Menu.getHeight() / 2) - leaderboardIcon.getHeight());
		achievementsIcon.setScale(2f);
		achievementsIcon.setPosition(button_Menu.getX() + 250, button_Menu.getY() + (button_Menu.getHeight() / 2) - achievementsIcon.getHeight());
		loadoutIcon.setScale(2f);
		loadoutIcon.setPosition(button_Menu.getX() + 250, button_Menu.getY() + (button_Menu.getHeight() / 2) - achievementsIcon.getHeight());
		//Background added first at 0,0, so everything gets drawn on top of it
		stage.addActor(skyImage);
		stage.addActor(bgImage4);
		stage.addActor(bgImage3);
		stage.addActor(bgImage2);
		stage.addActor(bgImage1);
		stage.addActor(grassImage);
		stage.addActor(snowImage);
		
		stage.addActor(scoreBG);
		stage.addActor(titleImage);
		stage.addActor(startText);
		
		// Added after the scenery but before the panel, credits, icons and sign buttons. Those
		// later actors are hit first, so Play only takes touches that miss them.
		stage.addActor(button_Play);
		
		stage.addActor(button_Menu);
		stage.addActor(button_Menu_Handle);
		
		stage.addActor(button_Credits);
		stage.addActor(button_SnowFlake);
		
		stage.addActor(statsIcon);
		stage.addActor(leaderboardIcon);
		stage.addActor(achievementsIcon);
		stage.addActor(loadoutIcon);
		
		// Both sign buttons stay on the stage; show() and render() decide which one is visible.
		stage.addActor(button_SignOut);
		stage.addActor(button_SignIn);
	}

	
	@Override
	public void show() {
		// Preferences must load first because the branch below reads SIGNED_IN from them.
		loadPreferences();

		// Layer positions come from gameAssets, where the Play callback also saves the cloud x, so
		// the scenery resumes from stored values.
		bgImage1.setX(gameAssets.currentFrontBackgroundX);
		bgImage2.setX(gameAssets.currentMiddleBackgroundX);
		bgImage3.setX(gameAssets.currentBackBackgroundX);
		bgImage4.setX(gameAssets.currentCloudsBackgroundX);
		snowImage.setPosition(gameAssets.snowPosition.x, gameAssets.snowPosition.y);
		
		Gdx.input.setInputProcessor(stage);
		// In both branches the outcome follows getSignedIn(): sign-out shows when signed in, and
		// sign-in shows otherwise.
		if(gamePreferences.getString("SIGNED_IN").equals("false")) {
			//Have not yet signed in.
			if(!game.getGoogleInterface().getSignedIn()) {
				//If not signed in yet  && signed in preference is false
				//Show sign in button
				button_SignOut.setVisible(false);
				button_SignIn.setVisible(true);
			}
			else {
				//If signed in && signed in preference false
				//Signed in by returning from a menu
				button_SignIn.setVisible(false);
				button_SignOut.setVisible(true);
			}
		}
		else {
			if(game.getGoogleInterface().getSignedIn()) {
				//If signed in again show sign out button
				button_SignIn.setVisible(false);
				button_SignOut.setVisible(true);
			}
			else {
				//If not signed in show sign in button
				button_SignIn.setVisible(true);
				button_SignOut.setVisible(false);
			}
		}
		gameAssets.currentCloudsBackgroundX = bgImage4.getX();
		// Each listener is cleared before it is added, so repeated show() calls don't stack
		// handlers; a button's own click listener, which tracks its pressed look, is added back.
		addListeners();
	}
	
	/**
	 * Opens the app's preference store and seeds each missing counter with "0" and SIGNED_IN with
	 * "false", then caches the best distance, score and coins. Values are stored as strings and
	 * parsed here, so a non-numeric stored value throws NumberFormatException.
	 */
	private void loadPreferences() {
		gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
		
		if(!gamePreferences.contains("TOP_SCORE")) gamePreferences.putString("TOP_SCORE", "0");
		if(!gamePreferences.contains("TOP_DISTANCE")) gamePreferences.putString("TOP_DISTANCE", "0");
		if(!gamePreferences.contains("COINS")) gamePreferences.putString("COINS", "0");
		if(!gamePreferences.contains("TOTAL_SLIDES")) gamePreferences.putString("TOTAL_SLIDES", "0");
		if(!gamePreferences.contains("TOTAL_JUMPS")) gamePreferences.putString("TOTAL_JUMPS", "0");
		if(!gamePreferences.contains("SIGNED_IN")) gamePreferences.putString("SIGNED_IN", "false");
		if(!gamePreferences.contains("OFFLINE_TOP_SCORE")) {
			System.out.println("Adding Offline top score");
		}
		
		// Distance is parsed as a float and the other two as ints.
		metersRun = Float.parseFloat(gamePreferences.getString("TOP_DISTANCE", "0"));
		score = Integer.parseInt(gamePreferences.getString("TOP_SCORE", "0"));
		coins = Integer.parseInt(gamePreferences.getString("COINS", "0"));
	
		//If the user is meant to be signed in, sign in
		if(gamePreferences.getString("SIGNED_IN").equals("true")) game.getGoogleInterface().Login();
		// The flush persists the seeded defaults, so the contains checks find them on later calls.
		gamePreferences.flush();
		
	}

	@Override
	public void render(float delta) {
		//Clear the screen
		Gdx.gl.glClearColor(gameAssets.bufferColour[0], gameAssets.bufferColour[1], gameAssets.bufferColour[2], 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Snow only shows under the XMAS theme, but its position keeps scrolling either way.
		if(gameAssets.theme.equals(GameAssets.Theme.XMAS)) snowImage.setVisible(true);
		else snowImage.setVisible(false);
		// The tweens update after stage.act, and the handle is pinned after both, so it matches
		// the panel's position for this frame.
		stage.act(delta);
		tweenManager.update(delta);
		button_Menu_Handle.setX(button_Menu.getX() + button_Menu.getWidth());
	
		// While a game is starting, syncing is skipped so the sliding buttons are not shown or
		// hidden mid-tween. Otherwise each branch fires only when visibility disagrees with
		// getSignedIn(), which picks up sign-in changes made while the menu is open.
		if(!startingGame) {
			if(game.getGoogleInterface().getSignedIn() && button_SignIn.isVisible()) {
				//If player has signed in
				//Invisible Sign-in
				//Visible sign out
				button_SignIn.setVisible(false);
				button_SignOut.setVisible(true);
				
			}
			else if(!game.getGoogleInterface().getSignedIn() && !button_SignIn.isVisible()){
				//if player has signed out
				//Visible Sign-in
				//Invisible sign out
				button_SignIn.setVisible(true);
				button_SignOut.setVisible(false);
				
			}
		}
			
		// Only the panel is tweened, so the icons copy its x each frame; with the panel open at 0
		// they sit at 25, 125, 225 and 325.
		statsIcon.setX(button_Menu.getX() + 25);
		leaderboardIcon.setX(button_Menu.getX() + 125);
		achievementsIcon.setX(button_Menu.getX() + 225);
		loadoutIcon.setX(button_Menu.getX() + 325);
		button_Back.setX(button_Menu.getX() + 25);
	
		// Clouds drift 0.2 units left per frame, not scaled by delta, and jump back to 0 once they
		// reach -512.
		bgImage4.setX(bgImage4.getX() - 0.2f);
		
		if(bgImage4.getX() <= -512) {
			bgImage4.setX(0);
		}
	
		// Snow moves 0.1 left and snowFallSpeed down per frame. Each axis wraps back to 0 at -480
		// and -320, the stage size.
		gameAssets.snowPosition.add(-0.1f, -gameAssets.snowFallSpeed);
		if(gameAssets.snowPosition.x <= -480) {
			gameAssets.snowPosition.x = 0;
		}
		if(gameAssets.snowPosition.y <= -320) {
			gameAssets.snowPosition.y = 0;
		}
		snowImage.setPosition(gameAssets.snowPosition.x, gameAssets.snowPosition.y);

		//Begin drawing scene graph, containing background and start menu buttons for now
		stage.draw();
	
		// stage.draw leaves the batch with the stage camera's projection, so this second pass
		// draws text in the same 480x320 coordinates.
		stage.getBatch().begin();
	
			// Centres the distance text on the marker; the parity test reads (length + 1) & 1
			// because + binds tighter than &. For "123", 4 is even, so textLength is 2.5, the
			// offset is -6 + 1.25 * 9 = 5.25 and the text sits at x = 375 + 35 - 5.25 = 404.75.
			// For "45", 3 is odd, so textLength is 2 and the offset is 3.
			float textLength = gamePreferences.getString("TOP_DISTANCE", "0").length() + 1;
			if((gamePreferences.getString("TOP_DISTANCE", "0").length() + 1 & 1) == 0)
				textLength -= 1.5f;
			else textLength -= 1;
			float distanceTextX = -6 + (textLength / 2.0f) * 9;
		
			gameAssets.medFont.draw(stage.getBatch(), gamePreferences.getString("TOP_DISTANCE", "0") + "m", (scoreBG.getX() + 35) - distanceTextX, (scoreBG.getY() + 23));
	
			if(PAGE.equals("STATS")) {
				gameAssets.standardFont.draw(stage.getBatch(), "Coins        : " + coins, button_Menu.getX() + 65, 188);
				gameAssets.standardFont.draw(stage.getBatch(), "Highest Score: " + score, button_Menu.getX() + 65, 168);
				// The best distance is cut at the decimal point, so 123.7 shows as 123m.
				gameAssets.standardFont.draw(stage.getBatch(), "Furthest Run : " + Float.toString(metersRun).split("\\.")[0] + "m", button_Menu.getX() + 65, 148);
			}
		stage.getBatch().end();

	}
	
	/**
	 * Fades the four icons out with staggered durations. On completion it switches to the stats
	 * page, hiding the icons so they take no touches and showing the back button.
	 */
	private void showStats() {
		TweenCallback tweenCB = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				PAGE = "STATS";
				statsIcon.setVisible(false);
				leaderboardIcon.setVisible(false);
				achievementsIcon.setVisible(false);
				loadoutIcon.setVisible(false);
				button_Back.setVisible(true);
			}	
		};
		
		// The callback hangs on the longest (0.7 s) tween, so the page switches only after all four
		// icons have finished.
		Tween.to(statsIcon, ImageTween.ALPHA, 0.7f).target(0).ease(TweenEquations.easeInQuad).setCallback(tweenCB).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
		Tween.to(leaderboardIcon, ImageTween.ALPHA, 0.5f).target(0).ease(TweenEquations.easeInQuad).start(tweenManager);
		Tween.to(achievementsIcon, ImageTween.ALPHA, 0.3f).target(0).ease(TweenEquations.easeInQuad).start(tweenManager);
		Tween.to(loadoutIcon, ImageTween.ALPHA, 0.1f).target(0).ease(TweenEquations.easeInQuad).start(tweenManager);
	}
	
	/**
	 * Reverses showStats. The page becomes TRANSITION at once, and the icons are made visible
	 * again at the alpha they faded to so they can fade in.
	 */
	private void showMenu() {
		PAGE = "TRANSITION";
		statsIcon.setVisible(true);
		leaderboardIcon.setVisible(true);
		achievementsIcon.setVisible(true);
		loadoutIcon.setVisible(true);
		button_Back.setVisible(false);
		
		TweenCallback tweenCB = new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				PAGE = "MENU";
			}	
		};
		
		// PAGE returns to MENU only when the 0.7 s fade completes; until then toggleMenu keeps the
		// panel open.
		Tween.to(statsIcon, ImageTween.ALPHA, 0.7f).target(1f).ease(TweenEquations.easeInQuad).setCallback(tweenCB).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
		Tween.to(leaderboardIcon, ImageTween.ALPHA, 0.5f).target(1f).ease(TweenEquations.easeInQuad).start(tweenManager);
		Tween.to(achievementsIcon, ImageTween.ALPHA, 0.3f).target(1f).ease(TweenEquations.easeInQuad).start(tweenManager);
		Tween.to(loadoutIcon, ImageTween.ALPHA, 0.1f).target(1f).ease(TweenEquations.easeInQuad).start(tweenManager);
		
	}
	
	/**
	 * Opens the panel only when it sits exactly at its hidden x and moved is false; it then slides
	 * to 0 over one second and sets moved on completion. When moved is true, it closes the panel
	 * on the MENU page, and on any other page it returns to the icons through showMenu with the
	 * panel left open. Taps during the opening slide match neither case and do nothing.
	 */
	private void toggleMenu() {
		if(button_Menu.getX() == -button_Menu.getWidth() && !moved) {
			TweenCallback tweenCB = new TweenCallback() {
				@Override
                public void onEvent(int type, BaseTween<?> source) {
                	
                	moved = true;
                } 
			};
			Tween.to(button_Menu, ButtonTween.POSITION_X, 1.0f).target(0).ease(TweenEquations.easeOutQuint).setCallback(tweenCB).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
			
			// The inverted handle style marks the open state, and the close path at 484 restores
			// the normal one.
			button_Menu_Handle.setStyle(buttonHandleStyleInverted);
		}
		else if(moved) {
			TweenCallback tweenCB = new TweenCallback() {
				@Override
                public void onEvent(int type, BaseTween<?> source) {
                	
                	moved = false;
                } 
			};
			if(PAGE.equals("MENU")) {
				Tween.to(button_Menu, ButtonTween.POSITION_X, 1.0f).target(-button_Menu.getWidth()).ease(TweenEquations.easeOutQuint).setCallback(tweenCB).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
				button_Menu_Handle.setStyle(buttonHandleStyle);
			}
			if(!PAGE.equals("MENU")) {
				showMenu();
			}
		}
		
	}
	
	/**
	 * Rebinds every interactive actor's listeners. Each touchDown returns true so that the same
	 * listener receives the matching touchUp, where the action runs even if the finger has left
	 * the actor.
	 */
	public void addListeners() {
		button_Menu_Handle.clearListeners();
		button_Menu_Handle.addListener(button_Menu_Handle.getClickListener());
		button_Menu_Handle.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				// The sound plays on every release, even when the panel is mid-slide and the
				// toggle does nothing.
				toggleMenu();
				
		    }
		
		});
		
		button_Credits.clearListeners();
		button_Credits.addListener(button_Credits.getClickListener());
		button_Credits.addListener(new InputListener() {
			
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
			        return true;
			    }
			
				@Override
			    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					gameAssets.sfxButton.play(gameAssets.volume);
					// The credits dialog holds fixed text wrapped at a preferred width of 400.
					// Close passes no result, and the empty result method lets the dialog just
					// close.
					Dialog dialog = new Dialog("Credits", gameAssets.skin){
						   {
   		   		    	   Label labelCredits = new Label("Squid Run, a game by Sam Doe @SamDoeDev\n" +
   		   		    				  "Built with the LibGDX Framework\n\n" +
   		   		    				  "'Press Start K' font by Pat Roe of fonts-one.example\n\n" +
   		   		    				  "'Green Screen' font by Lee Poe of fonts-two.example/fonts\n\n" +
   		   		    				  "www.studio.example", gameAssets.skin);
   		   		    	   labelCredits.setWrap(true);
   		   		    	   labelCredits.setAlignment(Align.center);
   		   		    	   getContentTable().add(labelCredits).prefWidth(400f);
						   button("Close");
						   setMovable(false);
						   setResizable(false);
						   
						  }
						   protected void result (Object object) {
							   
						   }
					   };
					   
					dialog.show(stage);
			    }
			
		});
		
		button_Play.clearListeners();
		button_Play.addListener(button_Play.getClickListener());
		button_Play.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					
			// This sound plays even on releases that the startingGame guard ignores.
			gameAssets.sfxButton.play(gameAssets.volume);
			// Runs when the title tween, the longest at 0.31 s, completes. It clears moved, saves
			// the cloud x for the next show() and switches to the game screen.
			TweenCallback tweenCB = new TweenCallback() {
				@Override
		         public void onEvent(int type, BaseTween<?> source) {
		         	
		         	moved = false;
		         	gameAssets.currentCloudsBackgroundX = bgImage4.getX();
		         	gameAssets.sfxButton.play(gameAssets.volume);
		            ScreenManager.getInstance().show(ScreenManager.SCREEN.GAME);
		         } 
			};
			
			if(!startingGame) {
				startingGame = true;
				// Killing every tween first stops a half-finished panel slide or icon fade from
				// fighting the exit tweens. An open panel, starting from 0, gets 0.3 s; a closed
				// one gets 0.2 s. Either way it ends at -440 - 40 - 5 = -485, past the edge with
				// its handle.
				tweenManager.killAll();
				float tweenTime = 0;
				if(moved) tweenTime = 0.3f;
				else tweenTime = 0.2f;
				//Move everything off the screen then start the game
				Tween.to(button_Menu, ButtonTween.POSITION_X, tweenTime).target(-button_Menu.getWidth() - button_Menu_Handle.getWidth() - 5).ease(TweenEquations.easeInQuart).start(tweenManager);
				button_Menu_Handle.setStyle(buttonHandleStyle);
				// Each piece slides just past its nearest edge; for example, the title goes to 320
				// plus its height above the top.
				Tween.to(startText, ImageTween.POSITION_Y, 0.25f).target(-startText.getHeight()).ease(TweenEquations.easeInQuart).start(tweenManager);
				Tween.to(button_SignIn, ButtonTween.POSITION_Y, 0.2f).target(-button_SignIn.getHeight()).ease(TweenEquations.easeInQuart).start(tweenManager);
				Tween.to(button_SignOut, ButtonTween.POSITION_Y, 0.2f).target(-button_SignOut.getHeight()).ease(TweenEquations.easeInQuart).start(tweenManager);
				Tween.to(button_Credits, ButtonTween.POSITION_X, 0.2f).target(-button_Credits.getWidth()).ease(TweenEquations.easeInQuart).start(tweenManager);
				Tween.to(titleImage, ImageTween.POSITION_Y, 0.31f).target(320 + titleImage.getHeight()).ease(TweenEquations.easeInQuart).setCallback(tweenCB).setCallbackTriggers(TweenCallback.COMPLETE).start(tweenManager);
			}
				
		    }
		});
		
		statsIcon.clearListeners();
		// Images have no click listener of their own, so only this listener is bound; a release
		// opens the stats page.
		statsIcon.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				showStats();
		    }
		
		});
		
		leaderboardIcon.clearListeners();
		leaderboardIcon.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				
				// Logs in first if needed, then requests the leaderboard. Any exception from
				// getScores is printed rather than propagated.
				if(!game.getGoogleInterface().getSignedIn()) game.getGoogleInterface().Login();
				try {
					game.getGoogleInterface().getScores();
				} catch (Exception ex) {
					System.out.println(ex);
				}
		    }
		
		});
		
		achievementsIcon.clearListeners();
		achievementsIcon.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				
				// Same pattern as the leaderboard icon, but it requests achievements.
				if(!game.getGoogleInterface().getSignedIn()) game.getGoogleInterface().Login();
				try {
					game.getGoogleInterface().getAchievements();
				} catch (Exception ex) {
					System.out.println(ex);
				}
		    }	
		});
		
		loadoutIcon.clearListeners();
		loadoutIcon.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				// Tweens are killed before leaving, so no half-finished tween resumes when this
				// screen renders again.
				tweenManager.killAll();
				ScreenManager.getInstance().show(ScreenManager.SCREEN.LOADOUT);
		    }
		});
		
		button_SignIn.clearListeners();
		button_SignIn.addListener(button_SignIn.getClickListener());
		button_SignIn.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				
				// Setting SIGNED_IN to "true" makes later show() calls log in again through
				// loadPreferences. The achievement unlock runs only if getSignedIn() already
				// reports true right after Login.
				game.getGoogleInterface().Login();
				gamePreferences.putString("SIGNED_IN", "true");
				
				if(game.getGoogleInterface().getSignedIn())  game.getGoogleInterface().unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
			}
		});
		
		button_SignOut.clearListeners();
		button_SignOut.addListener(button_SignOut.getClickListener());
		button_SignOut.addListener(new InputListener() {
		
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				gameAssets.sfxButton.play(gameAssets.volume);
				
				game.getGoogleInterface().LogOut();
				// Forgotten at once, so neither the next visit nor the next start logs back in.
				gamePreferences.putString("SIGNED_IN", "false").flush();
			}
		});
		
		button_SnowFlake.clearListeners();
		button_SnowFlake.addListener(button_SnowFlake.getClickListener());
		button_SnowFlake.addListener(new InputListener() {
			@Override
		    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		        
		        return true;
		    }
		
			@Override
		    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				//Toggle between default and xmas theme
				gameAssets.sfxButton.play(gameAssets.volume);
				// Flips DEFAULT to XMAS and any other theme to DEFAULT, then has ScreenManager
				// apply the change.
				if(gameAssets.theme.equals(GameAssets.Theme.DEFAULT)) gameAssets.setTheme(GameAssets.Theme.XMAS);
				else gameAssets.setTheme(GameAssets.Theme.DEFAULT);
				ScreenManager.getInstance().updateTheme();
			}
		});
	}

	@Override
	public void reset() {
		PAGE = "MENU";
		moved = false;
		startingGame = false;
		
		tweenManager.killAll();
		button_Menu.setX(-button_Menu.getWidth() - button_Menu_Handle.getWidth() - 5);
		Tween.to(button_Menu, ButtonTween.POSITION_X, 0.2f).target(-button_Menu.getWidth()).ease(TweenEquations.easeOutQuart).start(tweenManager);	
		button_Menu_Handle.setStyle(buttonHandleStyle);
		Tween.to(startText, ImageTween.POSITION_Y, 0.25f).target(40).ease(TweenEquations.easeOutQuart).start(tweenManager);
		Tween.to(button_SignIn, ButtonTween.POSITION_Y, 0.2f).target(0).ease(TweenEquations.easeOutQuart).start(tweenManager);
		Tween.to(button_SignOut, ButtonTween.POSITION_Y, 0.2f).target(0).ease(TweenEquations.easeOutQuart).start(tweenManager);
		Tween.to(button_Credits, ButtonTween.POSITION_X, 0.2f).target(10).ease(TweenEquations.easeOutQuart).start(tweenManager);
		Tween.to(titleImage, ImageTween.POSITION_Y, 0.25f).target(0).ease(TweenEquations.easeOutQuart).start(tweenManager);
		
	}

	
	@Override
	public void resize(int width, int height) {

		// Passing true centres the camera on the 480x320 world, so actors keep their coordinates
		// after a resize.
		stage.getViewport().update(width, height, true);
		
	}

	@Override
	public void dispose() {
		// Releases what create() built here; fonts and textures taken from gameAssets are not
		// disposed by this screen.
		stage.dispose();
		textureAtlas.dispose();
		gTextureAtlas.dispose();
		skin.dispose();
		
	}

	@Override
	public void resetTheme() {
		grassImage.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.grassTexture)));
		bgImage1.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.backgroundGrassTextureFront)));
		bgImage2.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.backgroundGrassTextureMiddle)));
		bgImage3.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.backgroundGrassTextureBack)));
		titleImage.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.titleTexture)));
		scoreBG.setDrawable(new TextureRegionDrawable(new TextureRegion(gameAssets.distanceMarkerTexture)));
		for(Actor actor : stage.getActors()) {
			if(actor instanceof TextButton) {
				((TextButton) actor).setSkin(gameAssets.skin);
				((TextButton) actor).setStyle(gameAssets.skin.get(TextButton.TextButtonStyle.class));
			}
		}
	
	}
	
}
