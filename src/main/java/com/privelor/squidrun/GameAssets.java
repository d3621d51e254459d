/*
 * Loads the game's textures, skins, fonts, animations, music and sound effects when constructed,
 * and exposes them as public fields for other code to read and draw. Many assets exist as a
 * Default and an Xmas variant; setTheme copies the chosen variant into the unsuffixed fields and
 * saves the choice as a preference, so those fields stay null until setTheme has run once. The
 * static items table drives itemTextures by row order, and the player frame arrays are rewritten
 * in place by resetPlayerFrames and setPlayerCoatFrames. Loading goes through Gdx.files and
 * creates textures, so construction must wait until the libGDX application has started.
 */
package com.privelor.squidrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.itemManager.LoadoutManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jrenner.smartfont.SmartFontGenerator;

public class GameAssets {

	/**
	 * Holds the last value passed to setTheme; starting at DEFAULT does not mean the Default
	 * textures are assigned, because only setTheme fills the unsuffixed fields.
	 */
	public Theme theme = Theme.DEFAULT;
	/**
	 * Each value selects one branch in setTheme, and its name is what setTheme saves under the
	 * "THEME" preference key, so renaming a value changes what is stored.
	 */
	public static enum Theme{
		DEFAULT,
		XMAS
	}

	// Configuration Constants
	public static String[][] items = {{Entity.EntityID.HAIR_PIECE.toString(), "Timeless Hair Piece", ""+LoadoutManager.SlotType.HEAD, "active", "This hair cut will take you back to the golden age of film with its sepia inducing qualities and classic style. Take a time out with this timeless hair piece",
		"Slows down time for a short period", "150", "ITEM_PURCHASED_"+Entity.EntityID.HAIR_PIECE.toString()}, 

		{Entity.EntityID.HAT.toString(), "Top Hat", ""+LoadoutManager.SlotType.HEAD, "passive", "A classy gentlesquid is not complete without his top hat! Deceptively simple with its glossy black finish and striking red ribbon, this piece of attire will grab the attention of all those around!",
			"Protects you the next time you hit an obstacle", "100", "ITEM_PURCHASED_"+Entity.EntityID.HAT.toString()},

			{Entity.EntityID.MONOCLE.toString(), "Monocle", ""+LoadoutManager.SlotType.FACE, "active", "The monocle is a widely idolised piece of functional attire... Especially when it shoots lasers! Pew pew pew your way to the top of many an exquisite party with this tremendous feat of engineering",
			"Shoots a laser that destroys any obstacles in its path", "100", "ITEM_PURCHASED_"+Entity.EntityID.MONOCLE.toString()},

			{Entity.EntityID.COMB.toString(), "Moustache Comb", ""+LoadoutManager.SlotType.FACE, "passive", "Everyone knows that a moustache is only as good as its carer! Introducing the moustache comb, a simple yet effective way of bringing out the best in any moustache. It's also a little bit magic...", 
			"Increases moustache size and durability significantly for a short period, destroying anything it touches", "150", "ITEM_PURCHASED_"+Entity.EntityID.COMB.toString()},

			{Entity.EntityID.SPEED.toString(), "Energy Drink", ""+LoadoutManager.SlotType.BODY, "active", "Even gentlesquids get tired and you are no exception. This energy drink we found on the surface really gives you a kick in the proverbial rear end!", 
			"Increases speed significantly for a short period of time", "75", "ITEM_PURCHASED_"+Entity.EntityID.SPEED.toString()},

			{Entity.EntityID.WAISTCOAT.toString(), "Snazzy Waistcoat", ""+LoadoutManager.SlotType.BODY, "passive", "The measure of true gentlesquid-ly success is found in the waistcoat and it doesn't get better than this one! 'The rich get richer' isn't thrown around for no reason...", 
			"All coins collected are worth double", "50", "ITEM_PURCHASED_"+Entity.EntityID.WAISTCOAT.toString()}
	};

	/**
	 * Maps each item EntityID, plus NONE, to a type string. It is shared by all instances and is
	 * read-only after the static block runs.
	 */
	public static Map<Entity.EntityID, String> itemTypes;
	static {
		// Built as an ordinary mutable map first, because the read-only wrapper applied below
		// cannot be filled.
		Map<Entity.EntityID, String> aMap = new HashMap<Entity.EntityID, String>();
		aMap.put(Entity.EntityID.HAIR_PIECE, "ACTIVE");
		aMap.put(Entity.EntityID.HAT, "ACTIVE");
		aMap.put(Entity.EntityID.MONOCLE, "ACTIVE");
		aMap.put(Entity.EntityID.COMB, "ACTIVE");
		aMap.put(Entity.EntityID.SPEED, "ACTIVE");
		aMap.put(Entity.EntityID.WAISTCOAT, "ACTIVE");
		aMap.put(Entity.EntityID.NONE, "NULL");

		// The wrapper rejects writes: a later put on itemTypes throws
		// UnsupportedOperationException instead of changing the table.
		itemTypes = Collections.unmodifiableMap(aMap);
	}

