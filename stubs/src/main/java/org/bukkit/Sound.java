// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit;

public enum Sound {
    BLAZE_HIT, ORB_PICKUP, ANVIL_BREAK, ENDERMAN_TELEPORT
}
