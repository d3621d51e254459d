/*
 * Each test runs in a set order. before builds the backend and replaces libGDX's GL, graphics and
 * input statics. start or startToMenu then creates the game, and frames renders it on the test's
 * own thread. after puts stdout back, echoes what was captured, disposes the game and stops the
 * backend. The static programs counter is reset whenever gl() builds a new GL and is shared by
 * everything that creates shaders afterwards.
 */
package com.privelor.squidrun;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.entities.estatic.Obstacle;
import com.privelor.squidrun.screens.GameScreen;
import com.privelor.squidrun.world.World;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Hosts the real SquidRunGame, given a DesktopInterface as DesktopLauncher does, in libGDX's
 * headless backend. The backend's own loop only idles; the test drives create, resize and each
 * frame itself, at 1/60 s a frame on a 960x640 screen, with a GL20 double whose shaders compile.
 * Input goes to whatever InputProcessor the game installed, and stdout is kept so the
 * DesktopInterface's Google calls can be read. A JUnit rule: each test gets a fresh host.
 */
public class HeadlessGame extends ExternalResource {

	/**
	 * These sizes are reported by the graphics object below and passed to the game's first resize.
	 */
	public static final int WIDTH = 960, HEIGHT = 640;

	public HeadlessApplication app;
	public SquidRunGame game;
	/**
	 * Collects everything printed from before() until after(), including the game's own output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Read when the rule is constructed, before System.setOut runs, so after() can restore the
	 * real stream.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Set by the MockInput override whenever the game installs a processor; the input helpers
	 * below send events to it and need it to be non-null.
	 */
	private InputProcessor processor;

	@Override
	protected void before() throws IOException {
		// A new directory for every test, so preferences written by one test never reach the next.
		Path prefsDir = Files.createTempDirectory("squidrun-prefs");
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The backend's loop only runs the empty adapter, so a low rate keeps that thread mostly
		// asleep.
		config.updatesPerSecond = 10;
		// Preferences are External files, which are relative to user.home.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath().relativize(prefsDir.toAbsolutePath()).toString();
		// An empty adapter keeps the backend thread away from the game; the test thread alone
		// creates and renders it.
		app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		// Assigned after the backend is built, so these replace whatever the backend installed for
		// itself.
		Gdx.gl = Gdx.gl20 = gl();
		Gdx.graphics = new MockGraphics() {
			public GL20 getGL20() { return Gdx.gl20; }
			public int getWidth() { return WIDTH; }
			public int getHeight() { return HEIGHT; }
			public int getBackBufferWidth() { return WIDTH; }
			public int getBackBufferHeight() { return HEIGHT; }
			// A fixed delta makes frame counts map to time: 60 frames are one second, and 160
			// frames are about 2.7 s.
			public float getDeltaTime() { return 1 / 60f; }
		};
		Gdx.input = new MockInput() {
			public void setInputProcessor(InputProcessor p) { processor = p; }
			public InputProcessor getInputProcessor() { return processor; }
		};
		// Autoflush, so output() sees each print as soon as it happens.
		System.setOut(new PrintStream(out, true));
	}

	public Preferences prefs() {
		// The same preferences the game reads and writes, so tests can seed values before start
		// and check them afterwards.
		return Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
	}

	/** Creates and sizes the game, as the backend does at start. */
	public HeadlessGame start() {
		return start(new DesktopInterface());
	}

	public HeadlessGame start(GoogleInterface google) {
		// create comes before resize, and both come before any render, in the order the backend
		// itself uses.
		game = new SquidRunGame(google);
		game.create();
		game.resize(WIDTH, HEIGHT);
		return this;
	}

	/** Starts the game and renders until the splash has handed over to the main menu. */
	public HeadlessGame startToMenu() {
		start();
		// StartTest sees the menu after 136 frames, so 160 leaves some margin.
		frames(160);
		return this;
	}

	/** The menu's Play: a tap away from the menu's buttons, then the exit tweens. */
	public GameScreen enterRun() {
		// (600, 200) is in screen pixels with y counted from the top.
		tap(600, 200);
		frames(20);
		return (GameScreen) game.getScreen();
	}

