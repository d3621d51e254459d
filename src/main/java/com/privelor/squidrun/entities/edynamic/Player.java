/*
 * Runs the player each frame: update walks the player in from the left, integrates jump velocity
 * against world gravity until landing, scales the shadow by height, times slides, then tests
 * pooled obstacles, items and coins, answering hits with sounds, particles, score or game over.
 * Items held in an EquippedItemsManager change those answers: the comb destroys obstacles and
 * blocks jumping, the hat evades one obstacle, and active items fire through useActive.
 * createShadow must run after create and before update or reset, which both read shadow. Slide,
 * jump and laser-hit counters go to endGame.
 */
package com.privelor.squidrun.entities.edynamic;

import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.entities.DynamicEntity;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.entities.estatic.Coin;
import com.privelor.squidrun.entities.estatic.Item;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.entities.estatic.PooledEntity;
import com.privelor.squidrun.entities.estatic.Shadow;
import com.privelor.squidrun.itemManager.EquippedItemsManager;
import com.privelor.squidrun.world.World;

import java.util.List;

public class Player extends DynamicEntity {

	public Shadow shadow;
	
	/**
	 * Each pairs an item ID with an item state and is handed to world.setItemDuration when that
	 * item's timed effect starts.
	 */
	private final World.ItemStateArray combStateArray = new World.ItemStateArray(EntityID.COMB, EquippedItemsManager.ItemState.UNEQUIPPED);
	private final World.ItemStateArray coatStateArray = new World.ItemStateArray(EntityID.WAISTCOAT, EquippedItemsManager.ItemState.REMOVING);
	private final World.ItemStateArray hairStateArray = new World.ItemStateArray(EntityID.HAIR_PIECE, EquippedItemsManager.ItemState.REMOVING);
	private final World.ItemStateArray speedStateArray = new World.ItemStateArray(EntityID.SPEED, EquippedItemsManager.ItemState.UNEQUIPPED);

	public boolean canJump = true;
	/**
	 * Vertical speed while airborne; set to jumpVelocity on each jump and lowered by gravity/10
	 * every frame.
	 */
	private float tempVelocity = jumpVelocity;
	/**
	 * Margin applied in checkCollision only when padding is requested; obstacles pass true, items
	 * and coins pass false.
	 */
	private float collisionPadding = 2f;
	private float slideTimer = 0;

	/**
	 * Slide times are frame counts compared with slideTimer; 3.75*60 = 225, and update sets
	 * maxSlideTime = baseSlideTime / worldSpeed, so speed 2 gives 112.5 frames. The 75 below only
	 * holds until the first update.
	 */
	private final float defaultSlideTime = 3.75f * 60f;
	private float baseSlideTime = defaultSlideTime;
	private float maxSlideTime = 1.25f * 60f;

	/**
	 * Sound id from sfxSlide.loop; 0 means no loop is playing, so each slide starts the loop only
	 * once.
	 */
	private long sfxSlideInstance = 0;
	
	private EquippedItemsManager equippedItems;

	private int slides;
	private int jumps;
	/**
	 * Not cleared by reset, so the achievement is requested at most once per Player object.
	 */
	private boolean unlockedAchievementClassy;

	private int laserCollisions;

	public Player(World _world, EntityID _name) {
		super(_world, _name);
		equippedItems = new EquippedItemsManager();
		slides = 0;
		jumps = 0;
		unlockedAchievementClassy = false;

		laserCollisions = 0;
	}

	public void createShadow() { 
		shadow = new Shadow(world, EntityID.SHADOW);
		// Offsets place the 64x64 shadow 17 left of and 28 below the player's origin.
		shadow.create(position.x - 17f, position.y - 28f, 64f, 64f);
	}
	
