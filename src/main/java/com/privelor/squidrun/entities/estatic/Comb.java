/*
 * Passive item drawn with the comb texture; groundItem makes Item.update hold it at y 24 and
 * scroll it at full world speed.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Comb extends Item {

	public Entity.EntityID name = Entity.EntityID.COMB;

	public Comb(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "PASSIVE";
		groundItem = true;
		this.setTexture(world.getGameAssets().combTexture);
	}

}
