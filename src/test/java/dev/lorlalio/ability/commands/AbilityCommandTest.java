/*
 * Runs the ability command as players and as the console through dispatchCommand and tabComplete.
 * It checks giving, listing, the usage text, each refusal, and the completions for subcommands,
 * players and abilities.
 */
package dev.lorlalio.ability.commands;

import dev.lorlalio.ability.ServerTest;

import java.util.Arrays;
import java.util.Collections;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import static dev.lorlalio.ability.ability.AbilityManager.BONE_NAME;
import static dev.lorlalio.ability.ability.AbilityManager.FISHING_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AbilityCommandTest extends ServerTest {

    @Test
    void giveHandsTheItemToTheTargetAndTellsBothSides() {
        // Alex needs operator rights to give; without them the command is refused, as the refusal
        // test shows.
        alex.setOp(true);

        // The ability name matches ignoring case, and the lower-case target is found because
        // player lookup ignores case. The giver's message repeats the name as typed.
        assertTrue(server.dispatchCommand(alex, "ability give steve bONE 2"));

        // The item goes into the first slot because steve's inventory was empty.
        ItemStack bone = steve.getInventory().getContents()[0];
        assertEquals(Material.BONE, bone.getType());
        assertEquals(2, bone.getAmount());
        assertEquals(BONE_NAME, bone.getItemMeta().getDisplayName());
        assertTrue(bone.getItemMeta().hasLore());
        assertEquals("You've received x2 Vexmor Bone.", last(steve));
        assertEquals("You've given x2 Vexmor Bone to steve.", last(alex));

        server.dispatchCommand(server.getConsoleSender(), "ability give Steve FishingRod 1");
        ItemMeta rod = steve.getInventory().getContents()[1].getItemMeta();
        assertEquals(FISHING_NAME, rod.getDisplayName());
        // A newly given rod starts with 10 uses in its second lore line.
        assertEquals("Uses: 10", ChatColor.stripColor(rod.getLore().get(1)));
    }

    @Test
    void listNamesTheTenAbilities() {
        steve.setOp(true);

        server.dispatchCommand(steve, "ability list");

        // The ten names appear in this order, after the count.
        assertEquals("Available Abilitys (10) [Bone, Strength, FishingRod, HelmetThief, EmiPearl, Ghost, "
                + "InfectedFish, Switcher, PotCounter, RushPearl]", last(steve));
    }

    @Test
    void noOrAnUnknownSubcommandShowsTheUsage() {
        steve.setOp(true);

        // An empty argument list and an unknown subcommand both print the same six-line usage
        // block. Each block repeats the command label exactly as typed, "Ability" or "ability".
        server.dispatchCommand(steve, "Ability");
        server.dispatchCommand(steve, "ability take");

        assertEquals(Arrays.asList("", "Ability Commands", "", "/Ability give <player> <ability> <amount>",
                "/Ability list", "", "", "Ability Commands", "", "/ability give <player> <ability> <amount>",
                "/ability list", ""), messages(steve));
    }

    @Test
    void giveRefusesEachMistakeAndGivesNothing() {
        server.dispatchCommand(alex, "ability give Steve Bone 1");
        assertEquals("You don't have permission to execute this command.", last(alex));

        alex.setOp(true);
        // Three words after the label are too few, so only the usage line is sent.
        server.dispatchCommand(alex, "ability give Steve Bone");
        assertEquals("Usage: /ability give <player> <ability> <amount>", last(alex));
        server.dispatchCommand(alex, "ability give Bob Bone 1");
        assertEquals("Player 'Bob' not found.", last(alex));
        server.dispatchCommand(alex, "ability give Steve Bone x");
        // A non-number fails parsing; zero and negative amounts parse but are refused by the range
        // check.
        assertEquals("The amount 'x' is not a valid number.", last(alex));
        server.dispatchCommand(alex, "ability give Steve Bone 0");
        assertEquals("The amount must be greater than 0.", last(alex));
        server.dispatchCommand(alex, "ability give Steve Bone -3");
        assertEquals("The amount must be greater than 0.", last(alex));
        server.dispatchCommand(alex, "ability give Steve Sword 1");
        assertEquals("Ability 'Sword' not found.", last(alex));

        // None of the refused commands sent steve a message, and his first slot is still empty.
        assertEquals(0, steve.getMessages().size());
        assertEquals(0, steve.getInventory().firstEmpty());
    }

    @Test
    void tabCompletesSubcommandsPlayersAndAbilities() {
        // The trailing space leaves an empty last word, which every option starts with.
        assertEquals(Arrays.asList("give", "list"), server.tabComplete(steve, "ability "));
        assertEquals(Collections.singletonList("list"), server.tabComplete(steve, "ability L"));
        // Player names come in the order the players joined.
        assertEquals(Arrays.asList("Steve", "Alex"), server.tabComplete(steve, "ability give "));
        assertEquals(Collections.singletonList("Alex"), server.tabComplete(steve, "ability give al"));
        assertEquals(Collections.singletonList("FishingRod"), server.tabComplete(steve, "ability give Alex fi"));
        // No ability starts with "sword", so the answer is an empty list; a null answer would fall
        // back to player names.
        assertEquals(Collections.emptyList(), server.tabComplete(steve, "ability give Alex Sword"));
        // No plugin declares "unknown", so the server returns null.
        assertNull(server.tabComplete(steve, "unknown "));
    }
}