	@Override
	public void update() {
	    //Moving Forward on Load
		if(position.x < 40) {
			position.x += world.worldSpeed * world.getSpeedMultiplier() / 2f;
		}

		//Jumping
		if(state.equals(EntityStateD.JUMPING) || state.equals(EntityStateD.CANCEL_JUMPING) || state.equals(EntityStateD.FALLING)) {
			position.y += tempVelocity;
			tempVelocity += -world.getGravity() / 10f;

			// Landing compares truncated ints with the rest height (ground y + half ground height
			// - 8 + half player height), then snaps y exactly there so overshoot below ground is
			// undone. Every landing, including a fall after evading, counts as a jump and
			// re-enables jumping.
			if((int)position.y < (int)world.getGround().getPosition().y + (int)(world.getGround().getBounds().height / 2) - 8 + (int)(bounds.height / 2)) {
				position.y = world.getGround().getPosition().y + world.getGround().getBounds().height / 2f - 8f + bounds.height / 2f - 0f;
				state = EntityStateD.MOVING;
				canJump = true;
				world.resetGravity();
				jumps++;
			}  
		}
		
		//Shadow Position and Scale
		shadow.setBounds(64f * (40f / position.y), shadow.getBounds().height);
		shadow.setPosition(shadow.getPosition().set(position.x - 17f + (64f - shadow.getBounds().width), shadow.getPosition().y));

		//Sliding
		if(state.equals(EntityStateD.SLIDING)) {
			// A slide halves the hitbox height to 32 so branches can pass over; pausing stops the
			// loop and clears the id so it restarts on resume.
			setBounds(getBounds().width, 32f);
			if(getState().equals(EntityStateD.DEAD) || world.getScreen().gameSRPaused) {
				world.getGameAssets().sfxSlide.stop();
				sfxSlideInstance = 0;

			} else {
				if(sfxSlideInstance == 0) sfxSlideInstance = world.getGameAssets().sfxSlide.loop(GameAssets.volume);
			}

			// Counts frames; reaching maxSlideTime ends the slide in IDLE with the full 64 height
			// and stops the sound.
			slideTimer ++;

			if(slideTimer >= maxSlideTime) {
				state = EntityStateD.IDLE;
				slideTimer = 0;
				setBounds(getBounds().width, 64f);

				world.getGameAssets().sfxSlide.stop();
				sfxSlideInstance = 0;
			}
		} else {
			// A slide cut short by another state still left height 32, so it is restored here; the
			// slide sound is stopped every non-sliding frame.
			if(getBounds().height == 32f) {
				setBounds(getBounds().width, 64f);
				sfxSlideInstance = 0;
			}

			world.getGameAssets().sfxSlide.stop();
			slideTimer = 0;
		}
		
		// Set after the slide check, so a new world speed affects the next frame's comparison.
		maxSlideTime = baseSlideTime / world.worldSpeed;

		//Collisions
		for(Obstacle obstacleC : world.getEntityPooler().getObstacles()) {
				// Pool arrays may hold nulls; a dead player skips every remaining obstacle test,
				// including the laser.
				if(obstacleC == null) {
					continue;
				}

			PooledEntity obstacle = obstacleC.getObstacle();
			if(!state.equals(EntityStateD.DEAD)) {
				// The laser box is 64 wide and 32 tall at the renderer's laser point shifted by
				// (240, 160); any obstacle it overlaps while fireLaser is set is vaporized,
				// counted only if not already DEAD, and disposed.
				float laserX = world.getScreen().getWorldRenderer().laserX + 240f;
				float laserY = world.getScreen().getWorldRenderer().laserY + 160f;
				if(world.getScreen().getWorldRenderer().fireLaser) {
					if(checkCollisionX(laserX, laserX + 64f, obstacle.getPosition().x, obstacle.getPosition().x + obstacle.getBounds().getWidth())) {
						if(checkCollisionY(laserY + 32f, laserY, obstacle.getPosition().y + obstacle.getBounds().getHeight(), obstacle.getPosition().y)) {
							world.getScreen().getWorldRenderer().addParticle("VAPORIZE", obstacle.getBounds().width, obstacle.getBounds().height, obstacle.getPosition().x + obstacle.getBounds().getWidth() / 2f, obstacle.getPosition().y + obstacle.getBounds().getHeight() / 2f);
							world.getGameAssets().sfxExplosion.play(GameAssets.volume);
							try {
								if(obstacle.getState() != StaticEntity.EntityStateS.DEAD) {
									laserCollisions ++;
								}
							} catch (Exception ex) {
								System.out.println(ex);
							}
							obstacle.dispose();
						}
					}
				}

				// Padded contact is resolved in order: comb destroys the obstacle, the hat evades
				// it once through the evaded flag, otherwise the run ends. endGame receives the
				// counters before the state turns DEAD.
				if (checkCollision(obstacle, true)) {
					if(!obstacle.name.equals(EntityID.BRANCH)) {
						if (isEquipped(EntityID.COMB)) {
							world.getGameAssets().sfxShortExplosion.play(GameAssets.volume);
							world.getScreen().getWorldRenderer().addParticle("EXPLOSION", obstacle.getBounds().width, obstacle.getBounds().height, obstacle.getPosition().x + obstacle.getBounds().getWidth()/2, this.getPosition().y + this.getBounds().getHeight()/2);
							obstacle.dispose();
						} else if (isEquipped(EntityID.HAT) && !obstacleC.evaded) {
							world.getGameAssets().sfxLosePickup.play(GameAssets.volume);
							setState(EntityStateD.EVADING);
							obstacleC.evaded = true;
							canJump = false;
						} else if (!obstacleC.evaded){
							world.getGameAssets().mainTheme.stop();
							world.getGameAssets().sfxHit.play(GameAssets.volume);
							world.getGameAssets().sfxDead.play(GameAssets.volume);
							obstacle.prevCollisionState = false;
							world.getScreen().endGame(slides, jumps, laserCollisions);
							setState(EntityStateD.DEAD);
							world.getGameAssets().sfxSlide.stop();

							sfxSlideInstance = 0;

						}
					} else if(obstacle.name.equals(EntityID.BRANCH)) {
						// A branch only harms a player who is not sliding beneath it.
						if(!state.equals(EntityStateD.SLIDING)) {
							if (isEquipped(EntityID.COMB)) {
								world.getGameAssets().sfxShortExplosion.play(GameAssets.volume);
								world.getScreen().getWorldRenderer().addParticle("EXPLOSION", obstacle.getBounds().width, obstacle.getBounds().height, obstacle.getPosition().x + obstacle.getBounds().getWidth()/2, this.getPosition().y + this.getBounds().getHeight()/2);
								obstacle.dispose();
							} else if (isEquipped(EntityID.HAT) && !obstacleC.evaded) {
								world.getGameAssets().sfxLosePickup.play(GameAssets.volume);
								setState(EntityStateD.EVADING);
								obstacleC.evaded = true;
								canJump = false;
							} else if(!obstacleC.evaded) {
								world.getGameAssets().mainTheme.stop();
								world.getGameAssets().sfxHit.play(GameAssets.volume);
								world.getGameAssets().sfxDead.play(GameAssets.volume);
								obstacle.prevCollisionState = false;
								world.getScreen().endGame(slides, jumps, laserCollisions);
								setState(EntityStateD.DEAD);
								world.getGameAssets().sfxSlide.stop();

								sfxSlideInstance = 0;
							}
						}
					}
					// Marks ongoing contact so the frame in which contact ends can be detected
					// below.
					obstacle.prevCollisionState = true;
				} else {
					// Contact just ended: an evading hat wearer starts falling and the hat is
					// marked REMOVING, and clearing any branch counts one slide.
					if(obstacle.prevCollisionState) {
						if(state.equals(EntityStateD.EVADING) && isEquipped(EntityID.HAT)) {
							setState(EntityStateD.FALLING);
							setItemState(EntityID.HAT, EquippedItemsManager.ItemState.REMOVING);
						}
						if(obstacle.name.equals(EntityID.BRANCH)) {
							slides ++;
						}
					}
					obstacle.prevCollisionState = false;
				}
			}
		}

		// Items use the unpadded box; on contact the item is equipped unless already held, scores
		// 1000 and is disposed, and comb and waistcoat also start timed effects.
		Item[] items = world.getEntityPooler().getItems();
		int len = items.length;
		for(int i = 0; i < len; ++i) {
			Item item = items[i];
			if(item != null) {
				if (checkCollision(item, false)) {
					if (!isEquipped(item.name)) {
						equipItem(item.name, item.type);
					}

					world.getScreen().getWorldRenderer().addParticle("PICKUP", 64f, 64f, this.getPosition().x + 32f, this.getPosition().y + 32f);
					world.getGameAssets().sfxPickup.play(GameAssets.volume);
					item.dispose();
					world.increaseScore(1000);
					world.getEntityPooler().addTextPopUp(position.x, position.y + 30f, "+1000", "SCORE");

					if (item.name.equals(EntityID.COMB)) {
						world.setItemDuration(8, combStateArray);
						// The comb swaps both walk frames; the waistcoat doubles the default coin
						// multiplier for its duration and switches to coat frames.
						world.getGameAssets().playerWalkFrames[0] = world.getGameAssets().playerLargeMoustacheWalk0;
						world.getGameAssets().playerWalkFrames[1] = world.getGameAssets().playerLargeMoustacheWalk1;
					}
					if (item.name.equals(EntityID.WAISTCOAT)) {
						world.setItemDuration(10, coatStateArray);
						world.setCoinMultiplier(world.DEFAULT_COIN_MULTIPLIER * 2);
						world.getGameAssets().setPlayerCoatFrames();
					}
				}
			}
		}
		
		// Each coin touched scores 50 and adds the current coin multiplier to the coin total.
		Coin[] coins = world.getEntityPooler().getCoins();
		len = coins.length;
		for(int i = 0; i < len; ++i) {
			Coin coin = coins[i];
			if(coin != null) {
				if (checkCollision(coin, false)) {
					world.getGameAssets().sfxCoin.play(GameAssets.volume);
					coin.dispose();
					world.increaseScore(50);
					world.increaseCoins(world.coinMultiplier);
					world.getEntityPooler().addTextPopUp(position.x, position.y + 30f, "+50", "SCORE");
					world.getScreen().getWorldRenderer().addParticle("PICKUP", 64f, 64f, this.getPosition().x + 32f, this.getPosition().y + 32f);
				}
			}
		}
		
	}
	