	public static String[] shopQuips = {"do not recycle", "100% human rubbish", "not suitable for barnacles", "feel free to browse",
		"my retail license IS valid", "guaranteed to 'go fast'", "'it's nearly over 9000'", "we actually have no use for coins", 
		"made with quality human disposables", "my booty is the best booty", "winter has come"};

	/**
	 * Neither field is final, so changing DEFAULT_VOLUME before unmute changes the level that
	 * unmute restores.
	 */
	public static float DEFAULT_VOLUME = 1.0f;
	/**
	 * Static, so mute and unmute on any instance change the value every reader of
	 * GameAssets.volume sees. It starts at 1.0, but the music tracks are not set to it when they
	 * are loaded.
	 */
	public static float volume = DEFAULT_VOLUME;

	// Buffer colour
	public float[] bufferColour = {0.30f, 0.82f, 0.98f};

	public Texture splashTexture;

	/**
	 * Loaded in a field initializer, which runs before the constructor body, so this texture and
	 * the two skins below are created before setupTextures starts.
	 */
	public Texture slidePrint = new Texture(Gdx.files.internal("misc/xmas/slide_print.png"));
	/**
	 * Starts at the negative of slidePrintWidth (-84 against 84), which places the print's right
	 * edge at x = 0.
	 */
	public float slidePrintX = -84;
	public float slidePrintWidth = 84;

	// UI
	public Skin skin;
	/**
	 * Both skins are loaded up front; skin points at one of them only after setTheme.
	 */
	public Skin defaultSkin = new Skin(Gdx.files.internal("UI/sr_skin/uiskin.json"));
	public Skin xmasSkin = new Skin(Gdx.files.internal("UI/sr_skin/xmas/uiskin.json"));

	/**
	 * Only file handles are created here; nothing reads these pack files in this class.
	 */
	public FileHandle buttonTexture = Gdx.files.internal("UI/buttons.pack");
	public FileHandle gButtonTexture = Gdx.files.internal("UI/g+/output/g+_buttons.pack");

	public Texture itemShadowTexture;

	/**
	 * Built in setupTextures from muteButton and unmuteButton, so those textures must be loaded
	 * before the drawables are made.
	 */
	public SpriteDrawable muteButtonDrawable, unmuteButtonDrawable;

	/**
	 * For each Default/Xmas pair the unsuffixed field is the one callers should draw, and setTheme
	 * assigns it. Fields without a pair are loaded once and are the same in both themes.
	 */
	public Texture
	scoreBGTextureDefault,
	scoreBGTextureXmas,
	scoreBGTexture,

	shopTitleBoardDefault, 
	shopTitleBoardXmas, 
	shopTitleBoard, 

	notificationBadge,

	iconEquipped,

	startText,

	muteButton,
	unmuteButton,

	statsIconTexture,
	leaderboardIconTexture,
	achievementsIconTexture,
	shopIconTexture,

	tutorialOverlay;

	// Shop UI BG
	public Texture shopBG;

	// Title Screen
	public Texture
	shopKeeperTextureDefault,
	shopKeeperTextureXmas,
	shopKeeperTexture,

	titleTextureDefault,
	titleTextureXmas,
	titleTexture,

	bgImage,

	distanceMarkerTextureDefault,
	distanceMarkerTextureXmas,
	distanceMarkerTexture;

	// Game Backgrounds
	public float
	currentFrontBackgroundX = 0,
	currentMiddleBackgroundX = 0,
	currentBackBackgroundX = 0,
	currentCloudsBackgroundX = 0;

	/**
	 * backgroundGrassTextureClouds has a single variant, so setTheme leaves it unchanged.
	 */
	public Texture 
	backgroundGrassTextureFrontDefault,
	backgroundGrassTextureFrontXmas,
	backgroundGrassTextureFront,

	backgroundGrassTextureMiddleDefault,
	backgroundGrassTextureMiddleXmas,
	backgroundGrassTextureMiddle,

	backgroundGrassTextureBackDefault,
	backgroundGrassTextureBackXmas,
	backgroundGrassTextureBack,

	backgroundGrassTextureClouds;

	// Snow
	public Texture snowFlakeTexture, snowTexture;
	public Vector2 snowPosition = new Vector2(0,0);
	public float snowFallSpeed = 0.2f;

	// World Components
	public Texture
	rockTextureDefault,
	rockTextureXmas,
	rockTexture,

	rockTexture2Default,
	rockTexture2Xmas,
	rockTexture2,

	branchTexture1Default,
	branchTexture1Xmas,
	branchTexture1,

	branchTexture1BottomDefault,
	branchTexture1BottomXmas,
	branchTexture1Bottom,

