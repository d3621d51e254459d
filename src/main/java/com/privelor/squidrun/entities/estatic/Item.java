/*
 * Base for collectible items that scroll left and either sit on the ground or bob up and down,
 * each with a Shadow that follows it. initialize must run after the position is set, since it
 * records origY as the centre of the bob and creates the shadow that update and dispose use.
 * Floating items move at half world speed and ease their vertical step inside a band floatHeight
 * above and below origY. dispose marks the item DEAD and parks it off to the right.
 */
package com.privelor.squidrun.entities.estatic;

import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.world.World;

public class Item extends PooledEntity {

	/**
	 * Centre height of the floating motion, set by initialize.
	 */
	protected float origY;
	public boolean groundItem = false;
	private float floatSpeed = 0.75F;
	/**
	 * Floor for each frame's float step, 0.225 with the default speed.
	 */
	private float minFloatSpeed = floatSpeed * 0.3F;
	/**
	 * Lowest fraction of floatSpeed used while easing; 0.1 gives 0.075, which the 0.225 floor then
	 * overrides.
	 */
	private float minFloatPercent = 0.1F;
	private float floatHeight = 20F;
	/**
	 * Bob direction, UP or DOWN, compared by string in animateFloating.
	 */
	private String floatState = "UP";
	public Shadow shadow;

	public String type;
	public String itemState = "OFF";

	public Item(World _world, Entity.EntityID _name) {
		super(_world, _name);
	}
	
	public void initialize(){
		origY = this.position.y;
		createShadow();
	}
	
	protected void createShadow(){
		this.shadow = new Shadow(world, Entity.EntityID.SHADOW);
		// Shadow starts 17 units left of the item, at y 8, 64 by 64.
		shadow.create((this.position.x - 17), 8F, 64F, 64F);
	}

	@Override
	public void update() {
		if(groundItem){
			position.x -= (world.worldSpeed) * world.getSpeedMultiplier();
			// Ground items are held at y 24 every frame, and their shadow is offset 24 to the left
			// plus the amount its width falls short of 64.
			position.y = 24F;
			shadow.setPosition(new Vector2((position.x - 24 + (64F -  shadow.getBounds().width)), shadow.getPosition().y));
		}else{
			position.x -= (world.worldSpeed) * world.getSpeedMultiplier() / 2;
			animateFloating();
			animateShadow();
		}
		
    	if(position.x < 0 - bounds.width){this.dispose();}
	}
	
	private void animateShadow(){
		// Width scales inversely with height, so it is 64 at y 40 and 32 at y 80; shifting x by 64
		// minus the width keeps the right edge at position.x + 47.
		shadow.setBounds(40F / position.y * 64F, shadow.getBounds().height);
		shadow.setPosition(new Vector2((position.x - 17 + (64F -  shadow.getBounds().width)), shadow.getPosition().y));
	}
	
	protected void animateFloating(){
		// Direction flips only once the item has passed floatHeight beyond origY, so the bob can
		// overshoot the band slightly.
		if(position.y > origY + floatHeight){
			floatState = "DOWN";
		}else if(position.y < origY - floatHeight){
			floatState = "UP";
		}
		
		if(floatState.equals("UP")){
			float tempSpeed;
			// Below centre, the step grows toward origY; with floatHeight 20, at origY - 15 the
			// fraction is 0.25, so 0.1875, which is raised to 0.225.
			if(position.y < origY){
				float totalSpace = origY - (origY - floatHeight);
				float remainingSpace = origY - position.y;
				float percentComplete = 1.0F - remainingSpace/totalSpace;
				if(percentComplete < minFloatPercent){percentComplete = minFloatPercent;}
				tempSpeed = floatSpeed * (percentComplete);
			}else{
				// Above centre, the step slows toward the top; at origY + 10 the fraction is 0.5,
				// a step of 0.375.
				float totalSpace = (origY + floatHeight) - origY;
				float remainingSpace = (origY + floatHeight) - position.y;
				float percentComplete = remainingSpace/totalSpace;
				if(percentComplete < minFloatPercent){percentComplete = minFloatPercent;}
				tempSpeed = floatSpeed * (percentComplete);
			}
			if(tempSpeed < minFloatSpeed){tempSpeed = minFloatSpeed;}
			position.y += tempSpeed;
		}else if(floatState.equals("DOWN")){ 
			float tempSpeed;
			// Mirrors the UP case, speeding up toward origY and then slowing toward origY -
			// floatHeight.
			if(position.y > origY){
				float totalSpace = (origY + floatHeight) - origY;
				float remainingSpace = position.y - origY;
				float percentComplete = 1.0F - remainingSpace/totalSpace;
				if(percentComplete < minFloatPercent){percentComplete = minFloatPercent;}
				tempSpeed = floatSpeed * (percentComplete);
			}else{
				float totalSpace = origY - (origY - floatHeight);
				float remainingSpace = position.y - (origY - floatHeight);
				float percentComplete = remainingSpace/totalSpace;
				if(percentComplete < minFloatPercent){percentComplete = minFloatPercent;}
				tempSpeed = floatSpeed * (percentComplete);
			}
			if(tempSpeed < minFloatSpeed){tempSpeed = minFloatSpeed;}
			position.y -= tempSpeed;
		}
	}
	
	@Override
	public void dispose(){
		this.STATE = StaticEntity.EntityStateS.DEAD;
		// Parks the item at 480 plus twice its width, keeping y, then resizes its shadow to match.
		this.position = new Vector2((480 + this.bounds.width * 2), this.position.y);
		animateShadow();
	}
	
	public void setItemState(String _state){
		itemState = _state;
	}
	
	public String getItemState(){
		return itemState;
	}

}
