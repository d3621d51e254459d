/*
 * Runs one game session of a side-scrolling runner. It owns the player, the ground, an entity
 * pooler for obstacles, items, scenery, coins and text pop-ups, and a scene2d stage that serves as
 * the pause menu. The screen calls update once per frame: it first consumes flags set by the
 * InputHandler, then, unless the screen reports a pause, rolls random spawns, advances entities,
 * speeds the world up, counts down item timers and adds up distance. Pausing stores the speed and
 * adds the stage to the input multiplexer so the menu buttons get touches, and resuming undoes
 * both. updateEndRunPreferences writes run results to libGDX Preferences as strings; the menu
 * buttons and reset call it, and reset then restores the per-run values for the next run.
 */
package com.privelor.squidrun.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.GoogleInterface;
import com.privelor.squidrun.SquidRunGame;
import com.privelor.squidrun.entities.DynamicEntity.EntityStateD;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.entities.edynamic.Player;
import com.privelor.squidrun.entities.estatic.Coin;
import com.privelor.squidrun.entities.estatic.Ground;
import com.privelor.squidrun.entities.estatic.Scenery;
import com.privelor.squidrun.itemManager.EquippedItemsManager.ItemState;
import com.privelor.squidrun.itemManager.LoadoutManager;
import com.privelor.squidrun.screens.GameScreen;
import com.privelor.squidrun.screens.ScreenManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the state of one run; createWorld builds the preferences, stage and buttons once, and
 * reset restores most per-run fields between runs.
 */
public final class World {
    
    /**
     * Starting world speed in pixels per frame; reset and resetWorldSpeed return to it.
     */
    public static final float DEFAULT_WORLDSPEED = 4f;

    /**
     * Scroll speed in pixels per second, recomputed every unpaused frame from worldSpeed,
     * speedMultiplier and the measured frame rate; both distance values are derived from it.
     */
    private float PIXELS_PER_SECOND;
    
    private Player              player;                 // player
    private Ground              ground;
    private Entity[]            persistentObjects;      // objects within array 'objects' are to always be active until the world is reset
    private EntityPooler        entityPooler;           // reusable entities

    private InputMultiplexer    inputMultiplexer;
    private InputHandler        inputHandler;
    public Stage                stage;


    /**
     * Slot order matters: the item spawn roll picks index 0, 1 or 2, so only the first three
     * entries can ever spawn.
     */
    private List<EntityID> equippedItems; // equipped items to spawn from
    /**
     * Remaining seconds for each active item effect. ItemStateArray does not override equals or
     * hashCode, so keys match by object identity. Entries are only removed by reset's clear, and
     * an expired entry stays in the map at 0.
     */
    private Map<ItemStateArray, Float> itemTimers;
    private ItemStateArray timerArgs;
    /**
     * Seconds accumulated while some item timer is above 1.5, used to emit one pickup particle per
     * full second.
     */
    private float timer;

    /**
     * Checked means sound on: the listener unmutes when checked and mutes otherwise, and reset
     * applies the same rule.
     */
    public ImageButton toggleSoundButton;
    
    /**
     * Stores counters such as COINS, TOP_SCORE and TOP_DISTANCE as strings, which are parsed with
     * Integer.parseInt wherever they are read.
     */
    Preferences gamePreferences;
    /**
     * These three flags are set the first time their condition is met. reset does not clear them,
     * so each achievement check fires at most once per World instance.
     */
    private boolean unlockedAchievementDistance = false;
    private boolean unlockedAchievementCoins = false;
    private boolean unlockedAchievementSpeed = false;

    /**
     * Public and written directly by pauseGame; a value of zero is how resumeGame recognises a
     * paused world.
     */
    public float worldSpeed = DEFAULT_WORLDSPEED; // pixels per frame
    /**
     * Speed saved by pauseGame for resumeGame to restore.
     */
    private float tempWorldSpeed;
    private float parallaxPercentage = 0.4f;
    /**
     * Scales worldSpeed in the pixel-per-second and spawn-pacing maths. SPEED items push it above
     * 1 and HAIR_PIECE below 1, and expired timers ease it back by 0.01 per frame.
     */
    private float speedMultiplier = 1f;

    private final float defaultGravity = 3.25f; // pixels per frame

    /**
     * Gravity that resetGravity returns to. Items may change it through setBaseGravity, and item
     * expiry restores defaultGravity.
     */
    private float baseGravity = defaultGravity;
    private float gravity = baseGravity; // pixels per frame, downward force (negative if upwards)

    /**
     * Frames since the last spawn of each entity type. A spawn only happens
     * once the counter has reached that type's delay, so obstacles stay reachable.
     */
    private int obstacleFrameCounter = 0;
    private int itemFrameCounter = 0;
    private int sceneryFrameCounter = 0;
    private int coinFrameCounter = 0;