	grassTextureDefault,
	grassTextureXmas,
	grassTexture,

	grassTextureAltDefault,
	grassTextureAltXmas,
	grassTextureAlt,

	treeTexture1Default,
	treeTexture1Xmas,
	treeTexture1,

	treeTexture2Default,
	treeTexture2Xmas,
	treeTexture2,

	grassTuftTexture1Default,
	grassTuftTexture1Xmas,
	grassTuftTexture1,

	grassTuftTexture2Default,
	grassTuftTexture2Xmas,
	grassTuftTexture2,

	// Sky Components
	skyTexture;

	// Items
	public Texture 
	speedTexture,
	monocleTexture, 
	timelessHairTexture,
	hatTextureDefault,
	hatTextureXmas,
	hatTexture,
	coatTexture,
	combTexture,
	laserTexture;

	// Ink
	public Texture inkSheet;
	/**
	 * Nine equal slices of inkSheet, in left-to-right order.
	 */
	public TextureRegion[] inkFrames;
	public TextureRegion inkCurrentFrame;
	public Animation<TextureRegion> inkAnimation;
	/**
	 * Set to zero in setupTextures; this class does not advance it.
	 */
	public float inkStateTime;

	// Coins
	public Texture coinSheet;
	/**
	 * Nine slices of coinSheet, in left-to-right order.
	 */
	public TextureRegion[] coinFrames;
	public Animation<TextureRegion> coinAnimation;

	//Crates
	public Texture crateSheet;
	/**
	 * Twenty-five slices of crateSheet, in left-to-right order.
	 */
	public TextureRegion[] crateFrames;
	public Animation<TextureRegion> crateAnimation;

	// Player
	public Texture playerSheet, playerCoatSheet;

	/**
	 * playerFrames and playerCoatFrames are the nine cells of a 3x3 grid in row order. Indices 0
	 * and 1 feed walking, 2 jumping, 3 shooting and 6 to 8 sliding; 4 and 5 are not used in this
	 * class.
	 */
	public TextureRegion[] playerFrames, playerCoatFrames, playerWalkFrames;
	/**
	 * Whole-image regions, one texture each. setTheme chooses the Default or Xmas pair for the
	 * unsuffixed fields.
	 */
	public TextureRegion 
	playerLargeMoustacheWalk0Default,
	playerLargeMoustacheWalk0Xmas,
	playerLargeMoustacheWalk0,

	playerLargeMoustacheWalk1Default,
	playerLargeMoustacheWalk1Xmas,
	playerLargeMoustacheWalk1;

	/**
	 * These arrays hold the same TextureRegion objects as playerFrames or playerCoatFrames, not
	 * copies, and they are the arrays passed to the animations.
	 */
	public TextureRegion[] playerJumpFrames;
	public TextureRegion[] playerShootFrames;
	public TextureRegion[] playerSlideFrames;
	/**
	 * Not assigned in this class.
	 */
	public TextureRegion playerCurrentFrame;

	/**
	 * Only the walk animation is ever replaced, by updateAnimationSpeed and resetAnimationSpeed;
	 * the other three keep the durations set in setupTextures.
	 */
	public Animation<TextureRegion> playerWalkAnimation;
	public Animation<TextureRegion> playerJumpAnimation;
	public Animation<TextureRegion> playerShootAnimation;
	public Animation<TextureRegion> playerSlideAnimation;
	public Texture playerShadowTexture, playerGhost;

	/**
	 * Set to zero in setupTextures and in resetAnimationSpeed; nothing else here changes it.
	 */
	public float stateTime;

	/**
	 * Keyed by the EntityID name in column 0 of items. The hat entry holds hatTextureDefault after
	 * construction and hatTexture after each setTheme.
	 */
	public Map<String, Texture> itemTextures = new HashMap<String, Texture>();

	// Music
	public Music mainTheme;
	public Music shopTheme;

	// Sound FX
	public Sound
	sfxJump,
	sfxCoin,
	sfxLosePickup,
	sfxPickup,
	sfxExplosion,
	sfxShortExplosion,
	sfxSlide,
	sfxHit,
	sfxButton,
	sfxInk,
	sfxDead,
	sfxShoot;

	// Fonts
	public BitmapFont 
	standardFont, 
	smallFont, 
	medFont;

	public BitmapFont uiFontStd;
	public BitmapFont popupFont;
	public Color popupFontColour;
	/**
	 * Color.valueOf reads RRGGBBAA hex, so "ffffffff" is opaque white. popupFontColour is set from
	 * one of these two by setTheme.
	 */
	public Color popupFontColourDefault = Color.valueOf("ffffffff");
	public Color popupFontColourXmas = Color.valueOf("67824eff");

