/*
 * Wrapper that randomly builds either a Rock or a Branch on create, forwards the position and size
 * to it, and resets evaded. create does not set the wrapper's own position or bounds, so callers
 * reach the real entity through getObstacle.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Obstacle extends PooledEntity {

	private PooledEntity obstacle;
	public boolean evaded;
	
	public Obstacle(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}
	
	@Override
	public void create(float _x, float _y, float _width, float _height){
		// Gives 1 or 2 with equal chance.
		int obstacleType = (int)(Math.random() * 2) + 1;
		if(obstacleType == 1){
			obstacle = new Rock(world, Entity.EntityID.ROCK);
		}else if(obstacleType == 2){
			obstacle = new Branch(world, Entity.EntityID.BRANCH);
		}
		evaded = false;
		obstacle.create(_x, _y, _width, _height);
	}
	
	public PooledEntity getObstacle(){
		return obstacle;
	}
	
}
