/*
 * Base for entities that move and carry a movement state: create places position and bounds at the
 * same origin, and update does nothing until a subclass overrides it.
 */
package com.privelor.squidrun.entities;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.world.World;

public class DynamicEntity extends Entity {
    protected float jumpVelocity = 8f;


	/**
	 * Starts IDLE; Player switches it among jumping, sliding, evading, falling and dead as input
	 * and collisions occur.
	 */
	protected EntityStateD state = EntityStateD.IDLE;
	
	public DynamicEntity(World _world, EntityID _name) {
		super(_world, _name);
	}
	
	@Override
	public void create(float _x, float _y, float _width, float _height) {
		position = new Vector2(_x, _y);
		bounds = new Rectangle(position.x, position.y, _width, _height);
	}

	@Override
	public void update() {
		
	}

	public EntityStateD getState() {
		return state;
	}
	
	public void setState(EntityStateD _state) {
		state = _state;
	}
	
	public enum EntityStateD {
		IDLE, MOVING, JUMPING, CANCEL_JUMPING, SHOOTING, SLIDING, ALIVE, DEAD, EVADING, FALLING
	}
	
}
