/*
 * Turns '&'-prefixed colour codes in text into chat colour codes.
 */
package dev.lorlalio.ability.utils;

import net.md_5.bungee.api.ChatColor;

public class Color {

    public static String set(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
