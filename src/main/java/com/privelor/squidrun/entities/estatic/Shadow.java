/*
 * Plain static entity with no added behaviour, which Item creates, sizes and moves under each
 * item.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.world.World;

public class Shadow extends StaticEntity {

	public Shadow(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}

}
