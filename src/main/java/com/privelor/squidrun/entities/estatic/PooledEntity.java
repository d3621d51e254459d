/*
 * Reusable scrolling entity with an ALIVE or DEAD state. create gives it a fresh position and
 * bounds, marks it ALIVE and then calls changeTexture, so subclasses can set a look or adjust size
 * and y. update scrolls it left and disposes it once it is fully off the left edge. dispose marks
 * it DEAD and moves it to x 480 plus twice its width.
 */
package com.privelor.squidrun.entities.estatic;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.world.World;

public class PooledEntity extends StaticEntity {

	/**
	 * DEAD until create runs.
	 */
	protected StaticEntity.EntityStateS STATE = StaticEntity.EntityStateS.DEAD;
	public boolean prevCollisionState;
	
	public PooledEntity(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}
	
	@Override
	public void create(float _x, float _y, float _width, float _height){
		position = new Vector2(_x, _y);
		bounds = new Rectangle(position.x, position.y, _width, _height);
		this.STATE = StaticEntity.EntityStateS.ALIVE;
		changeTexture();
	}
	
	@Override
	public void update(){
    	this.position.x -= (world.worldSpeed) * world.getSpeedMultiplier();
    	if(this.position.x < 0 - bounds.width){this.dispose();}
	}
	
	@Override
	public void dispose(){
		this.STATE = StaticEntity.EntityStateS.DEAD;
		// position is null before create, so an entity that was never created is only marked DEAD.
		if(this.position != null){
			this.position = new Vector2((480 + this.bounds.width * 2), this.position.y);
		}
	}
	
	public StaticEntity.EntityStateS getState() {
		return this.STATE;
	}
	
	/**
	 * Empty hook; subclasses override it to set textures and sizes.
	 */
	public void changeTexture(){
		
	}
	
}
