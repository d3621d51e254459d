/*
 * Plays the run headlessly from the menu and checks what frames, swipes, taps, keys and the pause
 * menu do to the World, its Player and the WorldRenderer. play() goes through the menu, and
 * enterRun() stores the new screen, world, player and renderer, so a test writes its preferences
 * before play() and calls enterRun again after leaving the run. Obstacles keep spawning, so the
 * helpers make outcomes certain: they dispose pooled coins, items or obstacles and move a fresh
 * one onto the squid's head, or they clear obstacles every frame.
 */
package com.privelor.squidrun.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.HeadlessGame;
import com.privelor.squidrun.entities.DynamicEntity.EntityStateD;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.entities.StaticEntity.EntityStateS;
import com.privelor.squidrun.entities.edynamic.Player;
import com.privelor.squidrun.entities.estatic.Coin;
import com.privelor.squidrun.entities.estatic.Item;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.entities.estatic.PooledEntity;
import com.privelor.squidrun.entities.estatic.Scenery;
import com.privelor.squidrun.screens.GameScreen;
import com.privelor.squidrun.screens.LoadoutScreen;
import com.privelor.squidrun.screens.MainMenuScreen;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** The run, entered from the menu's Play, through the GameScreen, World, WorldRenderer and Player it creates. */
public class RunTest {

	/**
	 * JUnit 4 builds a new RunTest for every test method, so each test gets its own HeadlessGame.
	 */
	@Rule
	public final HeadlessGame host = new HeadlessGame();
	/**
	 * Set only by enterRun; the restart test keeps using world after Restart, so it relies on
	 * Restart resetting that same World.
	 */
	private GameScreen run;
	private World world;
	private Player player;
	private WorldRenderer renderer;

	@Before
	public void open() {
		// Runs before any test calls play(), so every run is entered with FIRST_RUN already false.
		host.prefs().putBoolean("FIRST_RUN", false);
	}

	private void play() {
		host.startToMenu();
		enterRun();
	}

	private void enterRun() {
		run = host.enterRun();
		world = HeadlessGame.world(run);
		player = world.getPlayer();
		renderer = run.getWorldRenderer();
	}

	/** Plays and lets the squid walk in to its running spot. */
	private void playWalkedIn() {
		play();
		host.frames(55);
	}

	private Obstacle place(EntityID kind, float x) {
		return HeadlessGame.place(world, kind, x);
	}

	/** Where the squid's head meets what it collects: an edge of the squid must be inside the thing. */
	private Vector2 head() {
		return new Vector2(player.getPosition().x, player.getPosition().y + 40);
	}

	/** Spawns an item as the world does, alone, and lets the squid run into it. */
	private void pickUp(EntityID id) {
		// Disposing every pooled item first leaves the new one as the only item the squid can
		// touch, and addItemID adds it through the pooler, as the world does.
		for (Item item : world.getEntityPooler().getItems()) if (item != null) item.dispose();
		world.getEntityPooler().addItemID(world, id);
		// Only the ALIVE item of this id is moved onto the head, so the single frame that follows
		// makes it meet the squid.
		for (Item item : world.getEntityPooler().getItems())
			if (item != null && item.name == id && item.getState() == EntityStateS.ALIVE) item.setPosition(head());
		host.frames(1);
	}

	private void collectCoin() {
		// Same pattern as pickUp: the old coins are disposed so that only the coin added here can
		// be collected.
		for (Coin coin : world.getEntityPooler().getCoins()) if (coin != null) coin.dispose();
		world.getEntityPooler().addCoin(new Coin(world, EntityID.COIN));
		for (Coin pooled : world.getEntityPooler().getCoins()) if (pooled != null && pooled.getState() == EntityStateS.ALIVE) pooled.setPosition(head());
		host.frames(1);
	}

	/**
	 * Frames in which whatever obstacles spawn are taken away, so the squid lives through long waits.
	 * Without them a spawned obstacle can first reach the squid about 195 frames into a run.
	 */
	private void framesClear(int n) {
		for (int i = 0; i < n; i++) {
			// Disposal comes before each frame, so an obstacle spawned during a frame is gone at
			// the start of the next and never gets the frames it needs to reach the squid.
			for (Obstacle obstacle : world.getEntityPooler().getObstacles()) if (obstacle != null) obstacle.getObstacle().dispose();
			host.frames(1);
		}
	}