    // Time between spawns of obstacles/items/scoring entities in frames.
    private static final float DEFAULT_OBSTACLE_SPAWN_RATE = 150f;
    private static final float DEFAULT_ITEM_SPAWN_RATE = 420f;

    private float obstacleSpawnRate = DEFAULT_OBSTACLE_SPAWN_RATE;
    /**
     * Half the rate, so 75 frames at the start; update shrinks both toward 60 as the run goes on.
     */
    private float obstacleSpawnDelay = obstacleSpawnRate * 0.5f;

    private float itemSpawnRate = DEFAULT_ITEM_SPAWN_RATE;
    /**
     * 280 frames; update changes only itemSpawnRate, not this delay.
     */
    private float itemSpawnDelay = itemSpawnRate - 140f;

    private float scenerySpawnRate = 60f;
    /**
     * Scenery can appear 50 frames after the last one, then with a 1 in 60 chance per frame.
     */
    private float scenerySpawnDelay = scenerySpawnRate - 10f;

    private float coinSpawnRate = 90f;
    /**
     * Coins can appear 45 frames after the last one, then with a 1 in 90 chance per frame.
     */
    private float coinSpawnDelay = coinSpawnRate - 45f;

    /**
     * Grows by the world speed each frame plus whatever increaseScore adds; submitted and stored
     * as the run's score.
     */
    private int score = 0;
    /**
     * Lifetime coin balance, loaded from the COINS preference rather than starting at zero, and
     * written back by updateEndRunPreferences.
     */
    private int coins = 0;

    /**
     * Public and non-final; reset and resetCoinMultiplier both copy it into coinMultiplier.
     */
    public int DEFAULT_COIN_MULTIPLIER = 1;
    public int coinMultiplier = DEFAULT_COIN_MULTIPLIER;
    
    /**
     * Metres covered in this run; prevMetersRun is the last 50 m mark for which a distance pop-up
     * was shown.
     */
    private float metersRun = 0;
    private float prevMetersRun = 0;

    private final int PIXELS_PER_METER = 64;
    /**
     * Recomputed each frame as PIXELS_PER_SECOND / 64 and read by the speed achievement check.
     */
    public float metersPerSecond = 0;

    private GameAssets gameAssets;
    private GameScreen screen;
        
    /**
     * createWorld runs immediately and reads fonts, drawables and the skin from gameAssets, so it
     * must be non-null and ready; the screen is kept because listeners and update reach the pause
     * flag, renderer and game through it.
     */
    public World(GameAssets _gameAssets, GameScreen _screen) {
        gameAssets = _gameAssets;
        screen = _screen;
        createWorld();
    }
    
