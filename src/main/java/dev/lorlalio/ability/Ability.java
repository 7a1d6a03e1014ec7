/*
 * Bukkit entry point for the ability plugin. The constructor stores the instance in a static field
 * so listeners and tasks can reach it through getPlugin. onEnable then wires the ability command
 * and builds one listener object per ability, and each of those objects registers itself.
 */
package dev.lorlalio.ability;

import dev.lorlalio.ability.ability.Bone;
import dev.lorlalio.ability.ability.EmiPearl;
import dev.lorlalio.ability.ability.FishingRod;
import dev.lorlalio.ability.ability.Ghost;
import dev.lorlalio.ability.ability.HelmetThief;
import dev.lorlalio.ability.ability.InfectedFish;
import dev.lorlalio.ability.ability.PotCounter;
import dev.lorlalio.ability.ability.RushPearl;
import dev.lorlalio.ability.ability.Strength;
import dev.lorlalio.ability.ability.Switcher;
import dev.lorlalio.ability.commands.AbilityCommand;

import org.bukkit.plugin.java.JavaPlugin;

public class Ability extends JavaPlugin {

    private static Ability plugin;

    public Ability() {
        // The field is set in the constructor rather than in onEnable, so getPlugin already
        // returns the instance when the listeners below are built. onDisable clears it again.
        plugin = this;
    }

    @Override
    public void onEnable() {
        registerCommands();
        registerListeners();
    }

    @Override
    public void onDisable() {
        plugin = null;
    }

    public void registerCommands() {
        // The "ability" command must be declared in the plugin's descriptor, because getCommand
        // returns null for an undeclared name.
        getCommand("ability").setExecutor(new AbilityCommand());
    }

    public void registerListeners() {
        // Each constructor registers its own instance with the plugin manager, so no reference is
        // kept here. The registration is what keeps each listener alive.
        new Bone(this);
        new Strength(this);
        new FishingRod(this);
        new HelmetThief(this);
        new EmiPearl(this);
        new Ghost(this);
        new InfectedFish(this);
        new Switcher(this);
        new PotCounter(this);
        new RushPearl(this);
    }

    public static Ability getPlugin() {
        return plugin;
    }
}