	private void press(int keycode) {
		host.input().keyDown(keycode);
		host.frames(1);
		// The key is released after the frame and no frame follows, so the caller's next frames
		// call is the first one to see the key up.
		host.input().keyUp(keycode);
	}

	private void twoFingerTap() {
		// Both pointers go down before the single frame, so that frame sees two touches at once.
		host.touchDown(880, 80, 0);
		host.touchDown(920, 80, 1);
		host.frames(1);
		host.input().touchUp(880, 80, 0, 0);
		host.input().touchUp(920, 80, 1, 0);
	}

	private Actor pauseMenu(String text) {
		// Looks only at the stage's direct actors, not inside groups or tables, and returns the
		// first TextButton or Label whose text matches exactly, or null.
		for (Actor actor : world.stage.getActors()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return actor;
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return actor;
		}
		return null;
	}

	@Test
	public void framesAdvanceScoreDistanceMarkersAndSpawns() {
		host.prefs().putString("TOP_DISTANCE", "123");
		play();
		boolean best = false;
		// TOP_DISTANCE from the preferences shows up as a DISTANCE pop-up reading 123m right after
		// play().
		for (TextPopUp text : world.getEntityPooler().getText())
			best |= text != null && text.getType().equals("DISTANCE") && text.getText().equals("123m");
		assertTrue(best);

		int score = world.getScore();
		host.frames(10);
		// The score gains 4 per frame, so 10 frames give +40; collectCoin and pickUp see the same
		// 4 from their one frame, on top of the coin's 50 or the item's bonus.
		assertEquals(score + 40, world.getScore());
		assertTrue(world.getMetersRun() > 0);

		EnumSet<EntityID> seen = EnumSet.noneOf(EntityID.class);
		boolean marker = false, scrolled = false;
		// Runs for up to 6000 frames and stops once the 50m marker has shown and all four kinds
		// have been seen.
		for (int i = 0; i < 6000 && !(marker && seen.size() == 4); i++) {
			for (Obstacle obstacle : world.getEntityPooler().getObstacles()) {
				if (obstacle == null || obstacle.getObstacle().getState() == EntityStateS.DEAD) continue;
				seen.add(obstacle.getObstacle().name);
				float x = obstacle.getObstacle().getPosition().x;
				// Each live obstacle gets one frame to show that it moves left, and is then
				// disposed so the squid never meets it.
				host.frames(1);
				scrolled |= obstacle.getObstacle().getPosition().x < x;
				obstacle.getObstacle().dispose();
			}
			// A coin or scenery counts as soon as its slot is filled, whatever its state.
			for (Coin coin : world.getEntityPooler().getCoins()) if (coin != null) seen.add(EntityID.COIN);
			for (Scenery scenery : world.getEntityPooler().getScenery()) if (scenery != null) seen.add(EntityID.SCENERY);
			for (TextPopUp text : world.getEntityPooler().getText())
				marker |= text != null && text.getType().equals("DISTANCE") && text.getText().equals("50m");
			host.frames(1);
		}
		// The set must equal these four exactly; items are never added to it.
		assertEquals(EnumSet.of(EntityID.ROCK, EntityID.BRANCH, EntityID.COIN, EntityID.SCENERY), seen);
		assertTrue(marker && scrolled);
	}

