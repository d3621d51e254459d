/*
 * Tween Engine accessor that slides a scene2d Group vertically. Y is its only tween type, so
 * getValues reports one value for it and setValues changes only the group's y.
 */
package com.privelor.squidrun.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class StageTween implements TweenAccessor<Group> {

    public static final int POSITION_Y = 1;


    @Override
    public int getValues(Group target, int tweenType, float[] returnValues) {

        final int returnValue;
        switch (tweenType) {

            case POSITION_Y:
                returnValues[0] = target.getY();
                returnValue = 1;
                break;

            // Any other type fails the assert, or returns -1 when assertions are off.
            default:
                assert false;
                returnValue = -1;
        }

        return returnValue;

    }

    @Override
    public void setValues(Group target, int tweenType, float[] newValues) {
        switch (tweenType) {

            case POSITION_Y:
                target.setY(newValues[0]);
                break;
            default:
                assert false;
        }

    }
}
