/*
 * Fades a full-window splash image in and back out, then switches to the menu. show builds the
 * sprite and a sprite batch and starts an alpha tween. render advances that tween and draws the
 * sprite each frame. The tween's completion callback asks ScreenManager for the MENU screen.
 */
package com.privelor.squidrun.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.tweening.SpriteTween;

class SplashScreen extends SquidRunScreen {


    public SplashScreen (SquidRunGame game){
        super(game);
    }

    SpriteBatch spriteBatch;
    Texture splashTexture;
    Sprite splashSprite;
    Sprite cursorSprite;
    TweenManager tweenManager;

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        tweenManager.update(delta);
        spriteBatch.begin();
            splashSprite.draw(spriteBatch);
        spriteBatch.end();
    }

    @Override
    public void resize(int _W, int _H) {

    }

    @Override
    public void show(){
        splashSprite = new Sprite(gameAssets.splashTexture);
        splashSprite.setSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
        // The sprite is sized to the window, so this centring works out to position 0,0.
        splashSprite.setPosition(Gdx.graphics.getWidth() / 2 - splashSprite.getWidth() / 2, Gdx.graphics.getHeight() / 2 - splashSprite.getHeight() / 2);
        splashSprite.setColor(1f, 1f, 1f, 0.0f); //Sets initial color to clear

        spriteBatch = new SpriteBatch();

        // The static accessor registry lets the tween engine animate any Sprite through
        // SpriteTween.
        Tween.registerAccessor(Sprite.class, new SpriteTween());
        tweenManager = new TweenManager();

        TweenCallback tweenCB = new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                tweenComplete();
            }
        };

        // Timeline: a 0.6 s fade from alpha 0 to 1, then one yoyo repeat after a 1 s delay that
        // fades back to 0 over another 0.6 s, so COMPLETE fires about 2.2 s after show.
        Tween.to(splashSprite, SpriteTween.ALPHA, 0.6f)
                .target(1f).ease(TweenEquations.easeInQuad)
                .repeatYoyo(1, 1f) //(times,delay) -1 for infinitely
                .setCallback(tweenCB)
                .setCallbackTriggers(TweenCallback.COMPLETE)
                .start(tweenManager);
    }

    private void tweenComplete(){
        ScreenManager.getInstance().show(ScreenManager.SCREEN.MENU);
    }

    @Override
    public void dispose() {
        // The splash texture comes from gameAssets and is not disposed here.
        spriteBatch.dispose();
    }

	@Override
	public void resetTheme() {}
}
