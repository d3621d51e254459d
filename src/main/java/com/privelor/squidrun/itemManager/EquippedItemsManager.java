/*
 * Tracks what sits in three item slots, each built from a slot subclass that fixes the two item
 * IDs it accepts. Callers first find an item's slot index with getSlotFor, then pass that index to
 * equip, remove, setItemState, isEquipped or getItemState. The name, type and state of every slot
 * live in the ItemSlot objects held in the public slot list.
 */
package com.privelor.squidrun.itemManager;

import com.privelor.squidrun.entities.Entity;

import java.util.ArrayList;
import java.util.List;

public class EquippedItemsManager {
    private Slot1 slot1;
    private Slot2 slot2;
    private Slot3 slot3;

    public ArrayList<ItemSlot> slot;


    public EquippedItemsManager()
    {
        slot1 = new Slot1();
        slot2 = new Slot2();
        slot3 = new Slot3();
        // List positions 0, 1 and 2 are the slot indexes every other method takes, so the add
        // order below fixes which subclass answers to which index.
        slot = new ArrayList<ItemSlot>();

        slot.add(0,slot1);
        slot.add(1,slot2);
        slot.add(2,slot3);
    }

    /**
     * Scans the slots in order and returns the index of the first one whose supportedItems holds
     * the item, so MONOCLE gives 1. An item no slot lists falls back to 0 and is treated as a
     * first-slot item.
     */
    public int getSlotFor(Entity.EntityID _item)
    {

        for(int i=0; i<slot.size(); i++) {
            for (Entity.EntityID item : slot.get(i).supportedItems)
                if(_item.equals(item))
                    return i;
        }
        return 0;
    }
    /**
     * True only when the slot holds this exact item and its state is EQUIPPED or EQUIPPED_USED. An
     * index outside 0 to 2 makes the list lookup throw.
     */
    public boolean isEquipped(Integer _slot, Entity.EntityID _item)
    {
        return  slot.get(_slot).getItemName().equals(_item) &&
                (slot.get(_slot).getItemState().equals(ItemState.EQUIPPED)
            || slot.get(_slot).getItemState().equals(ItemState.EQUIPPED_USED));
    }
    /**
     * Only slots whose type string is exactly "ACTIVE" and whose state is EQUIPPED count, so an
     * EQUIPPED_USED active item is not returned. The result is NONE when no slot matches.
     */
    public Entity.EntityID getEquippedActive()
    {
        for(ItemSlot aSlot : slot)
            if(aSlot.itemType.equals("ACTIVE") && aSlot.getItemState().equals(ItemState.EQUIPPED))
                return aSlot.getItemName();

        return Entity.EntityID.NONE;
    }
    public void equip(Integer _slot, Entity.EntityID _item, String _type)
    {
        slot.get(_slot).itemName = _item;
        slot.get(_slot).itemType = _type;
        slot.get(_slot).setItemState(ItemState.EQUIPPED);
    }
    /**
     * The slot's type string is left as it was, and only the name and state are reset.
     */
    public void remove(Integer _slot, Entity.EntityID _item)
    {
        slot.get(_slot).itemName = Entity.EntityID.NONE;
        slot.get(_slot).setItemState(ItemState.UNEQUIPPED);
    }
    public void setItemState(Integer _slot, ItemState _state)
    {
        slot.get(_slot).setItemState(_state);
    }
    /**
     * Reports UNEQUIPPED whenever a different item occupies the slot, whatever that slot's real
     * state is.
     */
    public ItemState getItemState(Integer _slot, Entity.EntityID _item)
    {
        return slot.get(_slot).getItemName().equals(_item) ? slot.get(_slot).getItemState() : ItemState.UNEQUIPPED;
    }

    /**
     * One entry per slot in index order, with NONE for empty slots, so the list always has three
     * entries.
     */
    public List<Entity.EntityID> getEquippeditems()
    {
        List<Entity.EntityID> equippedItems = new ArrayList<Entity.EntityID>();
        for(ItemSlot itemSlot : slot)
        {
            equippedItems.add(itemSlot.getItemName());
        }
        return equippedItems;
    }
    public enum ItemState
    {
        EQUIPPED,
        EQUIPPED_USED,
        UNEQUIPPED,
        ACTIVE,
        REMOVING
    }

}