	// Constructor
	public GameAssets(){

		// No theme is applied here, so scoreBGTexture, skin, rockTexture and the other unsuffixed
		// fields stay null until the caller runs setTheme.
		setupTextures();

	}

	/**
	 * Loads assets in a fixed order: fonts, UI textures, environment, items, the itemTextures map,
	 * sliced animations, then audio. Later steps use fields set by earlier ones: the mute
	 * drawables need their textures, and the walk, jump, shoot and slide arrays need playerFrames.
	 */
	private void setupTextures() {
		// Every font below is made through this generator from a TTF file, a cache name and a
		// pixel size.
		SmartFontGenerator fontGen = new SmartFontGenerator();
		FileHandle pskFile = Gdx.files.internal("UI/sr_skin/fonts/prstartk.ttf");
		Gdx.files.internal("UI/sr_skin/fonts/TECHKR__.ttf");
		FileHandle greenscrFile = Gdx.files.internal("UI/sr_skin/fonts/Greenscr.ttf");

		standardFont = fontGen.createFont(pskFile, "psk-std", 16);
		// Turning off integer positions lets text be drawn at fractional coordinates instead of
		// being snapped to whole pixels, which keeps scaled or moving text smooth. Each font below
		// does the same.
		standardFont.setUseIntegerPositions(false);

		medFont = fontGen.createFont(greenscrFile, "greenscr-12", 12);
		medFont.setUseIntegerPositions(false);

		smallFont = fontGen.createFont(pskFile, "psk-small", 8);
		smallFont.setUseIntegerPositions(false);

		popupFont = fontGen.createFont(pskFile, "psk-popup", 24);
		popupFont.setUseIntegerPositions(false);

		uiFontStd = fontGen.createFont(greenscrFile, "greenscr-12", 12);
		uiFontStd.setUseIntegerPositions(false);

		snowFlakeTexture = new Texture(Gdx.files.internal("UI/snow_flake.png"));

		scoreBGTextureDefault = new Texture(Gdx.files.internal("UI/Score BG.png"));
		scoreBGTextureXmas = new Texture(Gdx.files.internal("UI/xmas/Score BG.png"));

		shopTitleBoardDefault = new Texture(Gdx.files.internal("UI/bg_shop.png"));
		shopTitleBoardXmas = new Texture(Gdx.files.internal("UI/xmas/bg_shop.png"));

		distanceMarkerTextureDefault = new Texture(Gdx.files.internal("UI/distance_marker.png"));
		distanceMarkerTextureXmas = new Texture(Gdx.files.internal("UI/xmas/distance_marker.png"));

		startText = new Texture(Gdx.files.internal("UI/touch_to_play.png"));

		bgImage = new Texture(Gdx.files.internal("misc/black.png"));

		notificationBadge = new Texture(Gdx.files.internal("UI/notification_badge.png"));

		iconEquipped = new Texture(Gdx.files.internal("UI/equipped_icon.png"));

		tutorialOverlay = new Texture(Gdx.files.internal("UI/tutorial/tutorial.png"));

		shopKeeperTextureDefault = new Texture(Gdx.files.internal("character/shop_keeper.png"));
		shopKeeperTextureXmas = new Texture(Gdx.files.internal("character/xmas/shop_keeper.png"));

		shopBG = new Texture(Gdx.files.internal("UI/shop_bg.png"));

		// Mute Button
		muteButton = new Texture(Gdx.files.internal("UI/mute.png"));
		unmuteButton = new Texture(Gdx.files.internal("UI/unmute.png"));
		// Each drawable wraps a new Sprite of the texture just loaded, so it depends on the
		// texture having been created first.
		muteButtonDrawable = new SpriteDrawable(new Sprite(muteButton));
		unmuteButtonDrawable = new SpriteDrawable(new Sprite(unmuteButton));

		// Social Icons
		statsIconTexture = new Texture(Gdx.files.internal("UI/icons/stats.png"));
		leaderboardIconTexture = new Texture(Gdx.files.internal("UI/icons/leaderboard.png"));
		achievementsIconTexture = new Texture(Gdx.files.internal("UI/icons/achievements.png"));
		shopIconTexture = new Texture(Gdx.files.internal("UI/icons/loadout.png"));

		// LOGO
		splashTexture = new Texture(Gdx.files.internal("splash.png"));
		// Nearest filtering keeps pixel art sharp when scaled, with no blurring between texels.
		splashTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		// Menu Title Texture
		titleTextureDefault = new Texture(Gdx.files.internal("MenuBG.png"));
		titleTextureXmas = new Texture(Gdx.files.internal("xmas/MenuBG.png"));
		titleTextureDefault.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		// Setup Textures
		rockTextureDefault = new Texture(Gdx.files.internal("environment/rock.png"));
		rockTextureXmas = new Texture(Gdx.files.internal("environment/xmas/rock.png"));

		rockTexture2Default = new Texture(Gdx.files.internal("environment/rock_alt.png"));
		rockTexture2Xmas = new Texture(Gdx.files.internal("environment/xmas/rock_alt.png"));

		branchTexture1Default = new Texture(Gdx.files.internal("environment/tree_branch.png"));
		branchTexture1Xmas = new Texture(Gdx.files.internal("environment/xmas/tree_branch.png"));

		branchTexture1BottomDefault = new Texture(Gdx.files.internal("environment/tree_branch_bottom.png"));
		branchTexture1BottomXmas = new Texture(Gdx.files.internal("environment/xmas/tree_branch_bottom.png"));

		grassTextureDefault = new Texture(Gdx.files.internal("environment/ground_grass.png"));
		grassTextureXmas = new Texture(Gdx.files.internal("environment/xmas/ground_grass.png"));

		grassTextureAltDefault = new Texture(Gdx.files.internal("environment/ground_grass_alt.png"));
		grassTextureAltXmas = new Texture(Gdx.files.internal("environment/xmas/ground_grass_alt.png"));

		backgroundGrassTextureFrontDefault = new Texture(Gdx.files.internal("environment/background_grass_front.png"));
		backgroundGrassTextureFrontXmas = new Texture(Gdx.files.internal("environment/xmas/background_grass_front.png"));

		backgroundGrassTextureMiddleDefault = new Texture(Gdx.files.internal("environment/background_grass_middle.png"));
		backgroundGrassTextureMiddleXmas = new Texture(Gdx.files.internal("environment/xmas/background_grass_middle.png"));

		backgroundGrassTextureBackDefault = new Texture(Gdx.files.internal("environment/background_grass_back.png"));
		backgroundGrassTextureBackXmas = new Texture(Gdx.files.internal("environment/xmas/background_grass_back.png"));

		backgroundGrassTextureClouds = new Texture(Gdx.files.internal("environment/background_grass_clouds.png"));

		snowTexture = new Texture(Gdx.files.internal("environment/xmas/snow.png"));

		treeTexture1Default = new Texture(Gdx.files.internal("environment/scenery_tree1.png"));
		treeTexture1Xmas = new Texture(Gdx.files.internal("environment/xmas/scenery_tree1.png"));

		treeTexture2Default = new Texture(Gdx.files.internal("environment/scenery_tree2.png"));
		treeTexture2Xmas = new Texture(Gdx.files.internal("environment/xmas/scenery_tree2.png"));

		grassTuftTexture1Default = new Texture(Gdx.files.internal("environment/grass_tuft1.png"));
		grassTuftTexture1Xmas = new Texture(Gdx.files.internal("environment/xmas/grass_tuft1.png"));

		grassTuftTexture2Default = new Texture(Gdx.files.internal("environment/grass_tuft2.png"));
		grassTuftTexture2Xmas = new Texture(Gdx.files.internal("environment/xmas/grass_tuft2.png"));

		skyTexture = new Texture(Gdx.files.internal("environment/sky.png"));

		// Items
		hatTextureDefault = new Texture(Gdx.files.internal("items/top_hat.png"));
		hatTextureXmas = new Texture(Gdx.files.internal("items/xmas/top_hat.png"));

		timelessHairTexture = new Texture(Gdx.files.internal("items/30s_hair.png"));

		monocleTexture = new Texture(Gdx.files.internal("items/monocle.png"));

		speedTexture = new Texture(Gdx.files.internal("items/speed.png"));

		itemShadowTexture = new Texture(Gdx.files.internal("misc/item_shadow.png"));

		laserTexture = new Texture(Gdx.files.internal("misc/laser.png"));

		combTexture = new Texture(Gdx.files.internal("items/comb.png"));

		coatTexture = new Texture(Gdx.files.internal("items/waistcoat.png"));

		// Keys come from items rows 0 to 5 by position, so reordering the items table moves
		// textures onto the wrong item. The hat uses the Default texture until setTheme replaces
		// the entry.
		itemTextures.put(items[0][0], timelessHairTexture);
		itemTextures.put(items[1][0], hatTextureDefault);
		itemTextures.put(items[2][0], monocleTexture);
		itemTextures.put(items[3][0], combTexture);
		itemTextures.put(items[4][0], speedTexture);
		itemTextures.put(items[5][0], coatTexture);

		// INK
		inkSheet = new Texture(Gdx.files.internal("misc/ink_animation.png"));

		// Splits the sheet into nine cells of equal width and full height, which gives a single
		// row, tmp[0]. The width uses integer division, so a 900-pixel sheet gives 100-pixel cells
		// and a 905-pixel sheet also gives 100-pixel cells, with the last 5 pixels left out.
		TextureRegion[][] tmp = TextureRegion.split(inkSheet, inkSheet.getWidth()/9, inkSheet.getHeight());
		inkFrames = new TextureRegion[9];
		int index = 0;
		for(int i=0; i<9; i++){
			inkFrames[index++] = tmp[0][i];
		}
		// At 0.05 s per frame the nine ink frames take 0.45 s per pass. The raw Animation
		// constructor is used, so the assignment is unchecked.
		inkAnimation = new Animation(0.05f, inkFrames);
		inkStateTime = 0f;

		// COINS
		coinSheet = new Texture(Gdx.files.internal("misc/coin_animation.png"));

		tmp = TextureRegion.split(coinSheet, coinSheet.getWidth()/9, coinSheet.getHeight());
		coinFrames = new TextureRegion[9];
		index = 0;
		for(int i=0; i<9; i++){
			coinFrames[index++] = tmp[0][i];
		}
		// Nine frames at 0.1 s each make a 0.9 s coin cycle.
		coinAnimation = new Animation(0.1f, coinFrames);

		// CRATES
		crateSheet = new Texture(Gdx.files.internal("misc/container_anim.png"));

		// The sheet is a single row of 25 cells, each one twenty-fifth of the width.
		tmp = TextureRegion.split(crateSheet, crateSheet.getWidth()/25, crateSheet.getHeight());
		crateFrames = new TextureRegion[25];
		index = 0;
		for(int i=0; i<25; i++){
			crateFrames[index++] = tmp[0][i];
		}
		// At 1.25 s per frame, 25 frames span 31.25 s.
		crateAnimation = new Animation(1.25f, crateFrames);
		// NORMAL plays once: after the last frame's time has passed, the animation keeps returning
		// that last frame instead of wrapping.
		crateAnimation.setPlayMode(Animation.PlayMode.NORMAL);

		// Player
		playerSheet = new Texture(Gdx.files.internal("character/squid.png"));

		// Splits the sheet into a 3x3 grid. The nested loop copies it in row order, so cell [i][j]
		// lands at index i*3+j; for example tmp[2][0] becomes index 6, the first slide frame.
		tmp = TextureRegion.split(playerSheet, playerSheet.getWidth()/3, playerSheet.getHeight()/3);
		playerFrames = new TextureRegion[9];
		index = 0;
		for(int i=0; i<3; i++){
			for(int j=0; j<3; j++){
				playerFrames[index++] = tmp[i][j];
			}
		}

		// Player Coat
		playerCoatSheet = new Texture(Gdx.files.internal("character/squid_waistcoat.png"));

		// The coat sheet is cut the same way, so it must keep the same 3x3 layout for
		// setPlayerCoatFrames to pick matching poses by index.
		tmp = TextureRegion.split(playerCoatSheet, playerCoatSheet.getWidth()/3, playerCoatSheet.getHeight()/3);
		playerCoatFrames = new TextureRegion[9];
		index = 0;
		for(int i=0; i<3; i++){
			for(int j=0; j<3; j++){
				playerCoatFrames[index++] = tmp[i][j];
			}
		}

		// Player Walk
		playerWalkFrames = new TextureRegion[2];
		playerWalkFrames[0] = playerFrames[0];
		playerWalkFrames[1] = playerFrames[1];

		// Player Large Moustache Walk
		playerLargeMoustacheWalk0Default = new TextureRegion(new Texture("character/squid_large_moustache_walk_0.png"));
		playerLargeMoustacheWalk1Default = new TextureRegion(new Texture("character/squid_large_moustache_walk_1.png"));
		playerLargeMoustacheWalk0Xmas = new TextureRegion(new Texture("character/xmas/squid_large_moustache_walk_0.png"));
		playerLargeMoustacheWalk1Xmas = new TextureRegion(new Texture("character/xmas/squid_large_moustache_walk_1.png"));

		// Player Jump
		playerJumpFrames = new TextureRegion[1];
		playerJumpFrames[0] = playerFrames[2];

		// Player Shoot
		playerShootFrames = new TextureRegion[3];
		playerShootFrames[0] = playerFrames[3];
		playerShootFrames[1] = playerFrames[3];
		playerShootFrames[2] = playerFrames[3];

		// Player Slide
		playerSlideFrames = new TextureRegion[3];
		playerSlideFrames[0] = playerFrames[6];
		playerSlideFrames[1] = playerFrames[7];
		playerSlideFrames[2] = playerFrames[8];

		playerShadowTexture = new Texture(Gdx.files.internal("character/squid_shadow.png"));

		playerGhost = new Texture(Gdx.files.internal("character/ghost.png"));

		// Player Animations
		playerWalkAnimation = new Animation(0.25f, playerWalkFrames);
		playerJumpAnimation = new Animation(0.25f, playerJumpFrames);
		playerShootAnimation = new Animation(0.25f, playerShootFrames);
		playerSlideAnimation = new Animation(0.15f, playerSlideFrames);
		stateTime = 0f;

		// Music
		mainTheme = Gdx.audio.newMusic(Gdx.files.internal("sound/temp_music_1_edit.ogg"));
		shopTheme = Gdx.audio.newMusic(Gdx.files.internal("sound/shop_music_1.ogg"));

		// Sound FX
		sfxJump = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/jump.wav"));
		sfxCoin = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/coin.wav"));
		sfxPickup = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/pickup.wav"));
		sfxSlide = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/slide.wav"));
		sfxLosePickup = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/lose_pickup.wav"));
		sfxShoot = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/shoot.wav"));
		sfxExplosion = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/explosion.wav"));
		sfxShortExplosion = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/short_explosion.wav"));
		sfxHit = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/hit.wav"));
		sfxButton = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/button.wav"));
		sfxInk = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/ink.wav"));
		sfxDead = Gdx.audio.newSound(Gdx.files.internal("sound/sfx/dead.wav"));
	}

