/*
 * Draws each game frame with one libGDX SpriteBatch, and keeps the per-frame animation state that
 * the drawing needs. render() first clears to the asset colour. While the player is alive and the
 * game is unpaused, it then advances the animation clocks, the parallax scroll and the flying-item
 * motion (through changePlayerAnimation, moveBackgrounds and animate). After that it paints the
 * layers back to front, and in debug mode it draws collider outlines and an overlay. Entity
 * positions are shifted by half the viewport because the camera is centred on the origin.
 * addParticle fills a fixed slot array that render drains, and resize rescales the world's objects
 * relative to the previous resize.
 */
package com.privelor.squidrun.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.debugging.DebugOverlay;
import com.privelor.squidrun.entities.DynamicEntity;
import com.privelor.squidrun.entities.Entity;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.entities.StaticEntity;
import com.privelor.squidrun.entities.edynamic.Player;
import com.privelor.squidrun.entities.estatic.Coin;
import com.privelor.squidrun.entities.estatic.Item;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.entities.estatic.PooledEntity;
import com.privelor.squidrun.entities.estatic.Scenery;
import com.privelor.squidrun.itemManager.EquippedItemsManager.ItemState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Owns the sprite batch, both shaders, the footprint textures, the live particle effects and, in
 * debug mode, the shape renderer and overlay; dispose() releases all of them.
 */
public class WorldRenderer {
	private SpriteBatch spriteBatch;
	
	/**
	 * Fixed at construction; when false, debugRenderer, debugPool and debugOverlay stay null.
	 */
	private boolean debug;
	private OrthographicCamera camera;
	
	private ShapeRenderer debugRenderer;
	/**
	 * Rectangles queued through addDebugRect in world coordinates; they are outlined in white and
	 * cleared only on a frame where the game is neither paused nor over.
	 */
	private List<Rectangle> debugPool;
	private DebugOverlay debugOverlay;
	
	private World world;
	private Player player;
	private GameAssets gameAssets;
	
	/**
	 * The frame shown on the previous live frame, so renderFootPrints can stamp one print at the
	 * moment the walk cycle enters frame 0 rather than on every frame it stays there.
	 */
	private TextureRegion playerPrevFrame;
	/**
	 * Already in screen space: copied from the player on each live frame, then raised 0.75 per
	 * frame after death so the ghost floats up from where the player last was.
	 */
	private float playerGhostY;
	
	/**
	 * Rerolled between the standard and alternate grass each time the ground's x is exactly 0.
	 */
	private Texture grassTexture;
	
	private float coatX, coatY; //coordinates of coat item
	private float hatX, hatY; //coordinates of hat item while it is being removed
	/**
	 * An offset added to the player's y, not an absolute position; animate eases it while sliding
	 * and sets it to 32 or 40 otherwise.
	 */
	private float hatSlidingY; // hat's y location when sliding
	/**
	 * The monocle, coat and hair-piece coordinates are stored already shifted by half the
	 * viewport, unlike hatX and hatY, which stay in world space and are shifted when drawn.
	 */
	private float monocleX, monocleY;
	private float timelessHairX, timelessHairY;
	
	/**
	 * Each key is its own texture loaded from file and each value its x; entries scroll left and
	 * are reused once at or below -64 instead of loading another texture.
	 */
	private Map<Texture,Float> footPrints = new HashMap<Texture,Float>();
	
	//Laser
	public boolean fireLaser;
	/**
	 * Screen-space laser position: while idle it follows the player's eye point each live frame,
	 * and once fired it moves laserSpeed per frame until x reaches 480.
	 */
	public float laserX;
	public float laserY;
	public float laserSpeed;
	
	/**
	 * Ten effect slots; null marks a free slot, and render disposes and clears a slot when its
	 * effect ends.
	 */
	private ParticleEffect[] particles;
	private String hatAnimState;
	/**
	 * The base view size; resize multiplies both by the window height divided by camHeight.
	 */
	public static float camWidth = 480;
	public static float camHeight = 320;
	
	/**
	 * Starts above the view at 370 and drops 5 per live frame until it is 70 below the view's top,
	 * which slides the score panel in.
	 */
	private float scoreBgY;
	private float crateX;
	
	/**
	 * The batch is built with this program but switched to defaultShader at once, so sepia shows
	 * only while some caller sets it back on the batch.
	 */
	public ShaderProgram sepiaShader;
	/**
	 * The batch's shader whenever sepia is off; made once and shared, so switching back makes no
	 * new program.
	 */
	public ShaderProgram defaultShader;
	/**
	 * The ratio that the last resize scaled the world's objects by.
	 */
	private float objectScale = 1;
	
	/**
	 * The fields that create() reads (world, gameAssets, debug) are assigned before it is called.
	 */
	public WorldRenderer(World world,GameAssets gameAssets, boolean debug) {
		this.hatSlidingY = 40f;
		this.fireLaser = false;
		this.laserX = 0;
		this.laserY = 0;
		this.laserSpeed = 12;
		this.particles = new ParticleEffect[10];;
		this.hatAnimState = "UP";
		this.scoreBgY = 370;
		this.crateX = 0;
		this.world = world;
		this.gameAssets = gameAssets;
		this.debug = debug;
		this.create();
	}
	
	/**
	 * Passes the colour and texture coordinate through and projects the position by u_projTrans;
	 * these attribute and uniform names are the ones SpriteBatch feeds, so they must stay as
	 * written.
	 */
	final String VERT =
		    "attribute vec4 a_position;\n" +
		    "attribute vec4 a_color;\n" +
		    "attribute vec2 a_texCoord0;\n" +
		    "uniform mat4 u_projTrans;\n" +
		    " \n" +
		    "varying vec4 vColor;\n" +
		    "varying vec2 vTexCoord;\n" +
		    "void main() {\n" +
		    " vColor = a_color;\n" +
		    " vTexCoord = a_texCoord0;\n" +
		    " gl_Position = u_projTrans * a_position;\n" +
		    "}";

