// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.potion;

public enum PotionEffectType {
    INCREASE_DAMAGE, INVISIBILITY, WITHER, SLOW, BLINDNESS, DAMAGE_RESISTANCE
}
