// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * 36 slots and a helmet slot; the player holds the first slot. An empty slot is null.
 */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack helmet;

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int max = item.getType().getMaxStackSize();
            int remaining = item.getAmount();
            for (int slot = 0; slot < slots.length && remaining > 0; slot++) {
                if (slots[slot] != null && slots[slot].isSimilar(item) && slots[slot].getAmount() < max) {
                    int moved = Math.min(remaining, max - slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = firstEmpty(); slot >= 0 && remaining > 0; slot = firstEmpty()) {
                slots[slot] = item.clone();
                slots[slot].setAmount(Math.min(remaining, max));
                remaining -= slots[slot].getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                left.put(i, rest);
            }
        }
        return left;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /** The slots themselves, in a new array. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getHelmet() {
        return helmet;
    }

    public void setHelmet(ItemStack helmet) {
        this.helmet = helmet;
    }

    /** The stack in the held slot itself, or a new AIR stack when that slot is empty. */
    public ItemStack getItemInHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInHand(ItemStack item) {
        slots[0] = item == null || item.getType() == Material.AIR ? null : item;
    }
}
