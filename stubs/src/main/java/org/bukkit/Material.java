// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit;

public enum Material {
    AIR(0), BONE(64), BLAZE_POWDER(64), FISHING_ROD(1), BLAZE_ROD(64), ENDER_PEARL(16), INK_SACK(64),
    RAW_FISH(64), SNOW_BALL(16), PAPER(64), POTION(1), FENCE_GATE(64), DIAMOND_HELMET(1);

    private final int maxStackSize;

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
