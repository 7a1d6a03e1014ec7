// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** Null lets the server complete online player names. */
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
