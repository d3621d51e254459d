/*
 * Lets the tween engine read and write a Sprite's alpha as one float. getValues copies the current
 * alpha into slot 0, and setValues writes an interpolated value back on each step.
 */
package com.privelor.squidrun.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween accessor for a Sprite's alpha, used by the splash screen to fade its logo in and out.
 */
public class SpriteTween implements TweenAccessor<Sprite> {

    public static final int ALPHA = 1;


    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {

        final int returnValue;
        switch (tweenType) {

            case ALPHA:
                returnValues[0] = target.getColor().a;
                // The return value tells the engine how many slots were filled, so ALPHA tweens
                // exactly one value.
                returnValue = 1;
                break;

            default:
                assert false;
                returnValue = -1;
        }

        return returnValue;

    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {

            case ALPHA:
                // Red, green and blue are reset to 1 each step, so any tint on the sprite is
                // replaced by white while it fades.
                target.setColor(1, 1, 1, newValues[0]);
                break;
            default:
                assert false;
        }

    }
}