    /**
     * Instantiates the player, ground, entity pooler, input handling and pause menu.
     */
    private void createWorld() {
        /* Create new preferences. */
        gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
        
        /* Set reusable values */
        coins = Integer.parseInt(gamePreferences.getString("COINS", "0"));
        
        /* Set default values */
        player = new Player(this, EntityID.PLAYER);
        player.create(-64, 36, 30, 64);
        player.createShadow(); // Creates Player shadow.

        // GameAssets is shared, and item expiry swaps its frame arrays, so the plain player frames
        // are restored before a run starts.
        gameAssets.resetPlayerFrames();

        ground = new Ground(this, EntityID.GROUND);
        ground.create(0, -20, 1536, 64);
        
        /* Create array of objects that stay active until the world is reset. */
        persistentObjects = new Entity[2];
        // getObjects hands this array out, with the player at index 0 and the ground at index 1.
        persistentObjects[0] = player;
        persistentObjects[1] = ground;

        /* Create an empty entity pooler. */
        entityPooler = new EntityPooler(this);
        
        /* Load the list of equipped items. */
        equippedItems = LoadoutManager.getEquippedItems();

        itemTimers = new HashMap<>();
                
        /* Create a receiver for keyboard presses and swipes. */
        inputMultiplexer = new InputMultiplexer();
        inputHandler     = new InputHandler(this);

        // The pause menu positions below use this 480 by 320 space, so x = 240 is the horizontal
        // centre.
        stage = new Stage(new StretchViewport(480f, 320f));

        // At first only the gameplay handler is attached; pauseGame adds the stage and resumeGame
        // removes it.
        inputMultiplexer.addProcessor(inputHandler);

        // Marks the best saved distance, for example "120m"; reset places the same marker at x 385
        // or 560, depending on the previous screen.
        entityPooler.addTextPopUp(385, 45, gamePreferences.getString("TOP_DISTANCE", "0") + "m", "DISTANCE");
        
        /* Create buttons */

        if(gamePreferences.getBoolean("MUTED", false)) {
            // A saved mute leaves the button unchecked with the unmute icon; otherwise it is
            // checked with the mute icon, matching the listener's rule that checked means sound
            // on.
            toggleSoundButton = new ImageButton(gameAssets.unmuteButtonDrawable);
        }
        else {
            toggleSoundButton = new ImageButton(gameAssets.muteButtonDrawable);
            toggleSoundButton.setChecked(true);
        }

        toggleSoundButton.setVisible(true);
        toggleSoundButton.getImage().scaleBy(2f);
        // 240 - width - 80 puts the button's right edge 80 units left of the centre.
        toggleSoundButton.setPosition(240f - toggleSoundButton.getWidth() - 80, 112);

        toggleSoundButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                gameAssets.sfxButton.play(GameAssets.volume);

                // Checked means sound on, so the icon becomes the mute icon, audio is unmuted and
                // MUTED = false is stored; the flush writes it to storage at once.
                if (toggleSoundButton.isChecked()) {
                    toggleSoundButton.getStyle().imageUp = gameAssets.muteButtonDrawable;
                    gameAssets.unmute();

                    gamePreferences.putBoolean("MUTED", false);
                    gamePreferences.flush();
                } else {
                    toggleSoundButton.getStyle().imageUp = gameAssets.unmuteButtonDrawable;
                    gameAssets.mute();

                    gamePreferences.putBoolean("MUTED", true);
                    gamePreferences.flush();
                }

            }
        });

        // Added first so the background is drawn beneath the label and buttons.
        stage.addActor(new Image(gameAssets.bgImage));

        Label pauseText = new Label("PAUSED", new Label.LabelStyle(gameAssets.popupFont, Color.WHITE));
        pauseText.setPosition(240f - (pauseText.getWidth()/2), 224f);
        stage.addActor(pauseText);

        TextButton restartButton = new TextButton("Restart", gameAssets.skin);
        restartButton.getStyle().font = gameAssets.medFont;
        restartButton.setWidth(120);
        restartButton.setHeight(45);
        // The other two buttons are stacked below this one with 3-unit gaps: Shop at y = 112 and
        // Menu at y = 64.
        restartButton.setPosition(290f, 160f);
        restartButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameAssets.sfxButton.play(GameAssets.volume);
                // reset in this class reads the previous screen to decide whether to save the run
                // and where to place the distance marker, so it is set before the reset call.
                ScreenManager.getInstance().setPreviousScreen(ScreenManager.SCREEN.GAME);
                getScreen().reset();
            }
        });
        stage.addActor(restartButton);

        TextButton loadoutButton = new TextButton("Shop", gameAssets.skin);
        loadoutButton.getStyle().font = gameAssets.medFont;
        loadoutButton.setWidth(restartButton.getWidth());
        loadoutButton.setHeight(restartButton.getHeight());
        loadoutButton.setPosition(restartButton.getX(), restartButton.getY() - restartButton.getHeight() - 3);
        loadoutButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameAssets.sfxButton.play(GameAssets.volume);

                // Saved before the screen switch so this run's score, distance, coins and totals
                // are stored.
                updateEndRunPreferences();

                ScreenManager.getInstance().show(ScreenManager.SCREEN.LOADOUT);
            }
        });
        stage.addActor(loadoutButton);

        TextButton menuButton = new TextButton("Menu", gameAssets.skin);
        menuButton.getStyle().font = gameAssets.medFont;
        menuButton.setWidth(restartButton.getWidth());
        menuButton.setHeight(restartButton.getHeight());
        menuButton.setPosition(restartButton.getX(), loadoutButton.getY() - loadoutButton.getHeight() - 3);
        menuButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                gameAssets.sfxButton.play(GameAssets.volume);

                updateEndRunPreferences();

                ScreenManager.getInstance().show(ScreenManager.SCREEN.MENU);
            }
        });
        stage.addActor(menuButton);

        Label textUnpause = new Label("Two finger tap to resume", gameAssets.skin);
        textUnpause.setPosition(240f - (textUnpause.getWidth()/2), 25f);
        stage.addActor(textUnpause);
        
        // Added last so it sits on top of the background image.
        stage.addActor(toggleSoundButton);
    }
    
    /**
     * Advances one frame. Input is handled even while paused, so the two-finger tap and the back
     * key still work; everything else runs only when the screen is not paused. Spawn pacing counts
     * frames, whereas item timers step a fixed 1/60 s per frame, and only the particle timer uses
     * delta.
     */
    public void update(float delta) {
        handleInput(delta);

        if(!getScreen().gameSRPaused) {
            /*
            Randomly spawn a specific entity at a specific rate if the frames
            since its last spawn are above its delay.
            */
            if ((int) (Math.random() * (int) Math.ceil(obstacleSpawnRate))
                == ((int) Math.ceil(obstacleSpawnRate) - 1) && obstacleFrameCounter >= obstacleSpawnDelay || obstacleFrameCounter >= 360) {
                // && binds tighter than ||, so an obstacle spawns when a roll of 0 to ceil(rate)-1
                // hits its top value after the delay, or unconditionally after 360 frames. At rate
                // 150 and delay 75 the chance is 1 in 150 per frame from frame 75, and frame 360
                // forces a spawn.
                entityPooler.addObstacle();
                obstacleFrameCounter = 0;
            }
            
            // Uses the same top-value roll as obstacles, but with no forced spawn.
            if ((int) (Math.random() * (int) Math.ceil(itemSpawnRate))
                    == ((int) Math.ceil(itemSpawnRate) - 1) && itemFrameCounter >= itemSpawnDelay) {

                if(!equippedItems.isEmpty()) {
                    // Picks slot 1, 2 or 3 evenly. With only two equipped items a roll of 3 spawns
                    // nothing, yet the counter still resets, so the wait starts over.
                    int itemType = (int)(Math.random() * 3) + 1;

                    if(equippedItems.size() >= itemType) {
                        entityPooler.addItemID(this, equippedItems.get(itemType - 1));
                    }
                }
                itemFrameCounter = 0;
            }
            
            // (int)(random * 60) gives 0 to 59, which is compared with 59.0, so the chance is 1 in
            // 60; this works because the rate is a whole number.
            if ((int) (Math.random() * scenerySpawnRate) == (scenerySpawnRate - 1) && sceneryFrameCounter >= scenerySpawnDelay) {
                entityPooler.addScenery(new Scenery(this, EntityID.SCENERY, Scenery.SceneryType.FOREGROUND));
                sceneryFrameCounter = 0;
            }
            
            if ((int) (Math.random() * coinSpawnRate) == (coinSpawnRate - 1) && coinFrameCounter >= coinSpawnDelay) {
                entityPooler.addCoin(new Coin(this, EntityID.COIN));
                coinFrameCounter = 0;
            }
            
            // The compound assignment casts back to int, so the fraction is dropped each frame:
            // score 10 at speed 4.3 becomes 14.
            score += worldSpeed;

            // Pooled entities update first, then the player, then the ground, all after this
            // frame's spawns.
            entityPooler.update();
            player.update();
            ground.update();
            
            obstacleFrameCounter++;
            itemFrameCounter++;
            sceneryFrameCounter++;
            coinFrameCounter++;

            // Grows by 0.012% per frame until it reaches 13; going from 4 to 13 takes about 9,800
            // frames, roughly 164 s at 60 fps.
            if (worldSpeed < 13) {
                worldSpeed += worldSpeed * 0.00012000000000000002;
            }

            if(obstacleSpawnDelay > 60) {
                // At speed 4 and multiplier 1, the delay and the rate each lose 0.004 frames per
                // frame, so obstacles come sooner as the world speeds up; each stops shrinking at
                // 60.
                obstacleSpawnDelay -= (worldSpeed * speedMultiplier) / 1000.0;
            }

            if(obstacleSpawnRate > 60) {
                obstacleSpawnRate -= (worldSpeed * speedMultiplier) / 1000.0;
            }
            
            if (itemSpawnRate < 2700) {
                // Items get rarer instead: the rate grows by the same amount until it reaches
                // 2700.
                itemSpawnRate += (worldSpeed * speedMultiplier) / 1000.0;
            }

            // Convert the per-frame speed to pixels per second, assuming 60 fps while the frame rate is unknown.
            if (Gdx.graphics.getFramesPerSecond() == 0){
                // At speed 4, multiplier 1 and 60 fps, this gives 240 pixels per second.
                PIXELS_PER_SECOND = (worldSpeed * speedMultiplier) * 60f;
            }
            else {
                PIXELS_PER_SECOND = (worldSpeed * speedMultiplier) * Gdx.graphics.getFramesPerSecond();
            }

            Float itemTimer;

            // Because of the break, only the first timer above 1.5 s adds delta, so several long
            // item effects still emit one pickup particle per second.
            for(Iterator<Float> iterator = itemTimers.values().iterator();
                iterator.hasNext();) {
                itemTimer = iterator.next();
                if(itemTimer > 1.5f) {
                    timer += delta;
                    if(timer >= 1f) {
                        getScreen().getWorldRenderer().addParticle("PICKUP", 64f, 64f, player.getPosition().x + 32f, player.getPosition().y + 16f);
                        timer -= 1f;
                    }
                    break;
                }
            }

            // Putting a value for an existing key is not a structural change, so the put at the
            // end of this loop is allowed during iteration; adding a new key inside it would throw
            // ConcurrentModificationException.
            for(Iterator<ItemStateArray> iterator = itemTimers.keySet().iterator();
                iterator.hasNext();) {

                ItemStateArray itemArgs = iterator.next();
                float _timer = itemTimers.get(itemArgs);

                if(_timer > 0f) {
                    // Steps a fixed 1/60 s whatever delta is. A timer can dip slightly below zero,
                    // for example 0.01 becomes about -0.0067, and its expiry is handled on the
                    // next frame.
                    _timer -= 1/60f;
                }
                else {
                    if(_timer != 0) { // Timer just ran out: reset all values related to the item it belongs to.
                        gameAssets.sfxDead.play(GameAssets.volume);
                        // Pinning the timer to exactly 0 makes this block run once, while later
                        // frames still enter the outer else for the speed easing below.
                        _timer = 0f;

                        // NONE entries come from setItemDuration(null) and
                        // increaseSpeedMultiplerTime, and on expiry they only reset gravity.
                        if(!itemArgs.item.equals(EntityID.NONE)) {
                            if(itemArgs.itemState.equals(ItemState.UNEQUIPPED)) {
                                // An UNEQUIPPED state takes the item off the player; any other
                                // state is applied to it as is.
                                player.removeItem(itemArgs.item);
                            }
                            else {
                                player.setItemState(itemArgs.item, itemArgs.itemState);
                            }

                            /* When removing an item, restore the frames of any other equipped item. */
                            if(itemArgs.item.equals(EntityID.COMB)) {

                                // Puts back the plain first two walk frames, then re-applies the
                                // waistcoat frames if that item is still equipped.
                                gameAssets.playerWalkFrames[0] = gameAssets.playerFrames[0];
                                gameAssets.playerWalkFrames[1] = gameAssets.playerFrames[1];

                                if(player.isEquipped(EntityID.WAISTCOAT)) {
                                    gameAssets.setPlayerCoatFrames();
                                }

                            }
                            else if(itemArgs.item.equals(EntityID.WAISTCOAT)) {

                                // Ending WAISTCOAT returns the coin multiplier to its default and
                                // resets all player frames; the comb walk frames are re-applied if
                                // comb is still equipped.
                                resetCoinMultiplier();
                                gameAssets.resetPlayerFrames();

                                if(player.isEquipped(EntityID.COMB)) {
                                    gameAssets.playerWalkFrames[0] = gameAssets.playerLargeMoustacheWalk0;
                                    gameAssets.playerWalkFrames[1] = gameAssets.playerLargeMoustacheWalk1;
                                }

                            }
                            else if(itemArgs.item.equals(EntityID.HAIR_PIECE)) {
                                /* Restore the default shader. */
                                getScreen().getWorldRenderer().getSpriteBatch().setShader(getScreen().getWorldRenderer().defaultShader);
                            }

                            player.resetSlideTime();
                        }

                        // Every expiry, including NONE entries, restores both base and current
                        // gravity to 3.25.
                        resetBaseGravity();
                        resetGravity();
                    }

                    // Expired SPEED and HAIR_PIECE entries run this every frame from then on,
                    // moving the multiplier 0.01 toward 1 and snapping to exactly 1 once within
                    // 0.01, so 1.5 returns in about 50 frames.
                    if(itemArgs.item.equals(EntityID.SPEED)) {
                        if (speedMultiplier > 1) {
                            speedMultiplier -= 0.01;
                        } else if (speedMultiplier > 0.99f) { // leaves a slow-down by another item alone
                            speedMultiplier = 1f;
                        }
                    }
                    else if(itemArgs.item.equals(EntityID.HAIR_PIECE)) {
                        if (speedMultiplier < 1) {
                            speedMultiplier += 0.01;
                        } else if (speedMultiplier < 1.01f) { // leaves a speed-up by another item alone
                            speedMultiplier = 1f;
                        }
                    }
                }

                // Writes the new value back under the same key object.
                itemTimers.put(itemArgs, _timer);
            }
            
            // Distance per frame is a hundredth of the metres per second: 240 px/s is 3.75 m/s,
            // which adds 0.0375 m.
            metersRun += (PIXELS_PER_SECOND / PIXELS_PER_METER) / 100; // in metres
            metersPerSecond = (PIXELS_PER_SECOND / PIXELS_PER_METER);
            
            // Fires 5 m early: once past 45 m the mark moves to 50, and the pop-up shows the
            // distance plus 5, truncated, so it reads "50m".
            if(metersRun > prevMetersRun + 50 - 5) {
                prevMetersRun += 50;
                entityPooler.addTextPopUp(512, 160, Float.toString(metersRun + 5).split("\\.")[0] + "m", "DISTANCE");
            }
            
            // Checked after this frame's distance and speed are updated.
            updateAchievements();
        }
    }
    
    /**
     * Each check tests an exact value or a narrow window, and its flag stops it from firing again.
     */
    public void updateAchievements() {

        // The integer part stays at 150 for many frames because distance grows in small steps, so
        // this reliably matches once per run.
        if(Integer.parseInt(Float.toString(metersRun).split("\\.")[0]) == 150 && !unlockedAchievementDistance) {

            if (!getScreen().getGame().getGoogleInterface().getSignedIn()) {
            }

            // Attempted whether or not the player is signed in; any exception is printed and the
            // flag is still set.
            try {
                getScreen().getGame().getGoogleInterface().unlockAchievement("ACHIEVEMENT_ID_DISTANCE");
            }
            catch (Exception ex)
            {
                System.out.println(ex);
            }

            unlockedAchievementDistance = true;
        }

        // Only an exact balance of 100 matches; a balance that steps from 99 to 101 does not.
        if(coins == 100 && !unlockedAchievementCoins) {

            if (getScreen().getGame().getGoogleInterface().getSignedIn()) {
                getScreen().getGame().getGoogleInterface().unlockAchievement("ACHIEVEMENT_ID_COINS");
            }

            unlockedAchievementCoins = true;
        }

        // The window 10 to 10.01 m/s equals 640 to 640.64 px/s.
        if(metersPerSecond >= 10 && metersPerSecond < 10.01 && !unlockedAchievementSpeed) {

            if (getScreen().getGame().getGoogleInterface().getSignedIn()) {
                getScreen().getGame().getGoogleInterface().unlockAchievement("ACHIEVEMENT_ID_SPEED");
            }

            unlockedAchievementSpeed = true;
        }
    }
    
    /**
     * Zeroes the speed and routes touches to the pause menu stage. Calling it twice before
     * resumeGame would store 0 in tempWorldSpeed.
     */
    public void pauseGame(boolean showText) {
        tempWorldSpeed = worldSpeed;
        worldSpeed = 0;
        inputMultiplexer.addProcessor(stage);
    }

    /**
     * Same as pauseGame(true).
     */
    public void pauseGame() {
        pauseGame(true);
    }

    public void resumeGame() {
        // Restores only while the speed is still zero, so a speed set during the pause is kept.
        if(worldSpeed == 0) {
            worldSpeed = tempWorldSpeed;
        }
        // Stops the menu buttons from taking touches.
        inputMultiplexer.removeProcessor(stage);
    }

    /**
     * The InputHandler only sets flags, and this method consumes them once per frame. Swipe flags
     * are cleared at the end even while paused, so swipes during a pause are dropped, while
     * USE_ACTIVE stays set until the game is unpaused.
     */
    private void handleInput(float delta) {

        if(!getScreen().gameSRPaused) {

            if(inputHandler.USE_ACTIVE) {
                player.useActive();
                // Cleared so that one press uses the active item once.
                inputHandler.USE_ACTIVE = false;
            }

            // Up takes priority if both swipes arrive in the same frame.
            if (inputHandler.SWIPED_UP) {
                player.jump();
            } else if (inputHandler.SWIPED_DOWN) {
                if (player.getState().equals(EntityStateD.JUMPING) || player.getState().equals(EntityStateD.FALLING)) {
                    // Fast fall: gravity returns to base and then quadruples, from 3.25 to 13 at
                    // default.
                    resetGravity();
                    setGravity(getGravity() * 4);

                    player.setState(EntityStateD.CANCEL_JUMPING);

                    gameAssets.sfxInk.play(GameAssets.volume);
                } else {
                    // On the ground, a down swipe slides only if no cancel-jump is under way, the
                    // player can jump, and COMB is not equipped.
                    if (!player.getState().equals(EntityStateD.CANCEL_JUMPING) && player.canJump && !player.isEquipped(EntityID.COMB)) {
                        player.setState(EntityStateD.SLIDING);
                    }
                }
            }
        }
        // Checked every frame; this method does not clear KeyPressed.
        if(inputHandler.KeyPressed == Input.Keys.BACK) {
            getScreen().pauseSRGame(true);
        }

        // Two finger tap toggles pause.
        if(inputHandler.NO_TOUCHED == 2) {
            if(!getScreen().gameSRPaused) {
                getScreen().pauseSRGame();
            }
            else {
                getScreen().resumeSRGame();
            }
            // Cleared so that one tap toggles only once.
            inputHandler.NO_TOUCHED = 0;
        }

        inputHandler.SWIPED_DOWN = inputHandler.SWIPED_UP = false;
    }
    
    public void reset() {

        // Restarting from the pause menu saves the finished run here. The menu and shop buttons
        // already save before leaving, and the end screen before Again!, so reset skips it then.
        if(ScreenManager.getInstance().getPreviousScreen().equals(ScreenManager.SCREEN.GAME) && !player.getState().equals(EntityStateD.DEAD)) {
            updateEndRunPreferences();
        }

        // The player and pooled entities are cleared before the distance marker is added, so the
        // marker survives into the new run.
        player.reset();                         // Reset player
        entityPooler.reset(true, true, true);   // Reset entity pooler
        
        // Load saved default values
        float markerX = 560f;

        // Coming from the menu, the marker sits at x = 385, as when the world is first created;
        // otherwise it sits at 560.
        if(ScreenManager.getInstance().getPreviousScreen().equals(ScreenManager.SCREEN.MENU)) {
            markerX = 385f;
        }

        entityPooler.addTextPopUp(markerX, 45, gamePreferences.getString("TOP_DISTANCE", "0") + "m", "DISTANCE");

        // Reloaded because the shop can change the loadout between runs.
        equippedItems = LoadoutManager.getEquippedItems();
            
        // Uses baseGravity as it currently stands; only item expiry restores the default base.
        resetGravity();
        // Also sets the multiplier back to 1.
        resetWorldSpeed();
        
        obstacleFrameCounter = 0;
        itemFrameCounter = 0;
        sceneryFrameCounter = 0;
        coinFrameCounter = 0;

        // The spawn pacing shrinks and grows during a run, so each run starts from the first values.
        obstacleSpawnRate = DEFAULT_OBSTACLE_SPAWN_RATE;
        obstacleSpawnDelay = obstacleSpawnRate * 0.5f;
        itemSpawnRate = DEFAULT_ITEM_SPAWN_RATE;

        score = 0;
        coinMultiplier = DEFAULT_COIN_MULTIPLIER;
        
        metersRun = 0;
        prevMetersRun = 0;
        metersPerSecond = 0;
        
        Gdx.app.log("World", String.valueOf(coins));
        // Re-reads the saved balance, so coins that were not saved are dropped; the two logs show
        // the value before and after.
        coins = Integer.parseInt(gamePreferences.getString("COINS", "0"));
        Gdx.app.log("World", String.valueOf(coins));

        inputHandler.reset();

        // Clearing the timers ends item effects without running their expiry code.
        itemTimers.clear();

        // Re-applies the sound setting using the same rule as the listener: checked means sound
        // on.
        if (toggleSoundButton.isChecked()) {
            toggleSoundButton.getStyle().imageUp = gameAssets.muteButtonDrawable;
            gameAssets.unmute();
        } else {
            toggleSoundButton.getStyle().imageUp = gameAssets.unmuteButtonDrawable;
            gameAssets.mute();
        }

        // Leaves the gameplay handler as the only processor and installs the multiplexer, which
        // detaches the pause stage.
        resetInputHandlers();
    }
    
    /**
     * Releases the pooled entities, player, ground and stage; the World is not usable afterwards.
     */
    public void dispose() {
        entityPooler.dispose();
        player.dispose();
        ground.dispose();
        stage.dispose();
    }

    /**
     * Saves the run. Preference values are strings, so each total is parsed, added to and written
     * back, and one flush at the end writes them all. Each call adds the player's current counters
     * to the stored totals.
     */
    public void updateEndRunPreferences() {

        // Whole metres as a string, for example 123.7 becomes "123"; used for the total-distance
        // increment and for TOP_DISTANCE.
        String metersRunString = Float.toString(metersRun).split("\\.")[0];

        GoogleInterface gInterface = getGame().getGoogleInterface();

        if(gInterface.getSignedIn()) {

            gInterface.submitScore(score);

            gInterface.unlockAchievement("ACHIEVEMENT_ID_RUN_1");
            gInterface.unlockAchievement("ACHIEVEMENT_ID_RUN_2");
            if (score >= 75000) {
                gInterface.unlockAchievement("ACHIEVEMENT_ID_SCORE");
            }
            if (player.getSlides() > 0) {
                gInterface.incrementAchievement("ACHIEVEMENT_ID_SLIDES", player.getSlides());
            }
            if (player.getJumps() > 0) {
                gInterface.incrementAchievement("ACHIEVEMENT_ID_JUMPS", player.getJumps());
            }
            if (player.getLaserCollisions() > 0) {
                gInterface.incrementAchievement("ACHIEVEMENT_ID_LASER_COLLISIONS", player.getLaserCollisions());
            }
            // Integer division counts tens of metres and only from 20 m up; for example, 57 m adds
            // 5.
            if(Integer.parseInt(metersRunString)/10 > 1) {
                gInterface.incrementAchievement("ACHIEVEMENT_ID_TOTAL_DISTANCE", (Integer.parseInt(metersRunString)/10));
            }

            // A best score kept while offline is submitted once after sign-in and then zeroed.
            if(Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE", "0")) != 0) {
                gInterface.submitScore(Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE")));
                gamePreferences.putString("OFFLINE_TOP_SCORE", "0");
            }
        }
        else {
            // Offline, only the best score is kept to submit later.
            if(score > Integer.parseInt(gamePreferences.getString("OFFLINE_TOP_SCORE", "0"))) {
                gamePreferences.putString("OFFLINE_TOP_SCORE", Integer.toString(score));
            }
        }

        if(score > Integer.parseInt(gamePreferences.getString("TOP_SCORE", "0"))) {
            gamePreferences.putString("TOP_SCORE", Integer.toString(score));
        }

        if(Integer.parseInt(metersRunString) > Integer.parseInt(gamePreferences.getString("TOP_DISTANCE", "0"))) {
            gamePreferences.putString("TOP_DISTANCE", metersRunString);
        }

        // Overwrites the stored balance, which is correct because coins started from it.
        gamePreferences.putString("COINS", Integer.toString(coins));

        int totalSlides = Integer.parseInt(gamePreferences.getString("TOTAL_SLIDES", "0"));
        gamePreferences.putString("TOTAL_SLIDES", Integer.toString(player.getSlides() + totalSlides));

        int totalJumps = Integer.parseInt(gamePreferences.getString("TOTAL_JUMPS", "0"));
        gamePreferences.putString("TOTAL_JUMPS", Integer.toString(player.getJumps() + totalJumps));

        int totalLaserCollisions = Integer.parseInt(gamePreferences.getString("TOTAL_LASER_COLLISIONS", "0"));
        gamePreferences.putString("TOTAL_LASER_COLLISIONS", Integer.toString(player.getLaserCollisions() + totalLaserCollisions));

        gamePreferences.flush();
    }
    
    public SquidRunGame getGame() {
        return screen.getGame();
    }
    public GameScreen getScreen() {
        return screen;
    }

    public Player getPlayer() {
        return player;
    }
    
    public Ground getGround() {
        return ground;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public Entity[] getObjects() {
        return persistentObjects;
    }
    
    public EntityPooler getEntityPooler() {
        return entityPooler;
    }
    
    public float getGravity() {
        return gravity;
    }
    public void setGravity(float _gravity) {
        gravity = _gravity;
    }
    
    public float getBaseGravity() {
        return baseGravity;
    }
    public void setBaseGravity(float _gravity) {
        baseGravity = _gravity;
    }
    
    /**
     * Current gravity goes back to base, which items may have changed; resetBaseGravity restores
     * the default.
     */
    public void resetGravity() {
        gravity = baseGravity;
    }
    
    public void resetBaseGravity() {
        baseGravity = defaultGravity;
    }
    
    public GameAssets getGameAssets() {
        return gameAssets;
    }
    
    public float getWorldSpeed() {
        return worldSpeed;
    }
    
    /**
     * Also clears the speed multiplier and its time.
     */
    public void resetWorldSpeed() {
        worldSpeed = DEFAULT_WORLDSPEED;
        speedMultiplier = 1f;
        speedMultiplierTime = 0f;
    }
    
    public float getSpeedMultiplier() {
        return speedMultiplier;
    }
    public void setSpeedMultiplier(float _newMultiplier) {
        speedMultiplier = _newMultiplier;
    }

    /**
     * Adds time to an effect. Because keys match by identity, passing the same ItemStateArray
     * object extends its timer, while a new object with equal fields creates a separate entry. A
     * null argument always adds a new NONE entry.
     */
    public void setItemDuration(float _seconds, ItemStateArray args) {

        if(args == null) {
            itemTimers.put(new ItemStateArray(EntityID.NONE, ItemState.REMOVING), _seconds);
        }
        else {
            if(itemTimers.containsKey(args)) {
                itemTimers.put(args, itemTimers.get(args) + _seconds);
            }
            else {
                itemTimers.put(args, _seconds);
            }
        }
    }

    private float speedMultiplierTime = 0;
    public void increaseSpeedMultiplerTime(float _seconds) {
        // Adds a NONE/REMOVING timer; it changes neither speedMultiplier nor speedMultiplierTime.
        setItemDuration(_seconds, null);
    }

    public int getScore() {
        return score;
    }
    public void increaseScore(int _scoreGain) {
        score += _scoreGain;
    }
    
    public int getCoins() {
        return coins;
    }
    public void setCoins(int _coins) {
        coins = _coins;
    }
    public void increaseCoins(int _coinGain) {
        coins += _coinGain;
    }
    public void setCoinMultiplier(int _coinMultiplier) {
        coinMultiplier = _coinMultiplier;
    }
    public void resetCoinMultiplier() {
        coinMultiplier = DEFAULT_COIN_MULTIPLIER;
    }
    
    public float getMetersRun() {
        return metersRun;
    }

    public float getParallaxPercentage() {
        return parallaxPercentage;
    }
    
    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public InputMultiplexer getInputMultiplexer() { return inputMultiplexer; }

    /**
     * Clearing the multiplexer also removes the pause stage if it was attached.
     */
    public void resetInputHandlers() {
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(inputHandler);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * Re-applies the current skin's TextButton style to each button on the pause stage; other
     * actors are left alone.
     */
    public void updateTheme() {

        for (Actor actor : stage.getActors()) {
            if (actor instanceof TextButton) {
                ((TextButton) actor).setSkin(gameAssets.skin);
                ((TextButton) actor).setStyle(gameAssets.skin.get(TextButton.TextButtonStyle.class));
            }
        }

    }

    /**
     * The item and the state to apply when its timer runs out: UNEQUIPPED removes the item, and
     * any other state is set on the player. Without equals or hashCode, it serves as an identity
     * key in itemTimers.
     */
    public static class ItemStateArray {
        Entity.EntityID item;
        ItemState itemState;

        public ItemStateArray(EntityID ent, ItemState state) { item = ent; itemState = state; }
        /**
         * Formats as "item, state" using the enums' toString.
         */
        public String print() { return item + ", " + itemState; }
    }
}
