/*
 * Obstacle that picks one of two rock textures at random, both when it is constructed and again on
 * each create through changeTexture.
 */
package com.privelor.squidrun.entities.estatic;

import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Rock extends PooledEntity {

	public Rock(World _world, Entity.EntityID _name) {
		super(_world, _name);
		changeTexture();
	}
	
	@Override
	public void changeTexture(){
		int textureType = (int)(Math.random() * 2) + 1;
		if(textureType == 1){
			this.setTexture(world.getGameAssets().rockTexture);
		}else{
			this.setTexture(world.getGameAssets().rockTexture2);
		}
	}

}