	/**
	 * Replaces the walk animation with a new one using _speed as the seconds per frame, over the
	 * same frame array. stateTime is left as it is, so the shown frame jumps at once: with
	 * stateTime 1.0 and _speed 0.1 the frame number is 10, which is frame 0 of the two when
	 * looped.
	 */
	public void updateAnimationSpeed(float _speed){
		playerWalkAnimation = new Animation(_speed, playerWalkFrames);
	}

	/**
	 * Restores the 0.25 s walk timing set in setupTextures and sets stateTime to zero, so the walk
	 * starts again from its first frame.
	 */
	public void resetAnimationSpeed(){
		playerWalkAnimation = new Animation(0.25f, playerWalkFrames);
		stateTime = 0f;
	}

	/**
	 * Writes the plain-sheet regions back into the existing arrays, using the same indices as
	 * setupTextures. The arrays are changed in place, so the animations built from them are not
	 * recreated.
	 */
	public void resetPlayerFrames(){
		playerWalkFrames[0] = playerFrames[0];
		playerWalkFrames[1] = playerFrames[1];

		playerJumpFrames[0] = playerFrames[2];

		playerShootFrames[0] = playerFrames[3];
		playerShootFrames[1] = playerFrames[3];
		playerShootFrames[2] = playerFrames[3];

		playerSlideFrames[0] = playerFrames[6];
		playerSlideFrames[1] = playerFrames[7];
		playerSlideFrames[2] = playerFrames[8];		
	}