	@Test
	public void swipesJumpSlideUnderBranchesAndCancelJumps() {
		playWalkedIn();
		host.swipe(600, 400, 300);
		host.frames(1);
		assertEquals(EntityStateD.JUMPING, player.getState());
		// Sixty cleared frames are enough for the jump to land back in MOVING, and getJumps counts
		// it.
		framesClear(60);
		assertEquals(EntityStateD.MOVING, player.getState());
		assertEquals(1, player.getJumps());

		// The branch at x 72 is met during the slide, and surviving 30 frames under it shows that
		// sliding clears branches.
		place(EntityID.BRANCH, 72);
		host.swipe(600, 300, 400);
		host.frames(1);
		assertEquals(EntityStateD.SLIDING, player.getState());
		host.frames(30);
		assertNotEquals(EntityStateD.DEAD, player.getState());
		assertEquals(1, player.getSlides());

		// The first 40 frames let the slide end. A slide made 5 frames into the next jump gives
		// CANCEL_JUMPING, with gravity at four times the base and a non-zero inkShotY. The
		// cancelled jump still counts, which takes getJumps to 2.
		framesClear(40);
		host.swipe(600, 400, 300);
		framesClear(5);
		host.swipe(600, 300, 400);
		framesClear(1);
		assertEquals(EntityStateD.CANCEL_JUMPING, player.getState());
		assertEquals(world.getBaseGravity() * 4, world.getGravity(), 0);
		assertNotEquals(0f, (float) HeadlessGame.field(renderer, "inkShotY"), 0);
		framesClear(20);
		assertEquals(EntityStateD.MOVING, player.getState());
		assertEquals(2, player.getJumps());
	}

	@Test
	public void coinsAndItemsScoreAndItemsAreEquipped() {
		playWalkedIn();
		int score = world.getScore(), coins = world.getCoins();
		collectCoin();
		// One frame's 4 plus 50 for the coin.
		assertEquals(score + 4 + 50, world.getScore());
		assertEquals(coins + 1, world.getCoins());
		assertTrue(Arrays.stream(world.getEntityPooler().getText()).anyMatch(t -> t != null && t.getText().equals("+50")));

		score = world.getScore();
		pickUp(EntityID.MONOCLE);
		// One frame's 4 plus 1000 for the item; the monocle lands in slot 1 of the equipped items.
		assertEquals(score + 4 + 1000, world.getScore());
		assertTrue(player.isEquipped(EntityID.MONOCLE));
		assertEquals(EntityID.MONOCLE, player.getEquippedItems().get(1));
	}

	@Test
	public void topHatSavesOnceAndIsThenLost() {
		playWalkedIn();
		pickUp(EntityID.HAT);
		// The rock at x 80 reaches the squid within 30 frames; the hat takes the hit, so the squid
		// lives and the hat is unequipped.
		place(EntityID.ROCK, 80);
		host.frames(30);
		assertNotEquals(EntityStateD.DEAD, player.getState());
		assertFalse(player.isEquipped(EntityID.HAT));

		framesClear(90);
		// Slot 0, which held the hat, reads NONE afterwards, and with no hat the same rock kills
		// the squid within 10 frames.
		assertEquals(EntityID.NONE, player.getEquippedItems().get(0));
		place(EntityID.ROCK, 80);
		host.frames(10);
		assertEquals(EntityStateD.DEAD, player.getState());
	}

	@Test
	public void combSmashesObstaclesForEightSeconds() {
		playWalkedIn();
		pickUp(EntityID.COMB);
		PooledEntity rock = place(EntityID.ROCK, 80).getObstacle();
		host.frames(10);
		assertEquals(EntityStateS.DEAD, rock.getState());
		assertNotEquals(EntityStateD.DEAD, player.getState());

		// The bounds bracket 480 frames from pickup: the comb is still on at 1 + 10 + 460 = 471
		// frames and gone 30 frames later, at 501.
		framesClear(460);
		assertTrue(player.isEquipped(EntityID.COMB));
		framesClear(30);
		assertFalse(player.isEquipped(EntityID.COMB));
	}

	@Test
	public void waistcoatDoublesCoinsForTenSeconds() {
		playWalkedIn();
		pickUp(EntityID.WAISTCOAT);
		int coins = world.getCoins();
		collectCoin();
		// Under the waistcoat's multiplier, one coin counts as 2.
		assertEquals(coins + 2, world.getCoins());

		// Pickup, the coin and 605 cleared frames make 607 frames, just past 600, after which
		// coinMultiplier is back to 1.
		framesClear(605);
		assertEquals(1, world.coinMultiplier);
	}

