/*
 * Pooled scenery piece whose changeTexture, run by create, randomly picks one of four looks and
 * with it the layer type that sets its scroll speed. Tuft and background-tree looks are placed
 * relative to the top of the world's ground, while the foreground tree keeps the y given to
 * create. Bounds then match the chosen texture, and update moves each layer at its own rate for
 * parallax before disposing it off the left edge.
 */
package com.privelor.squidrun.entities.estatic;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.world.World;

public class Scenery extends PooledEntity {
	
	/**
	 * Set by the constructor but replaced on every create by changeTexture.
	 */
	private SceneryType type;
	
	public enum SceneryType{
		BACKGROUND, FOREGROUND, MIDDLE_BACK, MIDDLE_FRONT
	}

	public Scenery(World _world, Entity.EntityID _name, SceneryType _type) {
		super(_world, _name);
		type = _type;
	}
	
	@Override
	public void update() {
		if(type.equals(SceneryType.FOREGROUND)){
			// Divides by 1.75 times the parallax percentage; with a percentage of 0.5 that is
			// 0.875, about 1.14 times world speed.
			this.position.x -= world.worldSpeed * world.getSpeedMultiplier() / (world.getParallaxPercentage() * 1.75F);
		}else if(type.equals(SceneryType.MIDDLE_FRONT) || type.equals(SceneryType.MIDDLE_BACK)){
			this.position.x -= (world.worldSpeed) * world.getSpeedMultiplier();
		}else if(type.equals(SceneryType.BACKGROUND)){
			// Multiplies by 1.8 times the percentage, so a percentage of 0.5 gives 0.9 of world
			// speed.
			this.position.x -= world.worldSpeed * world.getSpeedMultiplier() * (world.getParallaxPercentage() + (world.getParallaxPercentage()/1.25));
		}
		if(this.position.x < 0 - bounds.width){this.dispose();}
	}

	@Override
	public void changeTexture() {
		// Gives 1 to 4 with equal odds.
		int sceneType = (int)(Math.random() * 4) + 1;
		if(sceneType == 1){
			this.setTexture(selectTreeTexture());
			type = SceneryType.FOREGROUND;
		}else if(sceneType == 2){
			this.setTexture(world.getGameAssets().grassTuftTexture2);
			// Offsets below the ground's top edge are 4 for back tufts, 16 for front tufts and 8
			// for background trees.
			this.setPosition(new Vector2(position.x, world.getGround().getPosition().y + world.getGround().getBounds().height - 4));
			type = SceneryType.MIDDLE_BACK;
		}else if(sceneType == 3){
			this.setTexture(world.getGameAssets().grassTuftTexture2);
			this.setPosition(new Vector2(position.x, world.getGround().getPosition().y + world.getGround().getBounds().height - 16));
			type = SceneryType.MIDDLE_FRONT;
		}else if(sceneType == 4){
			this.setTexture(selectTreeTexture());
			this.setPosition(new Vector2(position.x, world.getGround().getPosition().y + world.getGround().getBounds().height - 8));
			type = SceneryType.BACKGROUND;
		}
		
		// Bounds take the texture's size, so this must come after the texture is set.
		setBounds(getTexture().getWidth(), getTexture().getHeight());
	}
	
	private Texture selectTreeTexture(){
		int treeType = (int)(Math.random() * 2) + 1;
		// treeTexture1 is the preset choice for any unmatched value.
		Texture tree = world.getGameAssets().treeTexture1;
		if(treeType == 1){
			tree = world.getGameAssets().treeTexture1;
		}else if(treeType == 2){
			tree = world.getGameAssets().treeTexture2;
		}
		return tree;
	}
	
	public SceneryType getType(){
		return type;
	}

}