	/**
	 * Same layout as resetPlayerFrames, but the regions come from the waistcoat sheet; calling one
	 * after the other switches the player's look back and forth.
	 */
	public void setPlayerCoatFrames(){
		playerWalkFrames[0] = playerCoatFrames[0];
		playerWalkFrames[1] = playerCoatFrames[1];

		playerJumpFrames[0] = playerCoatFrames[2];

		playerShootFrames[0] = playerCoatFrames[3];
		playerShootFrames[1] = playerCoatFrames[3];
		playerShootFrames[2] = playerCoatFrames[3];

		playerSlideFrames[0] = playerCoatFrames[6];
		playerSlideFrames[1] = playerCoatFrames[7];
		playerSlideFrames[2] = playerCoatFrames[8];		
	}

	/**
	 * Only the two music tracks are changed here; sound effects follow the static volume only if
	 * their callers pass it when playing.
	 */
	public void mute(){
		volume = 0f;
		mainTheme.setVolume(volume);
		shopTheme.setVolume(volume);
	}

	/**
	 * Sets volume back to DEFAULT_VOLUME and applies it to both music tracks; sound effects are
	 * left untouched, as in mute.
	 */
	public void unmute(){
		volume = DEFAULT_VOLUME;
		mainTheme.setVolume(volume);
		shopTheme.setVolume(volume);
	}

