/*
 * Keeps fixed-size pools of obstacles, items, coins, scenery and text pop-ups for the World, and
 * recycles their slots instead of growing. Each add method scans its array for the first empty
 * slot, which gets a new or passed-in entity, or the first slot whose entity is DEAD, which is
 * revived with create or init. If there is neither, the request is dropped. update advances only
 * live entries, and reset disposes the chosen groups. The getters return the arrays themselves, so
 * callers see the pools directly.
 */
package com.privelor.squidrun.world;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.entities.estatic.Coat;
import com.privelor.squidrun.entities.estatic.Coin;
import com.privelor.squidrun.entities.estatic.Comb;
import com.privelor.squidrun.entities.estatic.Item;
import com.privelor.squidrun.entities.estatic.Monocle;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.entities.estatic.PooledEntity;
import com.privelor.squidrun.entities.estatic.Scenery;
import com.privelor.squidrun.entities.estatic.Speed;
import com.privelor.squidrun.entities.estatic.TimelessHair;
import com.privelor.squidrun.entities.estatic.TopHat;

public class EntityPooler {

    private World world;

    /**
     * Pool sizes cap how many of each kind can exist at once: 3 obstacles, 2 items, 3 scenery
     * pieces, 5 coins and 10 text pop-ups.
     */
    private Obstacle[] obstaclePool = new Obstacle[3];
    private Item[] itemPool = new Item[2];
    private Scenery[] sceneryPool = new Scenery[3];
    private Coin[] coinPool = new Coin[5];
    private TextPopUp[] textPool = new TextPopUp[10];

    /**
     * Fallback spawn rectangles for the overloads that leave out position or size; the P variants
     * take a position and the D variants take a size.
     */
    private float defaultObstacleX, defaultObstacleY, defaultObstacleWidth, defaultObstacleHeight;
    private float defaultItemX, defaultItemY, defaultItemWidth, defaultItemHeight;
    private float defaultSceneryX, defaultSceneryY, defaultSceneryWidth, defaultSceneryHeight;
    private float defaultCoinX, defaultCoinY, defaultCoinWidth, defaultCoinHeight;

    public EntityPooler(World _world)
    {
        defaultObstacleX = 550; defaultObstacleY = 52; defaultObstacleWidth = 64; defaultObstacleHeight = 64;
        defaultItemX = 550; defaultItemY = 165; defaultItemWidth = 44; defaultItemHeight = 44;
        defaultSceneryX = 600; defaultSceneryY = 0; defaultSceneryWidth = 64; defaultSceneryHeight = 192;
        defaultCoinX = 550; defaultCoinY = 180; defaultCoinWidth = 32; defaultCoinHeight = 32;

        world = _world;

        // Replaces the constant obstacle Y so that obstacles sit 12 units below the top edge of
        // the ground. For example, ground at y 0 with height 64 gives 52. The World must already
        // have its ground when the pooler is built.
        defaultObstacleY = world.getGround().getPosition().y + world.getGround().getBounds().height - 12;
    }

    /**
     * Obstacles are built here from the world, so callers pass only geometry. Their liveness is
     * read through getObstacle() rather than on the Obstacle itself.
     */
    public  void addObstacle(float _x, float _y, float _width, float _height)
    {
        for(int i = 0; i < obstaclePool.length; i++)
        {
            if(obstaclePool[i] == null)
            {
                obstaclePool[i] = new Obstacle(world, Entity.EntityID.NONE);
                obstaclePool[i].create(_x, _y, _width, _height);
                return;
            }
            else if(obstaclePool[i].getObstacle().getState().equals(StaticEntity.EntityStateS.DEAD))
            {
                obstaclePool[i].create(_x, _y, _width, _height);
                return;
            }
        }
    }

    public void addObstacle()
    {
        addObstacle(defaultObstacleX, defaultObstacleY, defaultObstacleWidth, defaultObstacleHeight);
    }

    public void addObstacleP(float _x, float _y)
    {
        addObstacle(_x, _y, defaultObstacleWidth, defaultObstacleHeight);
    }

    public void addObstacleD(float _width, float _height)
    {
        addObstacle(defaultObstacleX, defaultObstacleY, _width, _height);
    }

    /**
     * Unlike obstacles, items are supplied by the caller. A null slot, or a dead slot holding a
     * different kind, takes the new object. A dead slot of the same kind (equal name) is reused
     * and the passed object is dropped. Each path calls create, then initialize.
     */
    public void addItem(Item _entity, float _x, float _y, float _width, float _height)
    {
        for(int i = 0; i < itemPool.length; i++)
        {
            if(itemPool[i] == null)
            {
                itemPool[i] = _entity;
                itemPool[i].create(_x, _y, _width, _height);
                itemPool[i].initialize();
                return;
            }
            else if(itemPool[i].name.equals(_entity.name) && itemPool[i].getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                itemPool[i].create(_x, _y, _width, _height);
                itemPool[i].initialize();
                return;
            }
            else if(!itemPool[i].name.equals(_entity.name) && itemPool[i].getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                itemPool[i] = _entity;
                itemPool[i].create(_x, _y, _width, _height);
                itemPool[i].initialize();
                return;
            }
        }
    }

    public void addItem(Item _entity)
    {
        addItem(_entity, defaultItemX, defaultItemY, defaultItemWidth, defaultItemHeight);
    }

    public void addItemP(Item _entity, float _x, float _y)
    {
        addItem(_entity, _x, _y, defaultItemWidth, defaultItemHeight);
    }

    public void addItemD(Item _entity, float _width, float _height)
    {
        addItem(_entity, defaultItemX, defaultItemY, _width, _height);
    }