	@Test
	public void leftTouchUsesTheActiveItem() {
		playWalkedIn();
		pickUp(EntityID.MONOCLE);
		PooledEntity rock = place(EntityID.ROCK, 300).getObstacle();
		// A tap at x 50 uses the active item. With the monocle it fires the laser, which destroys
		// the rock at x 300 before the rock reaches the squid.
		host.tap(50, 300);
		host.frames(1);
		assertTrue(renderer.fireLaser);
		host.frames(20);
		assertEquals(EntityStateS.DEAD, rock.getState());
		assertEquals(1, player.getLaserCollisions());
		assertNotEquals(EntityStateD.DEAD, player.getState());
		host.frames(90);

		// The speed item doubles the world's speed multiplier, and after 480 cleared frames the
		// multiplier is back to 1.
		pickUp(EntityID.SPEED);
		host.tap(50, 300);
		host.frames(1);
		assertEquals(2f, world.getSpeedMultiplier(), 0);
		framesClear(480);
		assertEquals(1f, world.getSpeedMultiplier(), 0);
		framesClear(100);

		pickUp(EntityID.HAIR_PIECE);
		host.tap(50, 300);
		host.frames(1);
		framesClear(10);
		// The hair piece halves the speed multiplier and puts sepiaShader on the sprite batch;
		// both are undone within 480 more cleared frames.
		assertEquals(0.5f, world.getSpeedMultiplier(), 0);
		assertSame(renderer.sepiaShader, renderer.getSpriteBatch().getShader());
		framesClear(480);
		assertNotSame(renderer.sepiaShader, renderer.getSpriteBatch().getShader());
	}

	@Test
	public void onlyTheEquippedLoadoutItemsSpawn() {
		// The three loadout slots name HAT, MONOCLE and WAISTCOAT, so every item that spawns while
		// obstacles are cleared must be one of them.
		host.prefs().putString("LOADOUT_SLOT0_ITEM", "HAT").putString("LOADOUT_SLOT1_ITEM", "MONOCLE").putString("LOADOUT_SLOT2_ITEM", "WAISTCOAT");
		play();
		EnumSet<EntityID> spawned = EnumSet.noneOf(EntityID.class);
		// Stops at the first frame in which any item is pooled, or after 6000 frames.
		for (int i = 0; i < 6000 && spawned.isEmpty(); i++) {
			framesClear(1);
			for (Item item : world.getEntityPooler().getItems()) if (item != null) spawned.add(item.name);
		}
		assertFalse(spawned.isEmpty());
		assertTrue(EnumSet.of(EntityID.HAT, EntityID.MONOCLE, EntityID.WAISTCOAT).containsAll(spawned));
	}

	@Test
	public void backKeyTwoFingersAndAppPausePauseTheRun() {
		playWalkedIn();
		press(Input.Keys.BACK);
		assertTrue(run.gameSRPaused);
		// World speed reads 0, and the pause stage joins the input multiplexer so that its buttons
		// receive input.
		assertEquals(0f, world.getWorldSpeed(), 0);
		assertTrue(world.getInputMultiplexer().getProcessors().contains(world.stage, true));
		float meters = world.getMetersRun();
		// a swipe made while paused moves nothing
		host.swipe(600, 400, 300);
		host.frames(10);
		assertEquals(meters, world.getMetersRun(), 0);

		twoFingerTap();
		assertFalse(run.gameSRPaused);
		host.frames(2);
		// Not JUMPING two frames after resuming shows the swipe made during the pause was dropped,
		// not held for later.
		assertNotEquals(EntityStateD.JUMPING, player.getState());
		assertTrue(world.getMetersRun() > meters);

		twoFingerTap();
		assertTrue(run.gameSRPaused);
		twoFingerTap();
		// The third tap resumes the run, so the app pause is what pauses it again and brings up
		// the PAUSED label.
		host.game.pause();
		assertTrue(run.gameSRPaused);
		assertTrue(pauseMenu("PAUSED") != null);
	}

