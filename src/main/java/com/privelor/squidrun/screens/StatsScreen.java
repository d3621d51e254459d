/*
 * Shows the saved coin total, best score and longest run over a sky background, with a Menu button
 * that returns to the main menu. show reads the figures from preferences, builds a stretched 480
 * by 320 stage holding the image and the button, and routes input to it. resize fits the stage to
 * the window and wires the button's handler. render draws the stage, then writes the three figures
 * with a separate sprite batch. show must come before resize and render, which use the stage it
 * creates.
 */
package com.privelor.squidrun.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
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

import java.text.DecimalFormat;

public class StatsScreen extends SquidRunScreen {
    Stage stage;
    SpriteBatch spriteBatch;
    BitmapFont font;
    Skin skin;
    TextureAtlas textureAtlas;
    TextButton.TextButtonStyle tButtonStyle;
    TextButton button_Menu;
    
    Preferences gamePreferences;
    
    /**
     * Loaded once per show from preferences and only displayed, never written back.
     */
    int coins,score;
	float metersRun;
    
    Image skyImage;

    /**Store original height and width for resizing**/
    float prevResolutionX = 480;
    float prevResolutionY = 320;
    float newScaleX;
    float newScaleY;
    float prevButtonResX = 120;
    float prevButtonResY = 40;

    public StatsScreen(SquidRunGame game) {
        super(game);
    }

    @Override
    public void show() {
    	loadPreferences();
    	
        // The stretch viewport keeps a fixed 480 by 320 coordinate space, so the button sizes and
        // positions below are in those units at any window size.
        stage = new Stage(new StretchViewport(480f, 320f));
        skyImage = new Image(gameAssets.skyTexture);
        spriteBatch = new SpriteBatch();
        textureAtlas = new TextureAtlas(gameAssets.buttonTexture);
        skin = new Skin();
        skin.addRegions(textureAtlas);
        font = gameAssets.standardFont;
        tButtonStyle = new TextButton.TextButtonStyle();
        tButtonStyle.up = skin.getDrawable("Button_UP");
        tButtonStyle.down = skin.getDrawable("Button_DOWN");
        tButtonStyle.font = font;
        button_Menu = new TextButton("Menu", tButtonStyle);
        // Half the stage wide and a sixth tall, which is 240 by about 53.3 units.
        button_Menu.setWidth(stage.getWidth() / 2);
        button_Menu.setHeight(stage.getHeight() / 6);
        // Centred horizontally at x 120; vertically it is the centre minus half the height, minus
        // two heights, minus 20: 160 − 26.7 − 106.7 − 20 ≈ 6.7 units from the bottom.
        button_Menu.setPosition(
                stage.getWidth() / 2 - button_Menu.getWidth() / 2,
                stage.getHeight() / 2 - button_Menu.getHeight() / 2 - button_Menu.getHeight() * 2 - 20f);

        Gdx.input.setInputProcessor(stage);
        // The sky is added first so it draws behind the button.
        stage.addActor(skyImage);
        stage.addActor(button_Menu);
    }
    
    private void loadPreferences(){
		gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
		
		// Each value is stored as a string; a missing key parses as 0.
		metersRun = Float.parseFloat(gamePreferences.getString("TOP_DISTANCE", "0"));
    	score = Integer.parseInt(gamePreferences.getString("TOP_SCORE", "0"));
    	coins = Integer.parseInt(gamePreferences.getString("COINS", "0"));
	}
    

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(gameAssets.bufferColour[0],
                gameAssets.bufferColour[1],
                gameAssets.bufferColour[2],
                1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
        
        // This batch does not use the stage's camera, so these coordinates are in the batch's
        // default projection, which covers the window in pixels, not in stage units.
        spriteBatch.begin();
        gameAssets.standardFont.draw(spriteBatch, "Coins        : " + coins, 80, 280);
        gameAssets.standardFont.draw(spriteBatch, "Highest Score: " + score, 80, 260);
        // The pattern "####" prints no fraction digits and rounds half-even, so 123.6 shows as
        // 124m.
        gameAssets.standardFont.draw(spriteBatch, "Furthest Run : " + new DecimalFormat("####").format(metersRun) + "m", 80, 240);
        spriteBatch.end();
        
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera, so stage coordinates keep running from 0,0 at the
        // bottom left.
        stage.getViewport().update(width,height,true);
        // Stretches the sky over the whole 480 by 320 stage.
        skyImage.setSize(stage.getWidth(), stage.getHeight());


        // The listener is added in resize, so clearing first stops repeated resizes from stacking
        // handlers; the button's own click listener, which tracks its pressed look, is added back.
        button_Menu.clearListeners();
        button_Menu.addListener(button_Menu.getClickListener());
        button_Menu.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer,
                                int button) {
                gameAssets.sfxButton.play(GameAssets.volume);
                // The screen disposes itself, then switches to the ScreenManager's menu.
                StatsScreen.this.dispose();
                ScreenManager.getInstance().show(ScreenManager.SCREEN.MENU);
            }

        });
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