	/**
	 * Points every themed field at its Default or Xmas variant, rebuilds itemTextures, then saves
	 * the choice. A null theme is stored in this.theme before the equals call, which then throws a
	 * NullPointerException, so nothing else is changed or saved.
	 */
	public void setTheme(Theme theme){
		this.theme = theme;

		if(theme.equals(Theme.DEFAULT)){
			skin = defaultSkin;

			scoreBGTexture = scoreBGTextureDefault;

			shopTitleBoard = shopTitleBoardDefault;

			distanceMarkerTexture = distanceMarkerTextureDefault;

			shopKeeperTexture = shopKeeperTextureDefault;

			titleTexture = titleTextureDefault;

			rockTexture = rockTextureDefault;

			rockTexture2 = rockTexture2Default;

			branchTexture1 = branchTexture1Default;

			branchTexture1Bottom = branchTexture1BottomDefault;

			grassTexture = grassTextureDefault;

			grassTextureAlt = grassTextureAltDefault;

			backgroundGrassTextureFront = backgroundGrassTextureFrontDefault;

			backgroundGrassTextureMiddle = backgroundGrassTextureMiddleDefault;

			backgroundGrassTextureBack = backgroundGrassTextureBackDefault;

			treeTexture1 = treeTexture1Default;

			treeTexture2 = treeTexture2Default;

			grassTuftTexture1 = grassTuftTexture1Default;

			grassTuftTexture2 = grassTuftTexture2Default;

			hatTexture = hatTextureDefault;

			playerLargeMoustacheWalk0 = playerLargeMoustacheWalk0Default;			
			playerLargeMoustacheWalk1 = playerLargeMoustacheWalk1Default;	

			popupFontColour = popupFontColourDefault;
		}
		else if(theme.equals(Theme.XMAS)){
			skin = xmasSkin;

			scoreBGTexture = scoreBGTextureXmas;

			shopTitleBoard = shopTitleBoardXmas;

			distanceMarkerTexture = distanceMarkerTextureXmas;

			shopKeeperTexture = shopKeeperTextureXmas;

			titleTexture = titleTextureXmas;

			rockTexture = rockTextureXmas;

			rockTexture2 = rockTexture2Xmas;

			branchTexture1 = branchTexture1Xmas;

			branchTexture1Bottom = branchTexture1BottomXmas;

			grassTexture = grassTextureXmas;

			grassTextureAlt = grassTextureAltXmas;

			backgroundGrassTextureFront = backgroundGrassTextureFrontXmas;

			backgroundGrassTextureMiddle = backgroundGrassTextureMiddleXmas;

			backgroundGrassTextureBack = backgroundGrassTextureBackXmas;

			treeTexture1 = treeTexture1Xmas;

			treeTexture2 = treeTexture2Xmas;

			grassTuftTexture1 = grassTuftTexture1Xmas;

			grassTuftTexture2 = grassTuftTexture2Xmas;

			hatTexture = hatTextureXmas;

			playerLargeMoustacheWalk0 = playerLargeMoustacheWalk0Xmas;			
			playerLargeMoustacheWalk1 = playerLargeMoustacheWalk1Xmas;

			popupFontColour = popupFontColourXmas;
		}

		// All six entries are rewritten. The hat entry is the only one that differs between
		// themes, since the other textures have a single variant.
		itemTextures.put(items[0][0], timelessHairTexture);
		itemTextures.put(items[1][0], hatTexture);
		itemTextures.put(items[2][0], monocleTexture);
		itemTextures.put(items[3][0], combTexture);
		itemTextures.put(items[4][0], speedTexture);
		itemTextures.put(items[5][0], coatTexture);

		// The theme is stored by enum name, for example "XMAS", under key "THEME"; Theme.valueOf
		// turns it back into the enum. flush writes the preferences to storage straight away.
		Preferences prefs = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
		prefs.putString("THEME", theme.toString()).flush();
	}

