/*
 * Turns libGDX input events into flags that game code polls. These are swipe up or down on the
 * right of the screen, a touch in the left 150-pixel strip for the use action, a count of fingers
 * down, and the key held. Flags stay set until reset.
 */
package com.privelor.squidrun.world;

import com.badlogic.gdx.InputProcessor;

public class InputHandler implements InputProcessor {

    private int touchStartX;
    private int touchStartY;
    private int touchEndX;
    private int touchEndY;
    public boolean SWIPED_UP = false;
    public boolean SWIPED_DOWN = false;
    public int NO_TOUCHED = 0;
    public boolean USE_ACTIVE = false;
    /**
     * -5 marks that no key is held; keyUp restores it whichever key was released.
     */
    public int KeyPressed = -5;

    private World world;

    public InputHandler()
    {

    }

    public InputHandler(World _world)
    {
        world = _world;
    }

    @Override
    public boolean keyDown(int keycode) {
        KeyPressed = keycode;
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        KeyPressed = -5;
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        NO_TOUCHED++;
        touchStartX = screenX;
        touchStartY = screenY;
        // An x of exactly 150 sets neither this flag nor, in touchUp, allows a swipe.
        if(touchStartX < 150){USE_ACTIVE = true;}
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        NO_TOUCHED--;
        // Clamped so that a release without a matching press, such as after reset zeroed the
        // count, cannot drive the count negative.
        if(NO_TOUCHED < 0){ NO_TOUCHED = 0;}
        touchEndX = screenX;
        touchEndY = screenY;
        if(world != null && !world.getScreen().gameSRPaused)
        {
            if(touchStartX > 150)
            {
                touchSwipe(screenX, screenY, pointer);
            }
        }
        return false;
    }

    /**
     * Compares against the last touch-down point in screen coordinates, where y grows downward.
     * Rising more than 75 pixels counts as up and falling more than 50 counts as down, and either
     * needs x within 100 of the start. For example, start (300,400) and point (350,300) set
     * SWIPED_UP.
     */
    public boolean touchSwipe(int screenX, int screenY, int pointer)
    {

        if(screenY < touchStartY - 75)
        {
            if(screenX <= touchStartX + 100 && screenX >= touchStartX - 100)
                SWIPED_UP = true;
        }
        else if(screenY > touchStartY + 50)
        {
            if(screenX <= touchStartX + 100 && screenX >= touchStartX - 100)
                SWIPED_DOWN = true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {

        if(world != null && !world.getScreen().gameSRPaused)
        {
            if(touchStartX > 150)
            {
                touchSwipe(screenX, screenY, pointer);
            }
        }

        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public void reset()
    {
        SWIPED_UP = false;
        SWIPED_DOWN = false;
        NO_TOUCHED = 0;
        USE_ACTIVE = false;
        KeyPressed = -5;
    }
}