	public static World world(GameScreen run) {
		return field(run, "world");
	}

	/** An obstacle of the given kind at x, in the first obstacle slot. */
	public static Obstacle place(World world, EntityID kind, float x) {
		Obstacle obstacle = new Obstacle(world, EntityID.NONE);
		// create picks the obstacle's kind itself, so it is called again until it yields the
		// wanted one; the loop ends only when it does.
		do obstacle.create(x, 32, 64, 64); while (obstacle.getObstacle().name != kind);
		// Overwrites slot 0, so whatever obstacle the pooler held there is dropped.
		world.getEntityPooler().getObstacles()[0] = obstacle;
		return obstacle;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	public String output() {
		return out.toString();
	}

	@Override
	protected void after() {
		System.setOut(stdout);
		stdout.print(output());
		// game is still null when a test never called start.
		if (game != null) game.dispose();
		// Ends the backend's loop thread, which runs dispose on its lifecycle listeners.
		app.exit();
	}

	/** A tap at the centre of an actor, in screen pixels through the installed processor. */
	public void tap(Actor actor) {
		press(actor);
		release(actor);
	}

	/** The first half of a tap: the touch goes down and is held. */
	public void press(Actor actor) {
		Vector2 p = centre(actor);
		touchDown((int) p.x, (int) p.y, 0);
	}

	public void release(Actor actor) {
		Vector2 p = centre(actor);
		// Pointer 0 and button 0, matching the press that touchDown sends.
		processor.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	private static Vector2 centre(Actor actor) {
		// The centre is worked out in the actor's own coordinates and lifted to stage coordinates.
		// stageToScreenCoordinates then flips y to the screen's top-left origin.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(p);
	}

	public void tap(int x, int y) {
		touchDown(x, y, 0);
		processor.touchUp(x, y, 0, 0);
	}

	public void touchDown(int x, int y, int pointer) {
		// Button 0 is the primary button; every helper here touches with pointer 0 unless given
		// another.
		processor.touchDown(x, y, pointer, 0);
	}

	public void swipe(int x, int fromY, int toY) {
		processor.touchDown(x, fromY, 0, 0);
		// One drag event jumps straight to toY; for example swipe(600, 400, 300) moves up the
		// screen by 100 pixels.
		processor.touchDragged(x, toY, 0);
		processor.touchUp(x, toY, 0, 0);
	}

	public void key(int keycode) {
		// Only keyDown and keyUp are sent, with no keyTyped in between.
		processor.keyDown(keycode);
		processor.keyUp(keycode);
	}

	public InputProcessor input() {
		return processor;
	}

	/** A font that keeps every string drawn with it. */
	public static class RecordingFont extends BitmapFont {
		public final List<String> drawn = new ArrayList<String>();

		public GlyphLayout draw(Batch batch, CharSequence str, float x, float y) {
			// Records the string before delegating, so it is recorded even if drawing fails, and
			// drawing still happens afterwards.
			drawn.add(str.toString());
			return super.draw(batch, str, x, y);
		}
	}

	/** Reads a private field of the game's own objects. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// Only the runtime class's own fields are searched, so a field declared in a
			// superclass is not found and ends in the AssertionError below.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Shader programs created and not yet deleted. */
	public static int programs;

	/** No GL driver here: every call does nothing, objects get handle 1 and shaders compile and link. */
	static GL20 gl() {
		// Reset each time a GL is built, which before() does for every test, so counts never carry
		// over from a previous test.
		programs = 0;
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			// Counting creations against deletions lets a test compare the count before and after,
			// as EndRunTest does around Retry.
			if (name.equals("glCreateProgram")) programs++;
			if (name.equals("glDeleteProgram")) programs--;
			Class<?> type = method.getReturnType();
			// Writing 1 into the status buffer makes every shader compile and every program link,
			// so ShaderProgram creation succeeds.
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS)) {
				((IntBuffer) args[2]).put(0, 1);
			}
			// glCreate* and glGen* return handle 1, so created objects look valid; any other int
			// query returns 0.
			if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
			if (type == boolean.class) return false;
			if (type == float.class) return 0f;
			if (type == String.class) return "";
			return null;
		});
	}
}