	/**
	 * Releases the native resources of each asset listed below. A disposed texture, sound or font
	 * must not be used afterwards, so call this only once the game no longer draws or plays from
	 * this object.
	 */
	public void dispose(){
		// MAIN MENU
		splashTexture.dispose();
		titleTextureDefault.dispose();

		// WORLD
		rockTextureDefault.dispose();
		rockTexture2Default.dispose();
		grassTextureDefault.dispose();
		grassTextureAltDefault.dispose();

		// PLAYER
		playerSheet.dispose();
		playerGhost.dispose();

		// UI
		hatTextureDefault.dispose();
		scoreBGTextureDefault.dispose();

		tutorialOverlay.dispose();

		// BACKGROUND
		backgroundGrassTextureFrontDefault.dispose();
		backgroundGrassTextureMiddleDefault.dispose();
		backgroundGrassTextureBackDefault.dispose();
		backgroundGrassTextureClouds.dispose();
		
		branchTexture1Default.dispose();
		branchTexture1BottomDefault.dispose();
		treeTexture1Default.dispose();
		treeTexture2Default.dispose();
		grassTuftTexture1Default.dispose();
		grassTuftTexture2Default.dispose();
		
		playerShadowTexture.dispose();
		playerSheet.dispose();
		
		inkSheet.dispose();
		coinSheet.dispose();
		
		skyTexture.dispose();
		
		monocleTexture.dispose();
		speedTexture.dispose();

		achievementsIconTexture.dispose();
		
		// MUSIC
		mainTheme.dispose();
		
		// SOUND
		sfxJump.dispose();
		sfxCoin.dispose();
		sfxPickup.dispose();
		sfxSlide.dispose();
		sfxButton.dispose();
		sfxDead.dispose();
		sfxExplosion.dispose();
		sfxHit.dispose();
		sfxInk.dispose();
		sfxShoot.dispose();
		sfxLosePickup.dispose();
		
		shopBG.dispose();
		
		uiFontStd.dispose();
		
		// FONTS
		standardFont.dispose();
		medFont.dispose();
		smallFont.dispose();
	}

}
