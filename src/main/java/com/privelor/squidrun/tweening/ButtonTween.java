/*
 * Lets the Universal Tween Engine animate a scene2d Button's position. The engine calls getValues
 * to read the start values for a tween type and calls setValues on each step to write interpolated
 * ones, with X, Y or both chosen by the constants below.
 */
package com.privelor.squidrun.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonTween implements TweenAccessor<Button> {

    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;


    /**
     * Copies the current coordinates into returnValues and returns how many slots were filled: 1
     * for a single axis and 2 for XY. An unknown type trips the assert when assertions are
     * enabled, and otherwise returns -1.
     */
    @Override
    public int getValues(Button target, int tweenType, float[] returnValues) {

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

            default:
                assert false;
                returnValue = -1;
        }

        return returnValue;

    }

    @Override
    public void setValues(Button target, int tweenType, float[] newValues) {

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

            default:
                assert false;
        }


    }
}