	/**
	 * False zeroes the margin. With margin 2 the player box loses 4 on left and bottom and 2 on
	 * right and top, and the obstacle loses 2 on left and bottom and 8 on right and top; a player
	 * at x=40, width 64 spans 44 to 102.
	 */
	private boolean checkCollision(PooledEntity obstacle, boolean padding) {
		float _collisionPadding = collisionPadding;
		if(!padding) {
			_collisionPadding *= 0;
		}
		
		boolean hit = false;
		
		float xL = position.x + (2f * _collisionPadding);
		float xR = (position.x + bounds.width) - _collisionPadding;
		float yT = (position.y + bounds.height) - _collisionPadding;
		float yB = position.y + (2f * _collisionPadding);
		
		float OxL = obstacle.getPosition().x + _collisionPadding;
		float OxR = (obstacle.getPosition().x + obstacle.getBounds().width) - (4f * _collisionPadding);
		float OyT = (obstacle.getPosition().y + obstacle.getBounds().height) - (4f * _collisionPadding);
		float OyB =  obstacle.getPosition().y + _collisionPadding;
		
		//Fix for sneaking through blocks while running
		if(state.equals(EntityStateD.MOVING) && !(OyB > yT)) {
			if(checkCollisionX(xL, xR, OxL, OxR)) hit = true;
		} else {  //All other use cases, need to check horizontal and vertical positions for collision to occur
			if (checkCollisionX(xL, xR, OxL, OxR) && checkCollisionY(yT, yB, OyT, OyB)) hit = true;
		}
		
		return hit;
	}
	
