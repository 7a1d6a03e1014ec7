package dev.lorlalio.ability.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Utils {

    /**
     * Formats a duration as minutes and seconds, for example 65000 as "01:05". Leftover
     * milliseconds are dropped.
     */
    public static String formatLongMin(long millis) {
        final long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Takes one item from the stack in the player's hand; the last one empties the hand.
     */
    public static void decrementItemInHand(Player player) {
        final ItemStack is = player.getItemInHand();

        if (is.getAmount() > 1) {
            is.setAmount(is.getAmount() - 1);
        } else {
            player.setItemInHand(new ItemStack(Material.AIR));
        }
    }

    /**
     * The options that start with the last argument, ignoring case.
     */
    public static List<String> getCompletions(String[] args, List<String> options) {
        final String last = args[args.length - 1].toLowerCase();
        final List<String> completions = new ArrayList<>();

        for (String option : options) {
            if (option.toLowerCase().startsWith(last)) {
                completions.add(option);
            }
        }
        return completions;
    }
}