		/**
		 * Darkens toward the edges by distance from the screen centre, then blends 75% toward a
		 * tinted grey; the resolution uniform has to be set from Java. For a pure red texel before
		 * vignetting: grey 0.299, tinted (0.359, 0.299, 0.239), result about (0.519, 0.224,
		 * 0.179).
		 */
		final String FRAG =
		    //GL ES specific stuff
		    "#ifdef GL_ES\n"
		            + "#define LOWP lowp\n"
		            + "precision mediump float;\n"
		            + "#else\n"
		            + "#define LOWP \n"
		            + "#endif\n"
		            + "//texture 0\n"
		            + "uniform sampler2D u_texture;\n"
		            + "\n"
		            + "//our screen resolution, set from Java whenever the display is resized\n"
		            + "uniform vec2 resolution;\n"
		            + "\n"
		            + "//\"in\" attributes from our vertex shader\n"
		            + "varying LOWP vec4 vColor;\n"
		            + "varying vec2 vTexCoord;\n"
		            + "\n"
		            + "//RADIUS of our vignette, where 0.5 results in a circle fitting the screen\n"
		            + "const float RADIUS = 0.75;\n"
		            + "\n"
		            + "//softness of our vignette, between 0.0 and 1.0\n"
		            + "const float SOFTNESS = 0.45;\n"
		            + "\n"
		            + "//sepia colour, adjust to taste\n"
		            + "const vec3 SEPIA = vec3(1.2, 1.0, 0.8); \n"
		            + "\n"
		            + "void main() {\n"
		            + " //sample our texture\n"
		            + " vec4 texColor = texture2D(u_texture, vTexCoord);\n"
		            + " \n"
		            + " //1. VIGNETTE\n"
		            + " \n"
		            + " //determine center position\n"
		            + " vec2 position = (gl_FragCoord.xy / resolution.xy) - vec2(0.5);\n"
		            + " \n"
		            + " //determine the vector length of the center position\n"
		            + " float len = length(position);\n"
		            + " \n"
		            + " //use smoothstep to create a smooth vignette\n"
		            + " float vignette = smoothstep(RADIUS, RADIUS-SOFTNESS, len);\n"
		            + " \n"
		            + " //apply the vignette with 50% opacity\n"
		            + " texColor.rgb = mix(texColor.rgb, texColor.rgb * vignette, 0.5);\n"
		            + " \n"
		            + " //2. GRAYSCALE\n"
		            + " \n"
		            + " //convert to grayscale using NTSC conversion weights\n"
		            + " float gray = dot(texColor.rgb, vec3(0.299, 0.587, 0.114));\n"
		            + " \n"
		            + " //3. SEPIA\n"
		            + " \n"
		            + " //create our sepia tone from some constant value\n"
		            + " vec3 sepiaColor = vec3(gray) * SEPIA;\n"
		            + " \n"
		            + " //again we'll use mix so that the sepia effect is at 75%\n"
		            + " texColor.rgb = mix(texColor.rgb, sepiaColor, 0.75);\n"
		            + " \n"
		            + " //final colour, multiplied by vertex colour\n"
		            + " gl_FragColor = texColor * vColor;\n" 
		            + "}";
	/**
	 * The projection and resolution set here are set again on every render, so resize changes take
	 * effect on the next frame.
	 */
	private void create() {
		camera = new OrthographicCamera();
		camera.setToOrtho(false,camWidth, camHeight);
		
		// With the camera centred on the origin, subtracting half the viewport from game
		// coordinates puts game (0,0) at the bottom-left of the view.
		this.camera.position.set(0, 0, 0);
		this.camera.update();
		
		
		this.sepiaShader = new ShaderProgram(VERT, FRAG);
		// SpriteBatch compiles the sepia program into the batch here; the later setShader call
		// makes the default program the one in use.
		this.spriteBatch = new SpriteBatch(1000, sepiaShader);
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		this.defaultShader = SpriteBatch.createDefaultShader();
		this.spriteBatch.setShader(this.defaultShader);
		// Uniforms can only be set while the program is bound, hence the begin/end pair around the
		// call.
		this.sepiaShader.begin();
		this.sepiaShader.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.sepiaShader.end();
		// The debug renderer, debug pool and overlay exist only in debug mode. addDebugRect(),
		// getDebugRenderer() and the debug branch of dispose() depend on them.
		if(this.debug) {
			this.debugRenderer = new ShapeRenderer();
			this.debugRenderer.setProjectionMatrix(this.camera.combined);
			this.debugPool = new ArrayList<Rectangle>();
			this.debugOverlay = new DebugOverlay(this.spriteBatch, this.world);
		}
		this.player = this.world.getPlayer();
		this.grassTexture = gameAssets.grassTexture;
		gameAssets.resetAnimationSpeed();
	}
	