	/**
	 * Hit when the first span's right or left edge lies inside the second span, bounds inclusive:
	 * 30–50 against 40–100 hits through the right edge at 50.
	 */
	public boolean checkCollisionX(float _xL, float _xR, float _OxL, float _OxR) {
		boolean hit = false;
		
		if(_xR >= _OxL && _xR <= _OxR) {
			hit = true;
		} else if(_xL >= _OxL && _xL <= _OxR) {
			hit = true;
		}
		
		return hit;
	}
	
	/**
	 * Same test vertically with the top passed first; hit when either the top or the bottom lies
	 * inside the obstacle's range, inclusive.
	 */
	public boolean checkCollisionY(float _yT, float _yB, float _OyT, float _OyB) {
		boolean hit;
		
		if(_yT >= _OyB && _yT <= _OyT) {
			hit = true;
		} else if(_yB >= _OyB && _yB <= _OyT) {
			hit = true;
		} else {
			hit = false;
		}
		
		return hit;
	}

	public void jump() {
		// If the player can jump and does not have the large comb
		if(canJump && !isEquipped(EntityID.COMB)) {
			tempVelocity = jumpVelocity;
			state = EntityStateD.JUMPING;
			canJump = false;
			world.getGameAssets().sfxJump.play(GameAssets.volume);
		}
	}

