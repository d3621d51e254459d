/*
 * Defines the slot at index 2 of EquippedItemsManager, whose constructor fills both supportedItems
 * entries with SPEED and WAISTCOAT.
 */
package com.privelor.squidrun.itemManager;

import com.privelor.squidrun.entities.Entity;

public class Slot3 extends ItemSlot {

    public Entity.EntityID SPEED = Entity.EntityID.SPEED;
    public Entity.EntityID WAISTCOAT = Entity.EntityID.WAISTCOAT;

    public Slot3()
    {
        super();
        supportedItems[0] = SPEED;
        supportedItems[1] = WAISTCOAT;
    }
}
