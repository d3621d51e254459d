/*
 * Builds a WorldRenderer with debugging on for a running world and drives it for three frames with
 * a recording font in its DebugOverlay. It then checks each overlay line that was drawn, including
 * a TP Size of 1 and a worldSpeed of 4.0, and disposes the renderer.
 */
package com.privelor.squidrun.world;

import static org.junit.Assert.assertTrue;

import com.privelor.squidrun.HeadlessGame;
import com.privelor.squidrun.debugging.DebugOverlay;

import org.junit.Rule;
import org.junit.Test;

public class DebugRendererTest {

	@Rule
	public final HeadlessGame host = new HeadlessGame();

	@Test
	public void debugRendererDrawsTheOverlayBesideItsOutlinesAndDisposes() {
		host.prefs().putBoolean("FIRST_RUN", false);
		host.startToMenu();
		World world = HeadlessGame.world(host.enterRun());
		WorldRenderer renderer = new WorldRenderer(world, host.game.gameAssets, true);
		DebugOverlay overlay = HeadlessGame.field(renderer, "debugOverlay");
		HeadlessGame.RecordingFont font = new HeadlessGame.RecordingFont();
		// Set before the first render, so every overlay line drawn afterwards is recorded.
		overlay.font = font;

		for (int i = 0; i < 3; i++) {
			// The world and renderer are stepped directly, outside game.render, at the host's 1/60
			// s.
			world.update(1 / 60f);
			renderer.render(1 / 60f);
		}
		String drawn = String.join("\n", font.drawn);
		for (String stat : new String[] {"Build 1.0.1", "FPS: ", "CPU Usage: ", "Memory Usage: ", "OP Size: ", "IP Size: ",
				"SP Size: ", "CP Size: ", "TP Size: 1", "worldSpeed: 4.0", "m/s: "})
			assertTrue(stat, drawn.contains(stat));
		renderer.dispose();
	}
}