	/**
	 * A method that uses the equipped active item and sets it to be in use
	 */
	public void useActive() {
		// Nothing happens with no active item or one already EQUIPPED_USED. The monocle fires the
		// laser once and is marked REMOVING; speed doubles the multiplier for 6; the hair piece
		// halves it for 8, sets the sepia shader, divides base gravity by 1.5 and lengthens slides
		// by 1.5 until resetSlideTime or reset.
		EntityID equippedActive = getEquippedActive();
		if (!equippedActive.equals(EntityID.NONE) && !this.getItemState(equippedActive).equals(EquippedItemsManager.ItemState.EQUIPPED_USED)) {
			if (equippedActive.equals(EntityID.MONOCLE)) {
				world.getScreen().getWorldRenderer().fireLaser = true;
				setItemState(EntityID.MONOCLE, EquippedItemsManager.ItemState.REMOVING);
				world.getGameAssets().sfxShoot.play(GameAssets.volume);
			} else if (equippedActive.equals(EntityID.SPEED)) {
				world.setSpeedMultiplier(2.0f);
				world.setItemDuration(6, speedStateArray);
				setItemState(EntityID.SPEED, EquippedItemsManager.ItemState.EQUIPPED_USED);
				world.getGameAssets().sfxPickup.play(GameAssets.volume);
			} else if (equippedActive.equals(EntityID.HAIR_PIECE)) {
				world.setSpeedMultiplier(0.5f);
				world.setItemDuration(8, hairStateArray);
				setItemState(EntityID.HAIR_PIECE, EquippedItemsManager.ItemState.EQUIPPED_USED);
				world.getGameAssets().sfxPickup.play(GameAssets.volume);
				world.getScreen().getWorldRenderer().getSpriteBatch().setShader(world.getScreen().getWorldRenderer().sepiaShader);
				world.setBaseGravity(world.getBaseGravity() / 1.5f);
				world.resetGravity();
				baseSlideTime *= 1.5f;
			}
		}
	}

	/**
	 * public method that checks if an item is equipped
	 * @param _item item to check against
	 * @return whether the item is in the inventory
	 */
	public boolean isEquipped(EntityID _item) {
		// Every item lookup first maps the ID to its slot, then asks the manager about that slot.
		int slot = equippedItems.getSlotFor(_item);

		return equippedItems.isEquipped(slot, _item);
	}

	/**
	 * The method that returns the active equipped item
	 * @return The item
	 */
	public EntityID getEquippedActive() { return equippedItems.getEquippedActive(); }


	/**
	 * Equips an item to an inventory slot
	 * @param _item the item to apply to the slot
	 */
	public void equipItem(EntityID _item, String _type) {
		int slot = equippedItems.getSlotFor(_item);

		equippedItems.equip(slot, _item, _type);

		// Requested once, when hat and monocle are both held; a failing call is printed so
		// equipping still completes and the flag is still set.
		if(!unlockedAchievementClassy && isEquipped(EntityID.HAT) && isEquipped(EntityID.MONOCLE)) {
			try {
				world.getScreen().getGame().getGoogleInterface().unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
			} catch (Exception ex) {
				System.out.println(ex);
			}
			unlockedAchievementClassy = true;
		}
	}

	/**
	 * Removes an item from the playerInventory
	 * @param _item The item to remove
	 */
	public void removeItem(EntityID _item) {
		int slot = equippedItems.getSlotFor(_item);

		equippedItems.remove(slot, _item);
	}

	public void setItemState(EntityID _item, EquippedItemsManager.ItemState _state) {
		int slot = equippedItems.getSlotFor(_item);

		equippedItems.setItemState(slot, _state);
	}

	public EquippedItemsManager.ItemState getItemState(EntityID _item) {
		int slot = equippedItems.getSlotFor(_item);

		return equippedItems.getItemState(slot, _item);
	}

	public List<EntityID> getEquippedItems() {
		return equippedItems.getEquippeditems();
	}


	public int getSlides() {
		return slides;
	}

	public int getJumps() {
		return jumps;
	}

	public int getLaserCollisions() {
		return laserCollisions;
	}

	public float getSlideTime() {
		return maxSlideTime;
	}

	public float getCurrentSlideTime() {
		return slideTimer;
	}

	public void resetSlideTime() {
		// Undoes the 1.5x slide lengthening from the hair piece.
		baseSlideTime = defaultSlideTime;
	}

	public void reset() {
		// Prepares a new run: counters and timers zeroed, position back to (-64, 36) so the entry
		// walk replays, shadow realigned, all held items removed, walk frames restored, state
		// MOVING.
		canJump = true;
		tempVelocity = jumpVelocity;
		slideTimer = 0;
		baseSlideTime = defaultSlideTime;
		maxSlideTime = 1.25f * 60f;

		slides = 0;
		jumps = 0;
		laserCollisions = 0;


		setPosition(new Vector2(-64f, 36f));
		shadow.setPosition(shadow.getPosition().set(position.x - 17f + (64f - shadow.getBounds().width), shadow.getPosition().y));

		for(EntityID item : getEquippedItems()) {
			removeItem(item);
		}

		world.getGameAssets().resetPlayerFrames();

		setState(EntityStateD.MOVING);
	}
}
