// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command that a plugin declares in its plugin.yml. */
public class PluginCommand extends Command {

    private final JavaPlugin owner;
    private CommandExecutor executor;

    public PluginCommand(JavaPlugin owner) {
        this.owner = owner;
    }

    public JavaPlugin getPlugin() {
        return owner;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
