// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

/** A plugin's main class; the server creates it from plugin.yml, then calls init and onEnable. */
public abstract class JavaPlugin {

    private Server server;

    /** Called by the server before onEnable. */
    public final void init(Server server) {
        this.server = server;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    /** Null unless this plugin's plugin.yml declares the command. */
    public PluginCommand getCommand(String name) {
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }
}
