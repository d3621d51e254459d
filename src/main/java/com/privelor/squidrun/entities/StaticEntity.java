/*
 * Non-moving entity: create sets the position and a bounding rectangle at the same origin, update
 * is empty, and EntityStateS gives static objects their own alive/dead state.
 */
package com.privelor.squidrun.entities;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.world.World;

public class StaticEntity extends Entity {
	
	public StaticEntity(World _world, EntityID _name) {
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
	public enum EntityStateS {
		ALIVE, DEAD
	}
}
