/*
 * A pooled floating label: init sets its text, type and position and marks it ALIVE. Each update
 * then moves it by its type until it leaves bounds and dispose marks it DEAD for reuse.
 */
package com.privelor.squidrun.world;

import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.entities.estatic.PooledEntity;

public class TextPopUp extends PooledEntity {

    private String text;
    private String type;

    private float scale = 1;

    public TextPopUp(World _world, Entity.EntityID _name)
    {
        super(_world, _name);
    }

    public void init(float _x, float _y, String _text, String _type)
    {
        position = new Vector2(_x, _y);
        text = _text;
        type = _type;

        // DISTANCE labels ignore the passed y and are pinned at 68.
        if(type.equals("DISTANCE"))
        {
            position.y = 68;
        }

        STATE = StaticEntity.EntityStateS.ALIVE;
    }

    @Override
    public void update()
    {
        if(type.equals("SCORE"))
        {
            position.y = position.y + 3;
        }
        else if(type.equals("DISTANCE"))
        {
            position.x = position.x - (world.getWorldSpeed() * world.getSpeedMultiplier());
        }
        else if(type.equals("PAUSE"))
        {
            // A PAUSE label jumps past the 350 limit below, so it is disposed on its first update.
            position.y = 500;
        }

        // For example, a SCORE label starting at y 200 rises 3 per update and is disposed after 50
        // updates. DISTANCE labels end once x drops below -100.
        if(position.y >= 350 || position.x < -100)
        {
            dispose();
        }
    }

    @Override
    public void dispose()
    {
        STATE = StaticEntity.EntityStateS.DEAD;
        position = new Vector2(630, 350);
    }

    public void setText(String _text)
    {
        text = _text;
    }

    public String getText()
    {
        return text;
    }

    public float getScale()
    {
        return  scale;
    }

    public String getType()
    {
        return type;
    }
}