    /**
     * Maps an EntityID to a newly built item and spawns it at the default item rectangle. IDs
     * without a case leave targetItem null and spawn nothing. The world parameter, not the field,
     * is passed to the new item.
     */
    public void addItemID(World world, Entity.EntityID entity){
        Item targetItem = null;
        switch(entity){
            case COIN: targetItem = new Coin(world, Entity.EntityID.COIN); break;
            case HAIR_PIECE: targetItem = new TimelessHair(world, Entity.EntityID.HAIR_PIECE); break;
            case HAT: targetItem = new TopHat(world, Entity.EntityID.HAT); break;
            case MONOCLE: targetItem = new Monocle(world, Entity.EntityID.MONOCLE); break;
            case COMB: targetItem = new Comb(world, Entity.EntityID.COMB); break;
            case SPEED: targetItem = new Speed(world, Entity.EntityID.SPEED); break;
            case WAISTCOAT: targetItem = new Coat(world, Entity.EntityID.WAISTCOAT); break;
        }

        if(targetItem != null){
            addItem(targetItem);
        }
    }

    /**
     * Coins spawn at the default coin rectangle. A dead coin is reused, and the passed Coin is
     * stored only when a slot is still null.
     */
    public void addCoin(Coin _entity)
    {
        for(int i = 0; i < coinPool.length; i++)
        {
            if(coinPool[i] == null)
            {
                coinPool[i] = _entity;
                coinPool[i].create(defaultCoinX, defaultCoinY, defaultCoinWidth, defaultCoinHeight);
                coinPool[i].initialize();
                return;
            }
            else if(coinPool[i].getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                coinPool[i].create(defaultCoinX, defaultCoinY, defaultCoinWidth, defaultCoinHeight);
                coinPool[i].initialize();
                return;
            }
        }
    }

    /**
     * Uses the same null-then-dead scan as addCoin, but revives a dead slot with the given
     * rectangle and ignores _entity in that case.
     */
    public void addScenery(Scenery _entity, float _x, float _y, float _width, float _height)
    {
        for(int i = 0; i < sceneryPool.length; i++)
        {
            if(sceneryPool[i] == null)
            {
                sceneryPool[i] = _entity;
                sceneryPool[i].create(_x, _y, _width, _height);
                return;
            }
            else if(sceneryPool[i].getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                sceneryPool[i].create(_x, _y, _width, _height);
                return;
            }
        }
    }

    public void addScenery(Scenery _entity)
    {
        addScenery(_entity, defaultSceneryX, defaultSceneryY, defaultSceneryWidth, defaultSceneryHeight);
    }

    public void addSceneryP(Scenery _entity, float _x, float _y)
    {
        addScenery(_entity, _x, _y, defaultSceneryWidth, defaultSceneryHeight);
    }

    public void addSceneryD(Scenery _entity, float _width, float _height)
    {
        addScenery(_entity, defaultSceneryX, defaultSceneryY, _width, _height);
    }

    /**
     * Pop-ups are created on demand and revived with init, which resets text, type and position.
     * With all ten alive, the message is dropped.
     */
    public void addTextPopUp(float _x, float _y, String _text, String _type)
    {
        for(int i = 0; i < textPool.length; i++)
        {
            if(textPool[i] == null)
            {
                textPool[i] = new TextPopUp(world, Entity.EntityID.TEXT);
                textPool[i].init(_x, _y, _text, _type);
                return;
            }
            else if(textPool[i].getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                textPool[i].init(_x, _y, _text, _type);
                return;
            }
        }
    }

    /**
     * Each pool skips null and DEAD slots, so disposed entities stay idle until an add call
     * revives them.
     */
    public void update()
    {
        for(Obstacle entity : obstaclePool)
        {
            if(entity != null && !entity.getObstacle().getState().equals(StaticEntity.EntityStateS.DEAD))
            {
                entity.getObstacle().update();
            }
        }

        for(Item entity : itemPool)
        {
            if(entity != null && !entity.getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                entity.update();
            }
        }

        for(Coin entity : coinPool)
        {
            if(entity != null && !entity.getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                entity.update();
            }
        }

        for(Scenery entity : sceneryPool)
        {
            if(entity != null && !entity.getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                entity.update();
            }
        }

        for(TextPopUp entity : textPool)
        {
            if(entity != null && !entity.getState().equals((StaticEntity.EntityStateS.DEAD)))
            {
                entity.update();
            }
        }

    }

    /**
     * Disposes each created entity in the chosen groups but keeps it in its slot. The flags group
     * coins with items and text pop-ups with obstacles.
     */
    public void reset(Boolean resetItems, Boolean resetObstacles, Boolean resetScenery)
    {
        if(resetItems)
        {
            for(PooledEntity entity : itemPool)
            {
                if(entity != null)
                {
                    entity.dispose();
                }
            }

            for(PooledEntity entity : coinPool)
            {
                if(entity != null)
                {
                    entity.dispose();
                }
            }
        }
        if(resetObstacles)
        {
            for(Obstacle entity : obstaclePool)
            {
                if(entity != null)
                {
                    entity.getObstacle().dispose();
                }
            }
            for(TextPopUp entity : textPool)
            {
                if(entity != null)
                {
                    entity.dispose();
                }
            }
        }
        if(resetScenery)
        {
            for(PooledEntity entity : sceneryPool)
            {
                if(entity != null)
                {
                    entity.dispose();
                }
            }
        }
    }

    public void dispose()
    {

    }

    /**
     * Returns the backing array, not a copy, so callers' edits change the pool.
     */
    public Obstacle[] getObstacles()
    {
        return obstaclePool;
    }

    public Item[] getItems()
    {
        return itemPool;
    }

    public Scenery[] getScenery()
    {
        return sceneryPool;
    }

    public Coin[] getCoins()  { return coinPool; }

    public TextPopUp[] getText()
    {
        return textPool;
    }
}
