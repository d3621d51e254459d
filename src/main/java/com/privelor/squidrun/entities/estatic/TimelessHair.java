/*
 * Active floating item drawn with the timeless hair texture, which bobs at half world speed with a
 * height-scaled shadow.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class TimelessHair extends Item {

	public Entity.EntityID name = Entity.EntityID.HAIR_PIECE;

	public TimelessHair(World _world, Entity.EntityID _name) {
		super(_world, _name);
		type = "ACTIVE";
		this.setTexture(world.getGameAssets().timelessHairTexture);
	}
}
