/*
 * Tween Engine accessor for a scene2d Image that covers position on either or both axes, plus
 * fading through the colour's alpha. getValues supplies the start values and setValues writes each
 * interpolated step.
 */
package com.privelor.squidrun.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ImageTween implements TweenAccessor<Image> {

    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;
    public static final int ALPHA = 4;


    /**
     * Returns the number of floats written to returnValues: 2 for XY, 1 for the other known types,
     * and -1 after a failed assert.
     */
    @Override
    public int getValues(Image target, int tweenType, float[] returnValues) {

        final int returnValue;
        switch (tweenType) {

            case POSITION_X:
                returnValues[0] = target.getX();
                returnValue = 1;
                break;

            case POSITION_Y:
                returnValues[0] = target.getY();
                returnValue = 1;
                break;

            case POSITION_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                returnValue = 2;
                break;

            case ALPHA:
                returnValues[0] = target.getColor().a;
                returnValue = 1;
                break;

            default:
                assert false;
                returnValue = -1;
        }

        return returnValue;

    }

    @Override
    public void setValues(Image target, int tweenType, float[] newValues) {
        switch (tweenType) {

            case POSITION_X:
                target.setPosition(newValues[0], target.getY());
                break;

            case POSITION_Y:
                target.setPosition(target.getX(), newValues[0]);
                break;

            case POSITION_XY:
                target.setPosition(newValues[0], target.getY());
                target.setPosition(target.getX(), newValues[1]);
                break;

            // Writes the tweened alpha with RGB fixed at 1, so any tint set elsewhere on the image
            // becomes white while the tween runs. For example, alpha 0.5 gives the colour (1, 1,
            // 1, 0.5).
            case ALPHA:
                target.setColor(1, 1, 1, newValues[0]);
                break;
            default:
                assert false;
        }

    }
}
