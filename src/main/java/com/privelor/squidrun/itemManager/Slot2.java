/*
 * Defines the slot at index 1 of EquippedItemsManager, whose constructor fills both supportedItems
 * entries with MONOCLE and COMB.
 */
package com.privelor.squidrun.itemManager;

import com.privelor.squidrun.entities.Entity;

public class Slot2 extends ItemSlot {

    public Entity.EntityID MONOCLE = Entity.EntityID.MONOCLE;
    public Entity.EntityID MOUSTACHE_COMB = Entity.EntityID.COMB;
    public Slot2()
    {
        super();
        supportedItems[0] = MONOCLE;
        supportedItems[1] = MOUSTACHE_COMB;
    }
}
