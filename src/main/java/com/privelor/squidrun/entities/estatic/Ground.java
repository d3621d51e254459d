/*
 * Ground strip that scrolls left each update and snaps back to x 0, so it repeats endlessly.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.world.World;

public class Ground extends StaticEntity {
	
	public Ground(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}

	@Override
	public void update() {
		this.position.x -= (world.worldSpeed) * world.getSpeedMultiplier();
        // Resets once two thirds of its width has passed; for a width of 480, that happens at x
        // -320.
        if(this.position.x <= -this.bounds.width + this.bounds.width/3F) 
        {
            this.position.x = 0;
        }
	}

}
