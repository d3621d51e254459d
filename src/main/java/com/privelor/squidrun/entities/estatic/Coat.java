/*
 * Passive item drawn with the coat texture; groundItem stays false, so it floats at half world
 * speed with a shadow.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Coat extends Item {

	public Entity.EntityID name = Entity.EntityID.WAISTCOAT;
	
	public Coat(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "PASSIVE";
		this.setTexture(world.getGameAssets().coatTexture);
	}

}
