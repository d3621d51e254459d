/*
 * Defines the slot at index 0 of EquippedItemsManager, whose constructor writes HAT and HAIR_PIECE
 * into both supportedItems entries.
 */
package com.privelor.squidrun.itemManager;

import com.privelor.squidrun.entities.Entity;

public class Slot1 extends ItemSlot
{

    public Entity.EntityID HAT = Entity.EntityID.HAT;
    public Entity.EntityID TIMELESS_HAIR = Entity.EntityID.HAIR_PIECE;
    public Slot1()
    {
        super();
        supportedItems[0] = HAT;
        supportedItems[1] = TIMELESS_HAIR;
    }
}
