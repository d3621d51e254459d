/*
 * Active ground item with the speed texture, so Item.update keeps it at y 24 and scrolls it at
 * full world speed.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Speed extends Item {

	public Entity.EntityID name = Entity.EntityID.SPEED;
	
	public Speed(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "ACTIVE";
		groundItem = true;
		this.setTexture(world.getGameAssets().speedTexture);
	}

}
