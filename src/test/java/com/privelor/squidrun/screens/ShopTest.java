/*
 * Drives the shop, reached from the menu panel's shop icon, through HeadlessGame. The tests cover
 * buying, equipping and unequipping, the Active and Passive tabs, the help dialog, the
 * owning-everything achievement and leaving the shop. Preferences are seeded before start for
 * coins, purchases and FIRST_SHOP. The tests then tap item rows, tabs and dialog buttons and read
 * the results back from labels, preferences and LoadoutManager.slot. Each row or dialog tap is
 * followed by 30 frames so the dialogs can finish opening or closing.
 */
package com.privelor.squidrun.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.HeadlessGame;
import com.privelor.squidrun.entities.Entity.EntityID;
import com.privelor.squidrun.itemManager.LoadoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class ShopTest {

	// rows of GameAssets.items
	private static final int HAIR = 0, HAT = 1, MONOCLE = 2, COMB = 3, WAISTCOAT = 5;

	@Rule
	public final HeadlessGame host = new HeadlessGame();
	private LoadoutScreen shop;

	/** Opens the shop from the menu panel's shop icon. */
	private void enterShop() {
		host.startToMenu();
		MainMenuScreen menu = (MainMenuScreen) host.game.getScreen();
		host.tap(menu.button_Menu_Handle);
		host.frames(70);
		host.tap(menu.loadoutIcon);
		host.frames(1);
		shop = (LoadoutScreen) host.game.getScreen();
	}

	private Dialog dialog() {
		Dialog top = null;
		for (Actor actor : shop.stage.getActors()) if (actor instanceof Dialog) top = (Dialog) actor;
		// Keeps the last Dialog found, which is the most recently added one when dialogs stack,
		// such as the Equip dialog after Buy.
		return top;
	}

	private List<String> choices() {
		List<String> texts = new ArrayList<String>();
		for (Actor button : dialog().getButtonTable().getChildren()) texts.add(((TextButton) button).getText().toString());
		return texts;
	}

	private void choose(String text) {
		for (Actor button : dialog().getButtonTable().getChildren())
			if (((TextButton) button).getText().toString().equals(text)) host.tap(button);
		host.frames(30);
	}

	private void row(int item) {
		host.tap(shop.itemButtons[item]);
		host.frames(30);
	}

	private void tab(String text) {
		// The first cell of itemTable holds a group of tab buttons; the matching tab is tapped by
		// its text.
		for (Actor tab : ((com.badlogic.gdx.scenes.scene2d.Group) shop.itemTable.getCells().first().getActor()).getChildren())
			if (((TextButton) tab).getText().toString().equals(text)) host.tap(tab);
		host.frames(1);
	}

	@Test
	public void buyingAndEquippingDressesTheSquidAndLastsToTheNextStart() {
		// FIRST_SHOP false keeps the help dialog shut; 200 coins cover the hat with 100 left over.
		host.prefs().putBoolean("FIRST_SHOP", false).putString("COINS", "200");
		enterShop();
		assertEquals("200", shop.text_Coins.getText().toString());
		// Trimmed before comparing, since the label may pad the quip.
		assertTrue(Arrays.asList(GameAssets.shopQuips).contains(shop.text_ShopText.getText().toString().trim()));
		assertTrue(shop.itemPassiveScrollPane.isVisible() && !shop.itemActiveScrollPane.isVisible());

		row(HAT);
		assertEquals(Arrays.asList("Buy", "Cancel"), choices());
		choose("Buy");
		assertEquals("100", host.prefs().getString("COINS"));
		assertEquals("100", shop.text_Coins.getText().toString());
		assertTrue(host.prefs().getBoolean("ITEM_PURCHASED_HAT"));
		// Once the hat is bought, its row loses the buy icon and the cost label.
		assertNull(shop.itemButtons[HAT].findActor("icon_buy"));
		assertNull(shop.itemButtons[HAT].findActor("label_cost"));
		assertEquals("Equip Top Hat?", dialog().getTitleLabel().getText().toString());
		choose("Equip");
		assertEquals("HAT", host.prefs().getString("LOADOUT_SLOT0_ITEM"));
		assertNotNull(shop.itemButtons[HAT].findActor("icon_equipped"));
		assertTrue(shop.img_Hat.isVisible());

		// an item that costs more than the coins left offers no Buy
		row(COMB);
		// Cancel is the only choice, since the comb costs more than the 100 coins left.
		assertEquals(Arrays.asList("Cancel"), choices());
		choose("Cancel");

		host.game.dispose();
		host.start();
		// After a restart the slot is read back from LOADOUT_SLOT0_ITEM.
		assertEquals(EntityID.HAT, LoadoutManager.slot[0]);

		host.frames(160);
		enterShop();
		row(HAT);
		assertEquals(Arrays.asList("Unequip", "Cancel"), choices());
		choose("Unequip");
		assertEquals(EntityID.NONE, LoadoutManager.slot[0]);
		assertFalse(shop.img_Hat.isVisible());
	}

	@Test
	public void oneActiveItemAtATimeAndTheWaistcoatSwapsTheSquid() {
		host.prefs().putBoolean("FIRST_SHOP", false).putBoolean("ITEM_PURCHASED_MONOCLE", true)
				.putBoolean("ITEM_PURCHASED_HAIR_PIECE", true).putBoolean("ITEM_PURCHASED_WAISTCOAT", true);
		enterShop();
		tab("Active");
		assertTrue(shop.itemActiveScrollPane.isVisible() && !shop.itemPassiveScrollPane.isVisible());
		row(MONOCLE);
		choose("Equip");
		row(HAIR);
		choose("Equip");
		assertEquals(EntityID.HAIR_PIECE, LoadoutManager.slot[0]);
		// Equipping the hair piece after the monocle leaves it in slot 0 and clears slot 1, and
		// NONE is stored for that slot.
		assertEquals(EntityID.NONE, LoadoutManager.slot[1]);
		assertEquals("NONE", host.prefs().getString("LOADOUT_SLOT1_ITEM"));

		tab("Passive");
		row(WAISTCOAT);
		choose("Equip");
		// The waistcoat swaps the plain squid image for the coated one, while the hair stays on.
		assertTrue(shop.img_SquidCoat.isVisible() && !shop.img_Squid.isVisible() && shop.img_Hair.isVisible());
	}

	@Test
	public void helpOnFirstVisitAndOnAskingOwningAllUnlocksTheAchievementAndBackLeaves() {
		host.prefs().putString("COINS", "100");
		// Column 7 of each item row holds that item's purchase key, so every item but the hat is
		// owned beforehand.
		for (String[] item : GameAssets.items) if (!item[0].equals("HAT")) host.prefs().putBoolean(item[7], true);
		enterShop();
		// With FIRST_SHOP unset, the help dialog opens on the first visit.
		assertEquals("Loadouts", dialog().getTitleLabel().getText().toString());
		choose("Close");
		assertNull(dialog());
		host.tap(shop.button_Help);
		host.frames(30);
		assertEquals("Loadouts", dialog().getTitleLabel().getText().toString());
		choose("Close");

		row(HAT);
		choose("Buy");
		// Buying the last unowned item completes the set and unlocks the achievement, which
		// DesktopInterface prints.
		assertTrue(host.output().contains("Desktop: Unlocked achievement: CgkIxsyV_doNEAIQDg"));
		// Buy leads to the Equip dialog, which Cancel closes.
		choose("Cancel");

		boolean[] stopped = {false};
		// The music is swapped for one that records stop, so the test can see whether leaving the
		// shop stops it.
		host.game.gameAssets.shopTheme = new MockMusic() {
			public void stop() { stopped[0] = true; }
		};
		host.tap(shop.button_Menu);
		assertTrue(stopped[0]);
		assertTrue(host.game.getScreen() instanceof MainMenuScreen);
	}
}
