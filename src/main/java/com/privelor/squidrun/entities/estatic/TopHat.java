/*
 * Passive floating item drawn with the hat texture, bobbing around its start height at half world
 * speed.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class TopHat extends Item {

	public Entity.EntityID name = Entity.EntityID.HAT;

	public TopHat(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "PASSIVE";
		this.setTexture(world.getGameAssets().hatTexture);
	}

}
