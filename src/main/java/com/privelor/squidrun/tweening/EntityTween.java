/*
 * Tween Engine accessor that moves an Entity along x, y or both. getValues reads the entity's
 * position vector, and setValues writes a new Vector2 through setPosition.
 */
package com.privelor.squidrun.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.entities.Entity;

public class EntityTween implements TweenAccessor<Entity> {

    public static final int POSITION_X = 1;
    public static final int POSITION_Y = 2;
    public static final int POSITION_XY = 3;


    /**
     * Fills returnValues from getPosition and returns the count written: 1 for one axis, 2 for XY.
     * Unknown types fail the assert, or return -1 when assertions are off.
     */
    @Override
    public int getValues(Entity target, int tweenType, float[] returnValues) {

        final int returnValue;
        switch (tweenType) {
            case POSITION_X:
                returnValues[0] = target.getPosition().x;
                returnValue = 1;
                break;

            case POSITION_Y:
                returnValues[0] = target.getPosition().y;
                returnValue = 1;
                break;

            case POSITION_XY:
                returnValues[0] = target.getPosition().x;
                returnValues[1] = target.getPosition().y;
                returnValue = 2;
                break;


            default:
                assert false;
                returnValue = -1;
        }

        return returnValue;

    }

    @Override
    public void setValues(Entity target, int tweenType, float[] newValues) {

        switch (tweenType) {

            case POSITION_X:
                target.setPosition(new Vector2(newValues[0], target.getPosition().y));
                break;

            case POSITION_Y:
                target.setPosition(new Vector2(target.getPosition().x, newValues[0]));
                break;

            // Written as two setPosition calls. The first replaces x and keeps the current y; the
            // second reads x back through getPosition and replaces y with newValues[1].
            case POSITION_XY:
                target.setPosition(new Vector2(newValues[0], target.getPosition().y));
                target.setPosition(new Vector2(target.getPosition().x, newValues[1]));
                break;
            default:
                assert false;
        }


    }
}
