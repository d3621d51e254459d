/*
 * Scrolling obstacle that moves left at world speed times the speed multiplier and returns to the
 * pool once fully past the left edge.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Branch extends PooledEntity {

	public Branch(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}
	
	@Override
	public void update() {
		this.position.x -= (world.worldSpeed) * world.getSpeedMultiplier();
    	if(this.position.x < 0 - bounds.width){this.dispose();}
	}
	
	@Override
	public void changeTexture(){
		this.setTexture(world.getGameAssets().branchTexture1Bottom);
		this.setBGTexture(world.getGameAssets().branchTexture1);
		setBounds(44F, 320F);
		// Replaces the y passed to create, because create sets the position before it calls
		// changeTexture.
		position.y = -1;
	}

}
