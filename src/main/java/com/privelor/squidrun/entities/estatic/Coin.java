/*
 * Coin item whose initialize places it at a random height and records that height as the centre of
 * its floating motion.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Coin extends Item {
	
	public Entity.EntityID name = Entity.EntityID.COIN;

	public Coin(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}
	
	@Override
	public void initialize(){
		// Truncating random times 150 gives 0 to 149, so y lands between 64 and 213.
		position.y = (int)(Math.random() * 150.0) + 64;
		origY = this.position.y;
		createShadow();
	}
}
