/*
 * Holds one slot's item, type label and state, plus the two item IDs the slot accepts, which
 * subclass constructors fill in. A new slot starts with NONE, type "PASSIVE" and state UNEQUIPPED.
 */
package com.privelor.squidrun.itemManager;

import com.privelor.squidrun.entities.Entity;

public class ItemSlot {


    public Integer slot;
    public Entity.EntityID itemName;
    public String itemType;
    private EquippedItemsManager.ItemState itemState = EquippedItemsManager.ItemState.UNEQUIPPED;
    /**
     * Fixed at two entries, and getSlotFor in EquippedItemsManager searches it to map an item to
     * this slot.
     */
    public Entity.EntityID[] supportedItems = new Entity.EntityID[2];

    public ItemSlot()
    {
       itemName = Entity.EntityID.NONE;
        itemType = "PASSIVE";

    }

    public void setItemName(Entity.EntityID _itemName)
    {
        itemName = _itemName;
    }

    public Entity.EntityID getItemName()
    {
        return itemName;
    }
    public void setItemState(EquippedItemsManager.ItemState _itemState)
    {
        itemState = _itemState;
    }

    public EquippedItemsManager.ItemState getItemState()
    {
        return itemState;
    }

}
