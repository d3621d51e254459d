/*
 * Overlay that shows the tutorial image over a background image, with a Continue button that
 * closes it and resumes play. GameScreen creates it, calls show and then resize, and draws the
 * stage from getStage inside its own render. The button's handler disposes this screen and then
 * calls GameScreen.hideTutorial, which clears GameScreen's drawing flag and restores the world's
 * input.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.SquidRunGame;

public class TutorialScreen extends SquidRunScreen{
	Stage stage;
	SpriteBatch spriteBatch;
	Skin skin;
	TextureAtlas textureAtlas;
	/**
	 * The game screen that is told to hide the tutorial when Continue is pressed.
	 */
	GameScreen gameScreen;
	TextButton.TextButtonStyle tButtonStyle;
	TextButton button_Continue;
	Image bgImage,darkImage;
	    
    float prevResolutionX = 480;
    float prevResolutionY = 320;
    float newScaleX;
    float newScaleY;
    float prevButtonResX = 120;
    float prevButtonResY = 40;
	
	public TutorialScreen(SquidRunGame game, GameScreen _gameScreen) {
        super(game);
        gameScreen = _gameScreen;
    }
	
	@Override
	public void show() {
        // A stretched 480 by 320 stage, so the fixed button numbers below are in those units at
        // any window size.
        stage = new Stage(new StretchViewport(480f, 320f));
        bgImage = new Image(gameAssets.tutorialOverlay);
        darkImage = new Image(gameAssets.bgImage);
        spriteBatch = new SpriteBatch();
        textureAtlas = new TextureAtlas(gameAssets.buttonTexture);
        skin = new Skin();
        skin.addRegions(textureAtlas);
        tButtonStyle = new TextButton.TextButtonStyle();
        tButtonStyle.up = skin.getDrawable("Button_UP");
        tButtonStyle.down = skin.getDrawable("Button_DOWN");
        tButtonStyle.font = gameAssets.smallFont;
        button_Continue = new TextButton("Continue", tButtonStyle);
        // Placed 16 units in from the right edge, at x 392 (480 − 72 − 16), and one button height
        // (24) above the bottom.
        button_Continue.setWidth(72);
        button_Continue.setHeight(24);
        button_Continue.setPosition(
                480f - button_Continue.getWidth() - 16,
                button_Continue.getHeight());

        // Input leaves the world here; GameScreen.hideTutorial resets the world's handlers
        // afterwards.
        Gdx.input.setInputProcessor(stage);
        // Actors draw in the order they are added: the background image first, then the tutorial
        // overlay, then the button on top.
        stage.addActor(darkImage);
        stage.addActor(bgImage);
        stage.addActor(button_Continue);
    }
	
	@Override
	public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
	}
	
	@Override
    public void resize(int width, int height) {
        stage.getViewport().update(width,height,true);
        // Only the overlay is stretched to the stage; the background image keeps its own size.
        bgImage.setSize(stage.getWidth(), stage.getHeight());
        
        // The listener exists only after resize, so callers must resize after show. Clearing keeps
        // repeated resizes from stacking handlers; the button's own click listener, which tracks
        // its pressed look, is added back.
        button_Continue.clearListeners();
        button_Continue.addListener(button_Continue.getClickListener());
        button_Continue.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer,
                                int button) {
                gameAssets.sfxButton.play(GameAssets.volume);
                // Disposes this screen's stage and batch before hideTutorial runs, and
                // hideTutorial clears tutorialScreenShown, so GameScreen stops drawing the
                // disposed stage.
                TutorialScreen.this.dispose();
                gameScreen.hideTutorial();
            }

        });
    }
	
	/**
	 * GameScreen stores this stage and draws it from its own render, so this screen's render is
	 * not what draws it there.
	 */
	public Stage getStage (){
		return stage;
	}
	
	@Override
    public void dispose() {
        stage.dispose();
        textureAtlas.dispose();
        skin.dispose();
        spriteBatch.dispose();
    }

	@Override
	public void resetTheme() {}
}
