/*
 * Keeps a process-wide loadout of three item IDs indexed by the SlotType constants. It mirrors
 * that loadout into libGDX Preferences so it survives restarts. Equip and unequip write through to
 * the preferences at once, and loadLoadoutPrefs overwrites the array from the stored values.
 */
package com.privelor.squidrun.itemManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.privelor.squidrun.GameAssets;
import com.privelor.squidrun.entities.Entity;

import java.util.ArrayList;
import java.util.List;

public class LoadoutManager {
    public static class SlotType {
        public static final int HEAD = 0;
        public static final int FACE = 1;
        public static final int BODY = 2;
    }

    /**
     * Static state shared by every caller, indexed by HEAD, FACE and BODY.
     */
    public static Entity.EntityID[] slot = {Entity.EntityID.NONE, Entity.EntityID.NONE, Entity.EntityID.NONE};
    public static void equip(Integer _slot, Entity.EntityID _item) {
        // Only indexes at or above the array length are rejected with a console message, and
        // nothing is stored for them.
        if (_slot < slot.length) {
            slot[_slot] = _item;
            updateLoadoutPrefs(_slot, _item);
        }
        else
            System.out.println("LoadoutManager: Invalid slot: " + _slot);
    }
    public static void unequip(Integer _slot) {
        if (_slot < slot.length) {
            slot[_slot] = Entity.EntityID.NONE;
            updateLoadoutPrefs(_slot, Entity.EntityID.NONE);
        }
        else
            System.out.println("LoadoutManager: Invalid slot: " + _slot);
    }
    /**
     * Finds the first GameAssets.items row whose column 0 names the item and reads that item's
     * slot index from column 2. It returns whether that slot holds the item and stops at the first
     * matching row. An item with no row gives false.
     */
    public static boolean isEquipped(Entity.EntityID item) {
        for(String[] itemData : GameAssets.items)
        {
            if(Entity.EntityID.fromString(itemData[0]).equals(item))
            {
                if(slot[Integer.parseInt(itemData[2])].equals(item))
                    return true;
                else
                    return false;
            }
        }
        return false;
    }

    public static List<Entity.EntityID> getEquippedItems()
    {
        List<Entity.EntityID> equippedItems = new ArrayList<Entity.EntityID>();

        // Empty slots, marked NONE, are left out, so the list can hold zero to three items.
        for(Entity.EntityID item : slot)
        {
            if(!item.equals(Entity.EntityID.NONE))
                equippedItems.add(item);
        }

        return equippedItems;
    }

    /**
     * Slot 2 with an item is stored under the key "LOADOUT_SLOT2_ITEM" as the item's toString
     * text. The flush call writes it to storage right away.
     */
    public static void updateLoadoutPrefs(Integer _slot, Entity.EntityID _item) {
        // update slot and item in prefs
        if (_slot < slot.length) {
            Preferences gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
            gamePreferences.putString("LOADOUT_SLOT" + _slot + "_ITEM", _item.toString());
            gamePreferences.flush();
        }
        else
            Gdx.app.log("LoadoutManager", "Invalid slot: " + _slot);
    }
    public static void loadLoadoutPrefs() {
        Preferences gamePreferences = Gdx.app.getPreferences("SQUID_RUN_PREFERENCES");
        for(int i = 0; i < slot.length; i++)
        {
            // Every slot is overwritten from its stored name, and the name is turned back into an
            // ID by fromString.
            slot[i] = Entity.EntityID.fromString(gamePreferences.getString("LOADOUT_SLOT" + i + "_ITEM"));
            Gdx.app.log("LoadoutManager", "Slot" + i + ": " + slot[i]);
        }
    }
}
