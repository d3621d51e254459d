/*
 * Active item drawn with the monocle texture; it floats at half world speed with a shadow that
 * scales with its height.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Monocle extends Item {
	
	public Entity.EntityID name = Entity.EntityID.MONOCLE;

	public Monocle(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "ACTIVE";
		this.setTexture(world.getGameAssets().monocleTexture);
	}

}