	@Test
	public void pauseMenuRestartsOrSavesTheRunAndLeaves() {
		play();
		host.swipe(600, 400, 300);
		host.frames(60);
		host.game.pause();
		host.tap(pauseMenu("Restart"));
		// Each way out saves the jumps to TOTAL_JUMPS, which adds up across runs: 1 after Restart,
		// 2 after Menu and 3 after Shop.
		assertEquals("1", host.prefs().getString("TOTAL_JUMPS"));
		assertEquals(0, world.getScore());
		assertFalse(run.gameSRPaused);
		// the new run starts at the first spawn pacing
		assertEquals(150f, (float) HeadlessGame.field(world, "obstacleSpawnRate"), 0);
		assertEquals(75f, (float) HeadlessGame.field(world, "obstacleSpawnDelay"), 0);
		assertEquals(420f, (float) HeadlessGame.field(world, "itemSpawnRate"), 0);

		host.swipe(600, 400, 300);
		host.frames(60);
		host.game.pause();
		host.tap(pauseMenu("Menu"));
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
		assertEquals("2", host.prefs().getString("TOTAL_JUMPS"));

		// The menu is already showing, so the run is entered without startToMenu.
		enterRun();
		host.swipe(600, 400, 300);
		host.frames(60);
		host.game.pause();
		host.tap(pauseMenu("Shop"));
		assertTrue(host.game.getScreen() instanceof LoadoutScreen);
		assertEquals("3", host.prefs().getString("TOTAL_JUMPS"));
	}

	@Test
	public void resizingTheRendererAgainScalesTheWorldOnlyOnce() {
		play();
		float width = player.getBounds().width;
		// Two resizes must apply the HEIGHT / 320 scale only once: with a HEIGHT of 480, a width
		// of 10 becomes 15, not 22.5.
		renderer.resize(HeadlessGame.WIDTH, HeadlessGame.HEIGHT);
		renderer.resize(HeadlessGame.WIDTH, HeadlessGame.HEIGHT);
		assertEquals(width * HeadlessGame.HEIGHT / 320, player.getBounds().width, 0.001f);
	}

	@Test
	public void soundButtonMutesAndTheChoiceLasts() {
		playWalkedIn();
		host.game.pause();
		// Muting sets GameAssets.volume to 0 and stores MUTED; the volume stays 0 through a
		// Restart and through a disposed and restarted game.
		host.tap(world.toggleSoundButton);
		assertEquals(0f, GameAssets.volume, 0);
		assertTrue(host.prefs().getBoolean("MUTED"));

		host.tap(pauseMenu("Restart"));
		assertEquals(0f, GameAssets.volume, 0);
		host.game.dispose();
		host.start();
		assertEquals(0f, GameAssets.volume, 0);

		host.frames(160);
		enterRun();
		host.game.pause();
		host.tap(world.toggleSoundButton);
		// A second tap brings the volume back to DEFAULT_VOLUME and clears MUTED.
		assertEquals(GameAssets.DEFAULT_VOLUME, GameAssets.volume, 0);
		assertFalse(host.prefs().getBoolean("MUTED"));
	}

	@Test
	public void christmasRunLeavesFootprintsAndSlidePrintsInFallingSnow() {
		host.prefs().putString("THEME", "XMAS");
		playWalkedIn();
		// Footprints already exist after the walk-in, and the test keeps this map to read it again
		// after the slide.
		Map<?, Float> footPrints = HeadlessGame.field(renderer, "footPrints");
		assertFalse(footPrints.isEmpty());
		float snowY = host.game.gameAssets.snowPosition.y;

		host.swipe(600, 300, 400);
		host.frames(2);
		// Two frames into a slide, the slide print is at x 0. Sixty frames later it has scrolled
		// below 0, a footprint has moved under x 40, and the snow has fallen.
		assertEquals(0f, host.game.gameAssets.slidePrintX, 0);
		host.frames(60);
		assertTrue(host.game.gameAssets.slidePrintX < 0);
		assertTrue(footPrints.values().stream().anyMatch(x -> x < 40));
		assertNotEquals(snowY, host.game.gameAssets.snowPosition.y, 0);
	}
}