	/**
	 * Clears, advances animations unless the player is dead or the game is paused, draws every
	 * layer, then draws debug outlines and the debug overlay.
	 */
	public void render(float delta) {
		// Alpha is fixed at 1, and only the colour buffer is cleared.
		Gdx.gl.glClearColor(this.gameAssets.bufferColour[0],
	            this.gameAssets.bufferColour[1],
	            this.gameAssets.bufferColour[2],
	            1);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The camera is updated and pushed into the batch each frame because resize changes its
		// viewport and position.
		this.camera.update();
		this.spriteBatch.setProjectionMatrix(this.camera.combined);
		// Refreshed every frame so the vignette centre tracks the current window size.
		this.sepiaShader.begin();
		this.sepiaShader.setUniformf("resolution", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		this.sepiaShader.end();
		// Pausing freezes every clock, the scroll and the flying items; after death only the ghost
		// moves, and the player frame is pinned to the first shoot frame.
		if(!world.getPlayer().getState().equals(DynamicEntity.EntityStateD.DEAD) && !world.getScreen().gameSRPaused) {
			this.gameAssets.stateTime += Gdx.graphics.getDeltaTime();
			this.gameAssets.inkStateTime += Gdx.graphics.getDeltaTime();
			// Saved before the new frame is picked, so renderFootPrints can compare the two.
			this.playerPrevFrame = this.gameAssets.playerCurrentFrame;
			this.gameAssets.playerCurrentFrame = this.changePlayerAnimation();
			
			// Puts the ghost's start point in screen space at the player's current height, so
			// death starts the ghost where the player was.
			this.playerGhostY = this.player.getPosition().y - this.camera.viewportHeight/2;
			
			this.moveBackgrounds();
			this.animate();
		}else if(world.getPlayer().getState().equals(DynamicEntity.EntityStateD.DEAD)) {
			this.gameAssets.playerCurrentFrame = this.gameAssets.playerShootAnimation.getKeyFrame(0, true);
			this.playerGhostY += .75;
		}
		// Everything up to end() is drawn in painter's order, so a later draw covers an earlier
		// one.
		this.spriteBatch.begin();
		
		this.spriteBatch.draw(this.gameAssets.skyTexture,0-camera.viewportWidth/2,0-camera.viewportHeight/2);
		// The cloud, back, middle and front strips scroll at their own speeds in moveBackgrounds;
		// the back and middle strips sit 16 and 8 units higher.
		this.spriteBatch.draw(this.gameAssets.backgroundGrassTextureClouds, this.gameAssets.currentCloudsBackgroundX-camera.viewportWidth/2,0-camera.viewportHeight/2);
		this.spriteBatch.draw(this.gameAssets.backgroundGrassTextureBack, this.gameAssets.currentBackBackgroundX-camera.viewportWidth/2,16-camera.viewportHeight/2);
		this.spriteBatch.draw(this.gameAssets.backgroundGrassTextureMiddle, this.gameAssets.currentMiddleBackgroundX-camera.viewportWidth/2,8-camera.viewportHeight/2);
		this.spriteBatch.draw(this.gameAssets.backgroundGrassTextureFront, this.gameAssets.currentFrontBackgroundX-camera.viewportWidth/2,0-camera.viewportHeight/2);

		//Render background props
		for(Scenery scenery : this.world.getEntityPooler().getScenery()) {
			// Scenery is walked four times, once per SceneryType, so a prop's type decides whether
			// it sits behind the ground, between ground and player, in front of the player, or
			// over everything.
			if(scenery != null && scenery.getType().equals(Scenery.SceneryType.BACKGROUND))
				this.spriteBatch.draw(
					scenery.getTexture(),
					scenery.getPosition().x-this.camera.viewportWidth/2,
					scenery.getPosition().y-this.camera.viewportHeight/2,
					scenery.getBounds().width,
					scenery.getBounds().height
				);
		}
		//Render Branches
		for(Obstacle obstacleHolder : this.world.getEntityPooler().getObstacles()) {
			// Branches are drawn twice, the back texture here and the main texture with the
			// obstacles, so the player appears between the two parts.
			if(obstacleHolder != null) {
				PooledEntity obstacle = obstacleHolder.getObstacle();
				if(obstacle.name.equals(EntityID.BRANCH))
					this.spriteBatch.draw(
						obstacle.getBGTexture(),
						obstacle.getPosition().x-this.camera.viewportWidth/2-obstacle.getTexture().getWidth()/2,
						obstacle.getPosition().y-this.camera.viewportHeight/2,
						obstacle.getTexture().getWidth(),
						obstacle.getTexture().getHeight()
					);
			}
		}
		//Render distance markers
		for(TextPopUp distanceText : this.world.getEntityPooler().getText()) {
			// Only live DISTANCE popups are drawn here; SCORE popups are drawn near the end, above
			// the scenery.
			if(distanceText != null && !distanceText.getState().equals(StaticEntity.EntityStateS.DEAD) && distanceText.getType().equals("DISTANCE")) {
				float i = distanceText.getText().length();
				float distanceTextX;
				// Centres the label over the marker. For "100" (odd length 3): i = 2, offset -6 +
				// 9 = 3, text at x+17. For "1000" (even length 4): i = 2.5, offset 5.25, text at
				// x+14.75.
				if((distanceText.getText().length() & 1) == 0) {
					i -= 1.5;
				}else {
					i -= 1;
				}
				distanceTextX = -3*2 + i/2 * 9;
				// The marker texture is anchored 16 left of and 24 below the popup position.
				this.spriteBatch.draw(
					this.gameAssets.distanceMarkerTexture,
					distanceText.getPosition().x-this.camera.viewportWidth/2-(16),
					distanceText.getPosition().y-this.camera.viewportHeight/2-(24)
				);
				this.gameAssets.medFont.draw(
					this.spriteBatch,
					distanceText.getText(),
					distanceText.getPosition().x-this.camera.viewportWidth/2+20-distanceTextX,
					distanceText.getPosition().y-this.camera.viewportHeight/2-1
				);
			}
		}
		//Render grass
		double roll = Math.random();
		// The roll is used only when the ground sits at x 0. Standard grass then becomes the
		// alternate with 40% chance, and the alternate always reverts, so it never shows two
		// cycles in a row.
		if(this.world.getGround().getPosition().x == 0) {
			if(roll <= 0.4 && this.grassTexture != this.gameAssets.grassTextureAlt) {
				this.grassTexture = this.gameAssets.grassTextureAlt;
			}else{
				this.grassTexture = this.gameAssets.grassTexture;
			}
		}
		this.spriteBatch.draw(
			this.grassTexture, 
			this.world.getGround().getPosition().x-this.camera.viewportWidth/2, 
			this.world.getGround().getPosition().y-this.camera.viewportHeight/2, 
			this.world.getGround().getBounds().width, 
			this.world.getGround().getBounds().height
		);
		//Render middle background props
		for(Scenery scenery : this.world.getEntityPooler().getScenery()) {
			if(scenery != null && scenery.getType().equals(Scenery.SceneryType.MIDDLE_BACK))
				this.spriteBatch.draw(
					scenery.getTexture(),
					scenery.getPosition().x-this.camera.viewportWidth/2,
					scenery.getPosition().y-this.camera.viewportHeight/2,
					scenery.getBounds().width,
					scenery.getBounds().height
				);
		}
		// The coat's position is recorded while it is worn, so when removal starts it flies off
		// from where it last was; the coat texture itself is drawn only while REMOVING.
		if(this.player.isEquipped(EntityID.WAISTCOAT)) {
			this.coatX = this.player.getPosition().x-this.camera.viewportWidth/2-((48f-this.player.getBounds().width)/2)-4;
			this.coatY = this.player.getPosition().y-20-this.camera.viewportHeight/2;
		}
		if(this.player.getItemState(EntityID.WAISTCOAT).equals(ItemState.REMOVING)){
			this.spriteBatch.draw(this.gameAssets.coatTexture,coatX,coatY,64,64);
		}
		
		// Footprints are drawn after the coat and before the player, so they lie under the player.
		if(this.gameAssets.theme.equals(GameAssets.Theme.XMAS)) this.renderFootPrints();
		//SHADOWS AND PLAYER
		
		if(this.player.getState().equals(DynamicEntity.EntityStateD.DEAD)) {
			// x is shifted like the player sprite, but playerGhostY is already in screen space.
			this.spriteBatch.draw(
				this.gameAssets.playerGhost,
				this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
				this.playerGhostY,
				64,
				64
			);
		}
		// The player and shadow are drawn at a width of 64, centred on their bounds by moving left
		// (64 - width)/2; for example, bounds 32 wide shift 16 left.
		this.spriteBatch.draw(
			this.gameAssets.playerShadowTexture,
			this.player.shadow.getPosition().x-this.camera.viewportWidth/2-(64-this.player.shadow.getBounds().width)/2,
			this.player.shadow.getPosition().y-this.camera.viewportHeight/2,
			this.player.shadow.getBounds().width,
			this.player.shadow.getBounds().height
		);
		this.spriteBatch.draw(
			this.gameAssets.playerCurrentFrame,
			this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
			this.player.getPosition().y-this.camera.viewportHeight/2,
			64,
			64
		);
		//Render middle front props
		for(Scenery scenery : this.world.getEntityPooler().getScenery()) {
			if(scenery != null && scenery.getType().equals(Scenery.SceneryType.MIDDLE_FRONT))
				this.spriteBatch.draw(
					scenery.getTexture(),
					scenery.getPosition().x-this.camera.viewportWidth/2,
					scenery.getPosition().y-this.camera.viewportHeight/2,
					scenery.getBounds().width,
					scenery.getBounds().height
				);
		}
		//Render inkshot
		if(
			(this.player.getState().equals(DynamicEntity.EntityStateD.CANCEL_JUMPING) || this.inkShotY != 0)
			&&
			(
				!this.player.isEquipped(EntityID.HAT) ||
				this.player.getItemState(EntityID.HAT).equals(ItemState.REMOVING)
			)
		) {
			// Drawn four times the ink texture's height; the y comes from inkShotY, which animate
			// raises 8 per live frame.
			this.spriteBatch.draw(
				this.gameAssets.inkCurrentFrame,
				this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2+2,
				this.inkShotY-36-this.camera.viewportHeight/2,
				64,
				this.gameAssets.inkCurrentFrame.getTexture().getHeight()*4
			);
		}
		//PLAYER ITEM RENDERING
		if(this.player.isEquipped(EntityID.MONOCLE) ) {
			if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING)) {
				this.monocleX = this.player.getPosition().x-this.camera.viewportWidth/2-((72f-this.player.getBounds().width)/2)-8;
				this.monocleY = this.player.getPosition().y-16-this.camera.viewportHeight/2;
				this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
			}else if(this.player.getState().equals(DynamicEntity.EntityStateD.JUMPING)) {
				this.monocleX = this.player.getPosition().x-this.camera.viewportWidth/2-((72f-this.player.getBounds().width)/2)+4;
				this.monocleY = this.player.getPosition().y-this.camera.viewportHeight/2;
				this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
			}else if(this.player.getState().equals(DynamicEntity.EntityStateD.CANCEL_JUMPING)) {
				this.monocleX = this.player.getPosition().x-this.camera.viewportWidth/2-((72f-this.player.getBounds().width)/2)-4;
				this.monocleY = this.player.getPosition().y+12-this.camera.viewportHeight/2;
				this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
			}else {
				// Compares frame references, so this branch matches only the exact region object
				// held in playerWalkFrames[0].
				if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0]) {
					this.monocleX = this.player.getPosition().x-this.camera.viewportWidth/2-((48f-this.player.getBounds().width)/2)-12;
					this.monocleY = this.player.getPosition().y-12-this.camera.viewportHeight/2;
					this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
				}else {
					this.monocleX = this.player.getPosition().x-this.camera.viewportWidth/2-((48f-this.player.getBounds().width)/2)-12;
					this.monocleY = this.player.getPosition().y-8-this.camera.viewportHeight/2;
					this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
				}
			}
		}else if(this.player.getItemState(EntityID.MONOCLE).equals(ItemState.REMOVING)){
			this.spriteBatch.draw(this.gameAssets.monocleTexture, this.monocleX, this.monocleY, 64, 64);
		}
		if(this.player.isEquipped(EntityID.HAT)){
			// hatX and hatY are refreshed only in the EVADING state and kept unshifted; the
			// REMOVING branch below shifts them when it draws.
			if(this.player.getState().equals(DynamicEntity.EntityStateD.EVADING)) {
				this.spriteBatch.draw(
					this.gameAssets.hatTexture,
					this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
					this.player.getPosition().y+12-this.camera.viewportHeight/2,
					64,
					64
				);
				this.hatX = this.player.getPosition().x;
				this.hatY = this.player.getPosition().y+12;
			}else if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING)) {
				// hatSlidingY is eased by animate over the slide, so the hat lifts off the head
				// while sliding.
				this.spriteBatch.draw(
					this.gameAssets.hatTexture,
					this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
					this.player.getPosition().y+this.hatSlidingY-this.camera.viewportHeight/2,
					64,
					64
				);
			}else{
				// Walk frame 0 sits lower (+32) than the other walk frames (+40), and the two
				// large-moustache frames also move the hat left by 1 and 5.
				if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0]) {
					this.spriteBatch.draw(
						this.gameAssets.hatTexture,
						this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
						this.player.getPosition().y+32-this.camera.viewportHeight/2,
						64,
						64
					);
				}else if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerLargeMoustacheWalk0) {
					this.spriteBatch.draw(
							this.gameAssets.hatTexture,
							this.player.getPosition().x-1-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
							this.player.getPosition().y+32-this.camera.viewportHeight/2,
							64,
							64
						);
				}else if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerLargeMoustacheWalk1) {
					this.spriteBatch.draw(
							this.gameAssets.hatTexture,
							this.player.getPosition().x-5-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
							this.player.getPosition().y+40-this.camera.viewportHeight/2,
							64,
							64
						);
				}else{
					this.spriteBatch.draw(
						this.gameAssets.hatTexture,
						this.player.getPosition().x-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,
						this.player.getPosition().y+40-this.camera.viewportHeight/2,
						64,
						64
					);
				}
			}
		}else if(this.player.getItemState(EntityID.HAT).equals(ItemState.REMOVING)){
			this.spriteBatch.draw(this.gameAssets.hatTexture, this.hatX-this.camera.viewportWidth/2-(64-this.player.getBounds().width)/2,this.hatY-this.camera.viewportHeight/2,64,64);
		}
		if(this.player.isEquipped(EntityID.HAIR_PIECE)) {
			// Hair-piece offsets follow the hat's per-frame pattern, and the position is stored so
			// a removal starts from the last one drawn.
			if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING)) {
				this.timelessHairX = this.player.getPosition().x-8-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2;
				this.timelessHairY = this.player.getPosition().y-12-this.camera.viewportHeight/2;
				this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
			}else if(this.player.getState().equals(DynamicEntity.EntityStateD.JUMPING) ||
				this.player.getState().equals(DynamicEntity.EntityStateD.CANCEL_JUMPING) ) {
					this.timelessHairX = this.player.getPosition().x-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2;
					this.timelessHairY = this.player.getPosition().y+4-this.camera.viewportHeight/2;
					this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
			}else{
					if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0]) {
						this.timelessHairX = this.player.getPosition().x-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2;
						this.timelessHairY = this.player.getPosition().y-this.camera.viewportHeight/2;
						this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
					}else if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerLargeMoustacheWalk0) {
						this.timelessHairX = this.player.getPosition().x-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2-1;
						this.timelessHairY = this.player.getPosition().y-this.camera.viewportHeight/2;
						this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
					}else if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerLargeMoustacheWalk1) {
						this.timelessHairX = this.player.getPosition().x-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2-5;
						this.timelessHairY = this.player.getPosition().y+4-this.camera.viewportHeight/2;
						this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
					}else{
						this.timelessHairX = this.player.getPosition().x-this.camera.viewportWidth/2 - (64-this.player.getBounds().width)/2;
						this.timelessHairY = this.player.getPosition().y+4-this.camera.viewportHeight/2;
						this.spriteBatch.draw(this.gameAssets.timelessHairTexture, timelessHairX,timelessHairY,64,64);
					}
				
			}
		}else if(this.player.getItemState(EntityID.HAIR_PIECE).equals(ItemState.REMOVING)){
			this.spriteBatch.draw(this.gameAssets.timelessHairTexture, this.timelessHairX, this.timelessHairY, 64, 64);
		}
		// laserX and laserY are already screen coordinates, set in animate.
		if(this.fireLaser) {
			this.spriteBatch.draw(
				this.gameAssets.laserTexture,
				this.laserX,
				this.laserY,
				64,
				64
			);
		}
		//RENDER ground items
		for(Item item : this.world.getEntityPooler().getItems()) {
			// x is centred by half the bounds width, although the texture is drawn 64 wide
			// regardless of bounds.
			if(item != null && item.groundItem) {
				this.spriteBatch.draw(
					item.getTexture(),
					item.getPosition().x-item.getBounds().width/2-this.camera.viewportWidth/2,
					item.getPosition().y-this.camera.viewportHeight/2,
					64,
					64
				);
				this.spriteBatch.draw(
					this.gameAssets.itemShadowTexture,
					item.shadow.getPosition().x-this.camera.viewportWidth/2-(64-item.shadow.getBounds().width)/2,
					item.shadow.getPosition().y-this.camera.viewportHeight/2,
					item.shadow.getBounds().width,
					item.shadow.getBounds().height
				);
			}
		}
		//Render obstacles
		for(Obstacle obstacleHolder : this.world.getEntityPooler().getObstacles()) 
			if(obstacleHolder != null) {
				PooledEntity obstacle = obstacleHolder.getObstacle();
				// Branch textures are centred on the position, and other obstacles are placed by
				// their left edge; both use the texture's own size rather than the bounds.
				if(obstacle.name.equals(EntityID.BRANCH))
					this.spriteBatch.draw(
						obstacle.getTexture(),
						obstacle.getPosition().x-this.camera.viewportWidth/2-obstacle.getTexture().getWidth()/2,
						obstacle.getPosition().y-this.camera.viewportHeight/2,
						obstacle.getTexture().getWidth(),
						obstacle.getTexture().getHeight()
					);
				else
					this.spriteBatch.draw(
						obstacle.getTexture(),
						obstacle.getPosition().x-this.camera.viewportWidth/2,
						obstacle.getPosition().y-this.camera.viewportHeight/2,
						obstacle.getTexture().getWidth(),
						obstacle.getTexture().getHeight()
					);
			}
		//RENDER PARTICLE EFFECTS
		for(int i =0; i< particles.length; i++)
		{
		  if(particles[i] != null)
		  {
		    ParticleEffect currentEffect = particles[i];
		    // increasing speed
		    currentEffect.draw(spriteBatch, delta * 2);
		    
		    
		    // Only the first emitter's name is checked; effects other than "Power Up" are pushed
		    // left by half the world's scroll each frame, so they travel with the scenery.
		    ParticleEmitter emitter = currentEffect.getEmitters().get(0);
		    if(!emitter.getName().equals("Power Up")) {
		    	 currentEffect.setPosition(
				    		emitter.getX() - this.world.worldSpeed*this.world.getSpeedMultiplier() / 2,
				    		emitter.getY()
				    	); 
		    }

		    
		    
		    // Pausing ends and frees every live effect, not just finished ones.
		    if (currentEffect.isComplete() || this.world.getScreen().gameSRPaused)
		    {
		      currentEffect.dispose();
		      particles[i] = null;
		    }
		  }
		    
		}
		//Render coins
		for(Coin coin : this.world.getEntityPooler().getCoins()) {
			
			if(coin != null) {
				// Every coin reads the shared stateTime clock, so all coins animate in step.
				this.spriteBatch.draw(
					this.gameAssets.coinAnimation.getKeyFrame(this.gameAssets.stateTime, true),
					coin.getPosition().x-this.camera.viewportWidth/2,
					coin.getPosition().y-this.camera.viewportHeight/2,
					coin.getBounds().width,
					coin.getBounds().height
				);
				this.spriteBatch.draw(
					this.gameAssets.itemShadowTexture,
					coin.shadow.getPosition().x-this.camera.viewportWidth/2-(64-coin.shadow.getBounds().width)/2,
					coin.shadow.getPosition().y-this.camera.viewportHeight/2,
					coin.shadow.getBounds().width,
					coin.shadow.getBounds().height
				);
			}
		}
		//RENDER AIR ITEMS
		for(Item item : this.world.getEntityPooler().getItems()) {
			if(item != null && !item.groundItem) {
				if(item.name.equals(EntityID.HAT)) {
					// Hats are offset by a quarter of their bounds width, and other air items by a
					// half.
					this.spriteBatch.draw(
						item.getTexture(),
						item.getPosition().x-item.getBounds().width/4-this.camera.viewportWidth/2,
						item.getPosition().y-this.camera.viewportHeight/2,
						64,
						64
					);
				}else {
					this.spriteBatch.draw(
						item.getTexture(),
						item.getPosition().x-item.getBounds().width/2-this.camera.viewportWidth/2,
						item.getPosition().y-this.camera.viewportHeight/2,
						64,
						64
					);
				}
				this.spriteBatch.draw(
					this.gameAssets.itemShadowTexture,
					item.shadow.getPosition().x-this.camera.viewportWidth/2-(64-item.shadow.getBounds().width)/2,
					item.shadow.getPosition().y-this.camera.viewportHeight/2,
					item.shadow.getBounds().width,
					item.shadow.getBounds().height
				);
			}
		}
		
		//Render foreground props
		for(Scenery scenery : this.world.getEntityPooler().getScenery()) {
			if(scenery != null && scenery.getType().equals(Scenery.SceneryType.FOREGROUND))
				this.spriteBatch.draw(
					scenery.getTexture(),
					scenery.getPosition().x-this.camera.viewportWidth/2,
					scenery.getPosition().y-this.camera.viewportHeight/2,
					scenery.getBounds().width,
					scenery.getBounds().height
				);
		}

		if(this.gameAssets.theme.equals(GameAssets.Theme.XMAS)) {
			// A single snow texture, wrapped in moveBackgrounds when it leaves the view's width or
			// height.
			this.spriteBatch.draw(
				this.gameAssets.snowTexture,
				this.gameAssets.snowPosition.x-this.camera.viewportWidth/2,
				this.gameAssets.snowPosition.y-this.camera.viewportHeight/2
			);	
		}
		for(TextPopUp text : this.world.getEntityPooler().getText()) {
			if(text != null && !text.getState().equals(StaticEntity.EntityStateS.DEAD) && text.getType().equals("SCORE")) {
				// The scale and colour stay set on the shared popup font after this loop.
				this.gameAssets.popupFont.getData().setScale(text.getScale());
				this.gameAssets.popupFont.setColor(this.gameAssets.popupFontColour);
				this.gameAssets.popupFont.draw(
					this.spriteBatch,
					text.getText(),
					text.getPosition().x-this.camera.viewportWidth/2,
					text.getPosition().y-this.camera.viewportHeight/2
				);
			
			}
		}
		
		// The panel is placed relative to camera.position.x, which resize sets to the side
		// spacing.
		this.spriteBatch.draw(this.gameAssets.scoreBGTexture,this.camera.position.x+15,this.scoreBgY,226,80);
		int scoreX;
		if(Integer.toString(this.world.getScore()).length() == 4) {
			scoreX = (Integer.toString(world.getScore()).length()+6) * 20;
		}else if(Integer.toString(this.world.getScore()).length() >= 5) {
			
		}
		// With the base 480-wide view, scoreX of 200 puts the score text at x 40 and the coin and
		// distance lines at 60, inside a panel starting at x 15.
		scoreX = 200;
		this.gameAssets.smallFont.draw(
			this.spriteBatch,
			"Coins   : "+Integer.toString(this.world.getCoins()),
			480-this.camera.viewportWidth/2-scoreX+20,
			this.scoreBgY+43+12
		);
		this.gameAssets.standardFont.draw(this.spriteBatch,
			"Score:"+Integer.toString(this.world.getScore()),
			480-this.camera.viewportWidth/2-scoreX,
			this.scoreBgY+43
		);
		// Splitting the float text at the decimal point truncates to whole metres, so 123.9 shows
		// as "123m".
		this.gameAssets.smallFont.draw(this.spriteBatch,
			"Distance: "+Float.toString(this.world.getMetersRun()).split("\\.")[0]+"m",
			480-this.camera.viewportWidth/2-scoreX+20,this.scoreBgY+43-20
		);
		// Shows an icon at the top-left only for a monocle, speed or hair-piece active item that
		// has not yet been used.
		if(!player.getEquippedActive().equals(EntityID.NONE) && !player.getItemState(player.getEquippedActive()).equals(ItemState.EQUIPPED_USED)) {
			if(player.getEquippedActive().equals(EntityID.MONOCLE)) {
				spriteBatch.draw(this.gameAssets.monocleTexture,0-this.camera.viewportWidth/2,256-this.camera.viewportHeight/2,64,64);
			}else if(player.getEquippedActive().equals(EntityID.SPEED)){
				spriteBatch.draw(this.gameAssets.speedTexture,0-this.camera.viewportWidth/2,256-this.camera.viewportHeight/2,64,64);
			}else if(player.getEquippedActive().equals(EntityID.HAIR_PIECE)){
				spriteBatch.draw(this.gameAssets.timelessHairTexture,0-this.camera.viewportWidth/2,256-this.camera.viewportHeight/2,64,64);
			}
		}
		// The pause stage is acted and drawn while paused, except when the tutorial screen is
		// showing.
		if(world.getScreen().gameSRPaused && !world.getScreen().tutorialScreenShown){
			world.stage.act(delta);
			world.stage.draw();
		}
		this.spriteBatch.end();
		
		// Outline colours: green for world objects, red for obstacles, amber for items and coins,
		// blue for scenery, white for queued rectangles, the player's shadow and the camera frame.
		if(this.debug) {
			this.debugRenderer.setProjectionMatrix(this.camera.combined);
			this.debugRenderer.begin(ShapeType.Line);
			
			this.debugRenderer.setColor(0,1,0,1);
			for(Entity object : this.world.getObjects())
				this.debugRenderer.rect(
					object.getPosition().x - this.camera.viewportWidth/2, 
					object.getPosition().y - this.camera.viewportHeight/2, 
					object.getBounds().width, 
					object.getBounds().height
				);
			this.debugRenderer.setColor(1,0,0,1);
			for(Obstacle obstacleHolder : this.world.getEntityPooler().getObstacles()) 
				if(obstacleHolder != null) {
					PooledEntity obstacle = obstacleHolder.getObstacle();
					this.debugRenderer.rect(
						obstacle.getPosition().x-this.camera.viewportWidth/2,
						obstacle.getPosition().y-this.camera.viewportHeight/2,
						obstacle.getBounds().width,
						obstacle.getBounds().height
					);
				}
					
			this.debugRenderer.setColor(1,0.8f,0,1);
			for(PooledEntity item : this.world.getEntityPooler().getItems()) 
				if(item != null) {
					this.debugRenderer.rect(
						item.getPosition().x-this.camera.viewportWidth/2, 
						item.getPosition().y-this.camera.viewportHeight/2,
						item.getBounds().width,
						item.getBounds().height
					);
				}
			this.debugRenderer.setColor(1,0.8f,0,1);
			for(PooledEntity coin : this.world.getEntityPooler().getCoins()) 
				if(coin != null) {
					this.debugRenderer.rect(
						coin.getPosition().x-this.camera.viewportWidth/2, 
						coin.getPosition().y-this.camera.viewportHeight/2,
						coin.getBounds().width,
						coin.getBounds().height
					);
				}
			this.debugRenderer.setColor(0,0,1,1);
			for(PooledEntity scenery : this.world.getEntityPooler().getScenery()) 
				if(scenery != null) {
					this.debugRenderer.rect(
						scenery.getPosition().x-this.camera.viewportWidth/2, 
						scenery.getPosition().y-this.camera.viewportHeight/2,
						scenery.getBounds().width,
						scenery.getBounds().height
					);
				}
			this.debugRenderer.setColor(1,1,1,1);
			for(Rectangle rect : this.debugPool) 
				this.debugRenderer.rect(
					rect.x-this.camera.viewportWidth/2, 
					rect.y-this.camera.viewportHeight/2, 
					rect.width, 
					rect.height
				);
			
			// Queued rectangles stay while paused or dead, so the last live frame's rectangles
			// remain visible for inspection.
			if(!this.world.getScreen().gameSRPaused && !player.getState().equals(DynamicEntity.EntityStateD.DEAD)) this.debugPool.clear();
			this.debugRenderer.rect(
				this.player.shadow.getPosition().x-this.camera.viewportWidth/2, 
				this.player.shadow.getPosition().y-this.camera.viewportHeight/2,
				this.player.shadow.getBounds().width,
				this.player.shadow.getBounds().height
			);
			// Outlines the camera's view rectangle, taken from the camera position.
			this.debugRenderer.rect(this.camera.position.x-this.camera.viewportWidth/2, this.camera.position.y-this.camera.viewportHeight/2,this.camera.viewportWidth,this.camera.viewportHeight);
			this.debugRenderer.end();
			// The overlay's text goes in the top-left corner of the view, over the outlines.
			this.spriteBatch.begin();
			this.debugOverlay.render(this.camera.position.x-this.camera.viewportWidth/2, this.camera.position.y+this.camera.viewportHeight/2);
			this.spriteBatch.end();
		}

	}
	
	/**
	 * Loads the named effect and fixes its spawn area to width × height. Unknown types produce an
	 * effect with no emitters. If all 10 slots are full, the effect is disposed and never started.
	 */
	public void addParticle(String particleType, float width, float height, float x, float y)
	{
	  // The -250 / -150 offsets (-165 for explosions) shift the caller's point to the effect's
	  // origin, and explosions are scaled by 2.
	  ParticleEffect currentParticle = new ParticleEffect();
	  if(particleType.equals("VAPORIZE")) {
		  currentParticle.load(Gdx.files.internal("particles/vaporize.p"), Gdx.files.internal("particles"));
		  currentParticle.setPosition(x - 250, y - 150); 
	  }else if(particleType.equals("PICKUP")) {
	    currentParticle.load(Gdx.files.internal("particles/pickup.p"), Gdx.files.internal("particles"));
	    currentParticle.setPosition(x - 250, y - 150);
	  }else if(particleType.equals("EXPLOSION")) {
		  currentParticle.load(Gdx.files.internal("particles/explosion.p"), Gdx.files.internal("particles"));
		  currentParticle.setPosition(x-250,y-165);
		  currentParticle.scaleEffect(2);
	  }
	  
	  // Setting all four range values to the same width and height makes every emitter spawn over
	  // a fixed-size area instead of a randomly sized one.
	  for(ParticleEmitter emitter: currentParticle.getEmitters())
	  {
	    // modifying emission dimensions
	    emitter.getSpawnWidth().setHighMin(width);
	    emitter.getSpawnHeight().setHighMin(height);
	 
	    emitter.getSpawnWidth().setLowMin(width);
	    emitter.getSpawnHeight().setLowMin(height);
	 
	    emitter.getSpawnWidth().setHighMax(width);
	    emitter.getSpawnHeight().setHighMax(height);
	 
	    emitter.getSpawnWidth().setLowMax(width);
	    emitter.getSpawnHeight().setLowMax(height);
	  }
	 
	  // find an open slot in the array to add the new particle to the array
	  for(int i =0; i< particles.length; i++)
	  {
	    // Takes the first free slot; start() restarts the loaded effect so it plays from the
	    // beginning.
	    if(particles[i] == null)
	    {
	      particles[i] = currentParticle;
	      particles[i].start();
	      break;
	    }
	    // The last slot is busy too, so nothing keeps the effect.
	    if(i == particles.length - 1) currentParticle.dispose();
	  }
	}
	
	/**
	 * World-space y of the ink shot, where 0 means no shot is in flight. It is set to the player's
	 * y when a cancel jump starts, rises 8 per live frame, and returns to 0 on the next JUMPING
	 * frame.
	 */
	private float inkShotY;
	/**
	 * Called once per live frame from render before drawing. Besides picking the player frame by
	 * state, it advances the ink frame (unless a hat is worn) and, when walking, retunes the
	 * animation speed.
	 */
	public TextureRegion changePlayerAnimation() {
		
		if(!this.player.isEquipped(EntityID.HAT))
		this.gameAssets.inkCurrentFrame = this.gameAssets.inkAnimation.getKeyFrame(this.gameAssets.inkStateTime, false);
		TextureRegion animationFrame;
		if(this.player.getState().equals(DynamicEntity.EntityStateD.CANCEL_JUMPING)) {
			// Only the first CANCEL_JUMPING frame sets the ink's start height; later frames leave
			// it to animate.
			if(this.inkShotY == 0) this.inkShotY = this.player.getPosition().y;
			animationFrame = this.gameAssets.playerShootAnimation.getKeyFrame(this.gameAssets.stateTime, true);
		}else if(this.player.getState().equals(DynamicEntity.EntityStateD.JUMPING)) {
			animationFrame = this.gameAssets.playerJumpAnimation.getKeyFrame(this.gameAssets.stateTime, true);
			this.inkShotY = 0;
			// Resetting the ink clock means the non-looping ink animation starts again at its
			// first frame on the next shot.
			this.gameAssets.inkStateTime = 0;
		}else if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING)) {
			animationFrame = this.gameAssets.playerSlideAnimation.getKeyFrame(this.gameAssets.stateTime, true);
		}else {
			// Passes 1.25 divided by world speed, so a faster world gives a smaller value; for
			// example, speed 2.5 passes 0.5.
			this.gameAssets.updateAnimationSpeed(1.25f/this.world.getWorldSpeed());
			animationFrame = this.gameAssets.playerWalkAnimation.getKeyFrame(this.gameAssets.stateTime, true);
		}
		return animationFrame;
	}
	
	private void renderFootPrints() {
		// Fires once per step: only on the first frame the walk cycle shows frame 0.
		if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0] && this.playerPrevFrame != this.gameAssets.playerCurrentFrame) {
			Boolean addFootPrint = true;
			for(Entry<Texture,Float> footPrint : this.footPrints.entrySet()) {
				// A print at or beyond -64 has scrolled fully off the left edge, since prints are
				// drawn 64 wide, so its texture is reused for the new step.
				if(footPrint.getValue() <= -64) {
					footPrint.setValue(this.player.getPosition().x);
					addFootPrint = false;
					break;
				}
			}
			// HashMap keys a Texture by identity, so each new texture adds an entry, and the map's
			// iteration order is unspecified.
			if(addFootPrint) this.footPrints.put(new Texture(Gdx.files.internal("misc/xmas/footprint.png")),this.player.getPosition().x);
		}else if(this.player.getState()==DynamicEntity.EntityStateD.SLIDING){
			this.gameAssets.slidePrintX = 0;
		}
		if(this.gameAssets.slidePrintX > -84)
		this.spriteBatch.draw(
			this.gameAssets.slidePrint,
			this.gameAssets.slidePrintX-this.camera.viewportWidth/2,
			-20-2-this.camera.viewportHeight/2,
			this.gameAssets.slidePrintWidth,
			64
		);
		// Footprints are both moved and drawn only while the player is alive, so they vanish on
		// death.
		if(this.player.getState() != DynamicEntity.EntityStateD.DEAD) {
			for(Entry<Texture,Float> footPrint : this.footPrints.entrySet()) {
				// Each print moves left by world speed times the multiplier per frame, the same
				// distance as the ground.
				footPrint.setValue(footPrint.getValue() - this.world.getWorldSpeed()*this.world.getSpeedMultiplier());
				this.spriteBatch.draw(
					footPrint.getKey(),
					footPrint.getValue()-this.camera.viewportWidth/2,
					-20-this.camera.viewportHeight/2,
					64,
					64
				);
			}
			if(this.player.getState() != DynamicEntity.EntityStateD.SLIDING && this.gameAssets.slidePrintX > -84){
				this.gameAssets.slidePrintX -= this.world.getWorldSpeed()*this.world.getSpeedMultiplier();
			}
		}
	}
	
	/**
	 * Each layer moves by world speed × multiplier × a parallax factor: front p, middle p/1.25,
	 * back p/1.5, clouds p/2. At speed 4, multiplier 1 and p 1, that is 4, 3.2, about 2.67 and 2
	 * units per frame, and snow moves 5.
	 */
	private void moveBackgrounds() {
		this.gameAssets.snowPosition.x -= (this.world.getWorldSpeed()*this.world.getSpeedMultiplier()) * 1.25;
		this.gameAssets.snowPosition.y -= this.gameAssets.snowFallSpeed;
		this.gameAssets.currentFrontBackgroundX -= (this.world.getWorldSpeed()*this.world.getSpeedMultiplier()) * this.world.getParallaxPercentage();
		this.gameAssets.currentMiddleBackgroundX -= (this.world.getWorldSpeed()*this.world.getSpeedMultiplier()) * (this.world.getParallaxPercentage()/1.25);
		this.gameAssets.currentBackBackgroundX -= (this.world.getWorldSpeed()*this.world.getSpeedMultiplier()) * (this.world.getParallaxPercentage()/1.5);
		this.gameAssets.currentCloudsBackgroundX -= (this.world.getWorldSpeed()*this.world.getSpeedMultiplier()) * (this.world.getParallaxPercentage()/2);
		// Once a strip has moved 512 units left it snaps back to 0, and snow wraps after one view
		// width (480) or height (320).
		if(this.gameAssets.currentFrontBackgroundX <= -512) this.gameAssets.currentFrontBackgroundX = 0;
		if(this.gameAssets.currentMiddleBackgroundX <= -512) this.gameAssets.currentMiddleBackgroundX = 0;
		if(this.gameAssets.currentBackBackgroundX <= -512) this.gameAssets.currentBackBackgroundX = 0;
		if(this.gameAssets.currentCloudsBackgroundX <= -512) this.gameAssets.currentCloudsBackgroundX= 0;
		if(this.gameAssets.snowPosition.x <= -480) this.gameAssets.snowPosition.x= 0;
		if(this.gameAssets.snowPosition.y <= -320) this.gameAssets.snowPosition.y= 0;
	}
	
	/**
	 * Runs only on live frames, after the new player frame has been chosen, so the frame checks
	 * below see the current frame.
	 */
	private void animate() {	
		
		if(this.scoreBgY > this.camera.position.y + this.camera.viewportHeight/2 -70) {
			this.scoreBgY -= 5;
		}
		
		if( (this.player.getState().equals(DynamicEntity.EntityStateD.CANCEL_JUMPING) || this.inkShotY != 0) )
			this.inkShotY +=8;
		
		// A removed hat rises 4 per frame while drifting left by an eighth of the scroll, so it
		// takes 75 frames from y 100 to 400. After it reaches 400, removeItem runs and hatY goes
		// back to the player's y.
		if(this.hatY < 400 && this.player.getItemState(EntityID.HAT).equals(ItemState.REMOVING)) {
			this.hatX -= (this.world.worldSpeed*this.world.getSpeedMultiplier()/2)/4;
			this.hatY += 4;
		}else if(this.hatY >= 400){
			this.player.removeItem(EntityID.HAT);
			this.hatY = this.player.getPosition().y;
		}
		
		//hair piece movement
		if(this.timelessHairY < 400 && this.player.getItemState(EntityID.HAIR_PIECE).equals(ItemState.REMOVING)) {
			this.timelessHairX -= (this.world.worldSpeed*this.world.getSpeedMultiplier()/2)/4;
			this.timelessHairY += 4;
		}else if(this.timelessHairY >= 400){
			this.player.removeItem(EntityID.HAIR_PIECE);
			this.timelessHairY = this.player.getPosition().y;
		}
		
		if(this.coatY < 400 && this.player.getItemState(EntityID.WAISTCOAT).equals(ItemState.REMOVING)) {
			this.coatX -= (this.world.worldSpeed*this.world.getSpeedMultiplier()/2)/4;
			this.coatY += 4;
		}else if(this.coatY >= 400){
			this.player.removeItem(EntityID.WAISTCOAT);
			this.coatY = this.player.getPosition().y;
		}		
		
		// The monocle instead falls 2 per frame and moves left by scroll/1.5 until it is 64 below
		// the view's bottom; the threshold is shifted because monocleY is screen space.
		if(this.monocleY > -64 - this.camera.viewportHeight/2 && this.player.getItemState(EntityID.MONOCLE).equals(ItemState.REMOVING)) {
			this.monocleX -= (this.world.worldSpeed*this.world.getSpeedMultiplier()/1.5);
			this.monocleY -= 2;
		}else if(this.monocleY <= -64 - this.camera.viewportHeight/2){
			this.player.removeItem(EntityID.MONOCLE);
			this.monocleY = this.player.getPosition().y;
		}
		
		if(this.fireLaser) {
			this.laserX += this.laserSpeed;
			// A fired laser stops once it passes x 480 and then snaps back to the player on the
			// next frame.
			if(this.laserX >= 480) {
				this.fireLaser = false;
			}
		}else {
			// The idle laser tracks the eye: a little lower while sliding, and 4 lower on walk
			// frame 0 than on other frames.
			if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING)) {
				this.laserX = this.player.getPosition().x+10-this.camera.viewportWidth/2-this.player.getBounds().width/2 + 12;
				this.laserY = this.player.getPosition().y-12-this.camera.viewportHeight/2;
			}else {
				if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0]) {
					this.laserX = this.player.getPosition().x+2-this.camera.viewportWidth/2-this.player.getBounds().width/2 + 24;
					this.laserY = this.player.getPosition().y-8-this.camera.viewportHeight/2;
				}else {
					this.laserX = this.player.getPosition().x+2-this.camera.viewportWidth/2-this.player.getBounds().width/2 + 24;
					this.laserY = this.player.getPosition().y-4-this.camera.viewportHeight/2;
				}
			}
		}
		//hat rendering
		if(this.player.getState().equals(DynamicEntity.EntityStateD.SLIDING) && this.player.isEquipped(EntityID.HAT)) {
				// Eases from 32 up to 83 at half the slide time; past that the curve falls again,
				// back to 32 at the full slide time.
				this.hatSlidingY = easeOut(this.player.getCurrentSlideTime(),32,51,(this.player.getSlideTime()/2)); 
			
		}else {
			if(this.gameAssets.playerCurrentFrame == this.gameAssets.playerWalkFrames[0])
				this.hatSlidingY = 32;
			else
				this.hatSlidingY = 40;
			this.hatAnimState = "UP";
		}
	}
	
	/**
	 * Quadratic ease-out: returns b at t = 0 and b + c at t = d, with a flat slope at t = d. For b
	 * 32, c 51, d 10 and t 5, x is 0.5 and the result is 70.25.
	 */
	public static float easeOut(float t, float b, float c, float d) {
		float x =  (t / d);
		return -c *(x) * (x - 2) + b;
	}
	
	/**
	 * Quadratic ease-in: returns b at t = 0 and b + c at t = d; halfway it gives b + c/4.
	 */
	public static float easeIn(float t, float b, float c, float d) {
		float x = (t/d);
		return c*(x)*x + b;
	}
	
	/**
	 * Puts the batch back on the default shader, cancels a fired laser and restarts the score
	 * panel's slide-in from 370.
	 */
	public void reset() {
		this.gameAssets.resetAnimationSpeed();
		this.fireLaser = false;
		this.scoreBgY = 370;
		this.spriteBatch.setShader(this.defaultShader);
	}
	
	/**
	 * Scales the view by the height ratio and centres the extra width. A 1280×640 window gives
	 * ratio 2, a 960×640 viewport and a spacing of 160, so the camera sits at x 160.
	 */
	public void resize(int width,int height) {
		float ARIncrease = height/camHeight;
		
		camera.viewportHeight = camHeight*ARIncrease;
		camera.viewportWidth = camWidth*ARIncrease;
		
		float spacing = (width-camera.viewportWidth)/2;
		
		camera.position.set(spacing, 0, 0);
		camera.update();
		System.out.println("WorldRenderer: "+ARIncrease+" "+spacing+" "+width+" "+camera.position.x);
		// Sizes and positions are multiplied in place by the change from the last resize's ratio,
		// so calling resize again with the same size leaves them as they are.
		float objectScaleChange = ARIncrease/objectScale;
		objectScale = ARIncrease;
		// Bounds and positions are changed in place for every world object, so later hit tests and
		// draws use the scaled values.
		for(Entity object : this.world.getObjects()) {
			object.setBounds(object.getBounds().width*objectScaleChange, object.getBounds().height*objectScaleChange);
			object.setPosition(new Vector2(object.getPosition().x*objectScaleChange,object.getPosition().y*objectScaleChange));
		}
	}
	/**
	 * Call once; the debug renderer and overlay are freed only when they were created.
	 */
	public void dispose() {
		this.spriteBatch.dispose();
		this.sepiaShader.dispose();
		this.defaultShader.dispose();
		for(Texture footPrint : this.footPrints.keySet())
			footPrint.dispose();
		for(ParticleEffect particle : this.particles)
			if(particle != null) particle.dispose();
		if(this.debug) {
			this.debugRenderer.dispose();
			this.debugOverlay.dispose();
		}
	}

	public SpriteBatch getSpriteBatch() {
		return this.spriteBatch;
	}
	
	/**
	 * Returns null unless the renderer was built in debug mode.
	 */
	public ShapeRenderer getDebugRenderer() {
		return this.debugRenderer;
	}
	
	/**
	 * Coordinates are in world space and are shifted when drawn; debugPool exists only in debug
	 * mode, so this throws NullPointerException otherwise.
	 */
	public void addDebugRect(float x, float y, float width, float height) {
		this.debugPool.add(new Rectangle(x,y,width,height));
	}

	/**
	 * Switches back to the standard grass of the current assets; the next reroll happens when the
	 * ground returns to x 0.
	 */
	public void updateTheme() {
		 this.grassTexture = this.gameAssets.grassTexture;
	 }
}
