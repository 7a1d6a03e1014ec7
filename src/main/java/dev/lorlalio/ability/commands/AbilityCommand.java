/*
 * Handles the ability command: a permission check comes first, then the first argument picks
 * either "give", which puts a chosen number of ability items into an online player's inventory, or
 * "list", which prints the known ability names. Any other input prints the usage text. Item
 * building and the display names come from AbilityManager, and every message passes through
 * Color.set so that '&' codes become chat colours. Tab completion offers the subcommands in the
 * first slot and the ability names in the third.
 */
package dev.lorlalio.ability.commands;

import dev.lorlalio.ability.ability.AbilityManager;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Ints;
import dev.lorlalio.ability.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import static dev.lorlalio.ability.ability.AbilityManager.BONE_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.EMI_PEARL_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.FISHING_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.GHOST_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.HELMET_THIEF_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.INFECTEDFISH_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.POTCOUNTER_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.RUSHPEARL_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.STRENGTH_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.SWITCHER_NAME;

public class AbilityCommand implements CommandExecutor, TabCompleter {

    /**
     * Offered only when completing the first argument.
     */
    private List<String> commands = Arrays.asList("give", "list");
    /**
     * These names must match the strings in the give branch's if-chain, since they are both what
     * "list" prints and what tab completion suggests in the ability slot.
     */
    private List<String> abilitys = Arrays.asList("Bone", "Strength", "FishingRod", "HelmetThief", "EmiPearl", "Ghost", "InfectedFish", "Switcher", "PotCounter", "RushPearl");

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The permission is checked before anything else, so a sender without it does not even see
        // the usage text.
        if (!sender.hasPermission("ability.use")) {
            sender.sendMessage(Color.set("&cYou don't have permission to execute this command."));
            return true;
        }

        if (args.length < 1) {
            this.getUsage(sender, label);
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            // The command needs four tokens, as in "give Steve Bone 5" giving args ["give",
            // "Steve", "Bone", "5"]; any tokens after the amount are ignored.
            if (args.length < 4) {
                sender.sendMessage(Color.set("&cUsage: /" + label + " give <player> <ability> <amount>"));
                return true;
            }

            // Bukkit.getPlayer only finds online players, so an offline name yields null and the
            // command stops here.
            final Player target = Bukkit.getPlayer(args[1]);

            if (target == null) {
                sender.sendMessage(Color.set("&cPlayer '&f" + args[1] + "&c' not found."));
                return true;
            }

            // A null result means the text could not be read as a number, such as "abc".
            final Integer amount = Ints.tryParse(args[3]);

            if (amount == null) {
                sender.sendMessage(Color.set("&cThe amount '" + args[3] + "' is not a valid number."));
                return true;
            }

            // Zero and negative counts are refused, so "0" or "-3" give nothing.
            if (amount <= 0) {
                sender.sendMessage(Color.set("&cThe amount must be greater than 0."));
                return true;
            }


            // Each name is compared ignoring case, so "bone" and "BONE" both match; every branch
            // builds the stack with the given amount and then tells both the target and the
            // sender.
            if (args[2].equalsIgnoreCase("Bone")) {
                target.getInventory().addItem(AbilityManager.getBone(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + BONE_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + BONE_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("Strength")) {
                target.getInventory().addItem(AbilityManager.getStrength(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + STRENGTH_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + STRENGTH_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("FishingRod")) {
                // Unlike the other items, the fishing rod is built with an extra argument, the
                // fixed value 10.
                target.getInventory().addItem(AbilityManager.getFishing(amount, 10));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + FISHING_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + FISHING_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("HelmetThief")) {
                target.getInventory().addItem(AbilityManager.getHelmetThief(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + HELMET_THIEF_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + HELMET_THIEF_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("EmiPearl")) {
                target.getInventory().addItem(AbilityManager.getEmiPearl(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + EMI_PEARL_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + EMI_PEARL_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("Ghost")) {
                target.getInventory().addItem(AbilityManager.getGhost(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + GHOST_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + GHOST_NAME + " &dto &5" + args[1] + "&d."));

            } else if (args[2].equalsIgnoreCase("InfectedFish")) {
                target.getInventory().addItem(AbilityManager.getInfectedFish(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + INFECTEDFISH_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + INFECTEDFISH_NAME + " &dto &5" + args[1] + "&d."));
            } else if (args[2].equalsIgnoreCase("Switcher")) {
                target.getInventory().addItem(AbilityManager.getSwitcher(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + SWITCHER_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + SWITCHER_NAME + " &dto &5" + args[1] + "&d."));
            } else if (args[2].equalsIgnoreCase("PotCounter")) {
                target.getInventory().addItem(AbilityManager.getPotCounter(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + POTCOUNTER_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + POTCOUNTER_NAME + " &dto &5" + args[1] + "&d."));
            } else if(args[2].equalsIgnoreCase("RushPearl")) {
                target.getInventory().addItem(AbilityManager.getRushPearl(amount));
                target.sendMessage(Color.set("&dYou've received x" + amount + " " + RUSHPEARL_NAME + "&d."));
                sender.sendMessage(Color.set("&dYou've given x" + amount + " " + RUSHPEARL_NAME + " &dto &5" + args[1] + "&d."));
            } else {
                // An unknown ability name leaves the target's inventory untouched.
                sender.sendMessage(Color.set("&cAbility '&f" + args[2] + "&c' not found."));
            }
        } else if (args[0].equalsIgnoreCase("list")) {
            // The list's toString output is a bracketed, comma-separated list, so this prints
            // "(10)" followed by "[Bone, Strength, ...]".
            sender.sendMessage(Color.set("&5Available Abilitys &7(&f" + abilitys.size() + "&7) &d" + abilitys));

        } else {
            this.getUsage(sender, label);
        }

        // Returning true even after errors stops Bukkit from also printing the command's
        // registered usage message.
        return true;
    }

    /**
     * Uses the label the sender typed, so the usage lines show whichever alias was used, and the
     * blank lines frame the block in chat.
     */
    public void getUsage(CommandSender sender, String label) {
        sender.sendMessage(Color.set(""));
        sender.sendMessage(Color.set("&5&lAbility Commands"));
        sender.sendMessage(Color.set(""));
        sender.sendMessage(Color.set("&d/" + label + " give <player> <ability> <amount>"));
        sender.sendMessage(Color.set("&d/" + label + " list"));
        sender.sendMessage(Color.set(""));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // The first argument is the subcommand, completed from "give" or "list".
        if (args.length == 1) {
            return Utils.getCompletions(args, this.commands);
        }

        // The third argument is the ability slot of "give"; it is completed even when the first
        // word is "list".
        if (args.length == 3) {
            return Utils.getCompletions(args, this.abilitys);
        }

        // Returning null lets Bukkit fall back to its default completion of online player names,
        // which serves the player slot in position two.
        return null;
    }
}
