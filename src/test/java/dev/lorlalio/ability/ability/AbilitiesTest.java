/*
 * Drives each ability item by firing the event objects a server would fire for hits, clicks,
 * fishing, snowball launches and block actions, and by ticking the server clock, then checks
 * messages, potion effects, item counts, positions and cooldowns. Items are handed out by running
 * the ability give command as the console, so each test also passes through the command path. Most
 * tests use an ability once and then try again at once, expecting the cooldown message. The
 * private helpers at the end wrap event firing and the message and effect formats.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.ServerTest;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each ability driven by the events that a server fires for the players' actions.
 */
class AbilitiesTest extends ServerTest {

    @Test
    void boneThirdHitPutsTheVictimInAntiTrap() {
        // The hit by bob on steve and the block place sit between steve's second and third hits on
        // alex. They show that neither advances nor resets steve's count, and that two hits are
        // not yet enough to lock alex.
        give(steve, "Bone", 2);
        hit(steve, alex);
        hit(steve, alex);
        Player bob = server.addPlayer("Bob");
        bob.setItemInHand(AbilityManager.getBone(1));
        hit(bob, steve);
        assertFalse(fire(new BlockPlaceEvent(alex)).isCancelled());
        hit(steve, alex);

        // Only the hit that triggers the ability spends an item, 2 down to 1.
        assertEquals(1, steve.getItemInHand().getAmount());
        assertEquals("You've used Vexmor Bone against Alex.", last(steve));
        assertEquals("Steve has used Vexmor Bone against you.", last(alex));
        assertTrue(fire(new BlockPlaceEvent(alex)).isCancelled());
        // Either 30 or 29 is accepted, because a little time may pass between the hit and the
        // check, and formatLongMin drops leftover milliseconds: 29999 ms shows as "00:29".
        assertTrue(last(alex).matches("You can't place blocks for another 00:(30|29)\\."), last(alex));
        assertTrue(fire(new BlockBreakEvent(alex)).isCancelled());
        assertTrue(last(alex).matches("You can't break blocks for another 00:(30|29)\\."), last(alex));
        // A right click on a fence gate is refused the same way as placing and breaking.
        assertTrue(fire(new PlayerInteractEvent(alex, Action.RIGHT_CLICK_BLOCK, new Block(Material.FENCE_GATE))).isCancelled());
        assertTrue(last(alex).matches("You can't open fence gate for another 00:(30|29)\\."), last(alex));
        // Only the victim is locked; the user can still place blocks.
        assertFalse(fire(new BlockPlaceEvent(steve)).isCancelled());

        // A fourth hit falls inside the 60-second cooldown, so it is refused and spends no bone.
        hit(steve, alex);
        assertCooldown(steve, 60);
        assertEquals(1, steve.getItemInHand().getAmount());
        assertTrue(click(steve, Action.LEFT_CLICK_AIR).isCancelled());
    }

    @Test
    void strengthGivesStrengthTwoAndCostsOne() {
        give(steve, "Strength", 2);

        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        // The effect lasts 160 ticks (8 seconds at 20 ticks per second), and amplifier 1 is level
        // II because amplifiers count from 0.
        assertEffect(steve, PotionEffectType.INCREASE_DAMAGE, 160, 1);
        assertEquals(1, steve.getItemInHand().getAmount());
        assertEquals("You've used Strength II.", last(steve));

        // A right click on a block counts as a use too, so it meets the 30-second cooldown and
        // keeps the item.
        assertTrue(click(steve, Action.RIGHT_CLICK_BLOCK).isCancelled());
        assertCooldown(steve, 30);
        assertEquals(1, steve.getItemInHand().getAmount());
    }

    @Test
    void fishingRodPullsTheHookedPlayerAndSpendsAUse() {
        give(steve, "FishingRod", 1);
        // Alex stands 10 blocks along x and 10 below steve, so a pull toward steve needs a
        // negative x velocity and an upward y velocity.
        alex.teleport(new Location(10, 54, 0));

        fire(new PlayerFishEvent(steve, alex));

        assertTrue(alex.getVelocity().getX() < 0);
        assertTrue(alex.getVelocity().getY() > 0);
        assertEffect(steve, PotionEffectType.INCREASE_DAMAGE, 120, 1);
        // The second lore line holds the uses left; a fresh rod starts at 10, so one catch leaves
        // 9.
        assertEquals("Uses: 9", ChatColor.stripColor(steve.getItemInHand().getItemMeta().getLore().get(1)));
        assertEquals("Steve has used Tarrin Fishing Rod against you.", last(alex));

        // A second catch inside the 45-second cooldown is refused and leaves the use count at 9.
        fire(new PlayerFishEvent(steve, alex));
        assertCooldown(steve, 45);
        assertEquals("Uses: 9", ChatColor.stripColor(steve.getItemInHand().getItemMeta().getLore().get(1)));
        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
    }

    @Test
    void helmetThiefThirdHitMovesTheHelmetIntoTheInventory() {
        alex.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        give(steve, "HelmetThief", 2);

        hit(steve, alex);
        hit(steve, alex);
        Player bob = server.addPlayer("Bob");
        bob.setItemInHand(AbilityManager.getHelmetThief(1));
        steve.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        hit(bob, steve);
        // Bob's single hit on steve does not take steve's helmet, and two hits by steve have not
        // yet taken alex's.
        assertEquals(Material.DIAMOND_HELMET, steve.getInventory().getHelmet().getType());
        assertEquals(Material.DIAMOND_HELMET, alex.getInventory().getHelmet().getType());
        hit(steve, alex);

        assertNull(alex.getInventory().getHelmet());
        // The stolen helmet lands in the first inventory slot because alex's inventory was empty.
        assertEquals(Material.DIAMOND_HELMET, alex.getInventory().getContents()[0].getType());
        assertEquals(1, steve.getItemInHand().getAmount());
        assertEquals("You've used Helmet Thief against Alex.", last(steve));

        hit(steve, alex);
        assertCooldown(steve, 90);
    }

    @Test
    void emiPearlTeleportsBackAfterTenSeconds() {
        give(steve, "EmiPearl", 1);

        // The click is left uncancelled, so the pearl is still thrown.
        assertFalse(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        steve.teleport(new Location(40, 70, 5));
        // After 200 ticks (10 seconds) steve is still at the new spot and has only the one-second
        // warning. The return comes on the very next tick, back to the spot where the click
        // happened.
        server.tick(200);
        assertEquals(40, steve.getLocation().getX());
        assertEquals("Teleport to your old position in 1 second.", last(steve));
        server.tick(1);

        assertEquals(0, steve.getLocation().getX());
        assertEquals(64, steve.getLocation().getY());
        assertEquals("You has been teleported to your old position.", last(steve));

        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        assertCooldown(steve, 60);
    }

    @Test
    void ghostGivesInvisibilityAndCostsOne() {
        give(steve, "Ghost", 1);

        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        // 12000 ticks is 10 minutes of invisibility.
        assertEffect(steve, PotionEffectType.INVISIBILITY, 12000, 1);
        // The only item was spent, so the hand is emptied rather than left holding zero.
        assertEquals(Material.AIR, steve.getItemInHand().getType());

        give(steve, "Ghost", 1);
        // The second item is refused by the cooldown and not spent.
        click(steve, Action.RIGHT_CLICK_AIR);
        assertCooldown(steve, 60);
        assertEquals(1, steve.getItemInHand().getAmount());
    }

    @Test
    void infectedFishHitWithersSlowsAndBlindsTheVictim() {
        give(steve, "InfectedFish", 2);
        // Right-clicking the fish is cancelled but spends nothing; the item is spent by the hit.
        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());

        hit(steve, alex);

        // Each of the three effects lasts 80 ticks (4 seconds) at amplifier 1.
        assertEffect(alex, PotionEffectType.WITHER, 80, 1);
        assertEffect(alex, PotionEffectType.SLOW, 80, 1);
        assertEffect(alex, PotionEffectType.BLINDNESS, 80, 1);
        assertEquals(1, steve.getItemInHand().getAmount());

        hit(steve, alex);
        assertCooldown(steve, 30);
        assertEquals(1, steve.getItemInHand().getAmount());
    }

    @Test
    void switcherSwapsThrowerAndTarget() {
        give(steve, "Switcher", 1);
        alex.teleport(new Location(10, 64, 0));

        Snowball snowball = new Snowball(steve);
        // The launch event is fired before the hit because that is where a switcher throw is told
        // apart from a plain snowball; see untaggedSnowballSwapsNothing.
        fire(new ProjectileLaunchEvent(snowball));
        fire(new EntityDamageByEntityEvent(snowball, alex));

        assertEquals(0, alex.getLocation().getX());
        assertEquals(10, steve.getLocation().getX());
        // A direction x of -1 means steve now faces -x, back toward where alex landed at x 0.
        assertEquals(-1, steve.getLocation().getDirection().getX(), 1e-9);
        assertEquals("You've used Switcher against Alex.", last(steve));

        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        assertCooldown(steve, 15);
    }

    @Test
    void potCounterCountsTheVictimsHealingPotions() {
        give(steve, "PotCounter", 1);
        // Two potions in hand plus two in the inventory, with two data values; the message counts
        // three of these four.
        alex.setItemInHand(new ItemStack(Material.POTION, 2, (short) 16421));
        alex.getInventory().addItem(new ItemStack(Material.POTION, 1, (short) 8197), new ItemStack(Material.POTION, 1, (short) 16421));

        hit(steve, alex);

        assertEquals("Alex has x3 healing potions.", last(steve));
        assertEquals("Steve has used PotCounter against you.", last(alex));
        hit(steve, alex);
        assertCooldown(steve, 60);
    }

    @Test
    void rushPearlGivesStrengthAndResistanceAndStillFlies() {
        give(steve, "RushPearl", 1);

        assertFalse(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        // Both effects last 220 ticks (11 seconds): strength at amplifier 1 (level II) and
        // resistance at amplifier 0 (level I).
        assertEffect(steve, PotionEffectType.INCREASE_DAMAGE, 220, 1);
        assertEffect(steve, PotionEffectType.DAMAGE_RESISTANCE, 220, 0);

        assertTrue(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        assertCooldown(steve, 16);
    }

    @Test
    void creativeModeSkipsEmiPearlAndRushPearl() {
        steve.setGameMode(GameMode.CREATIVE);
        give(steve, "EmiPearl", 1);
        assertFalse(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        steve.setItemInHand(AbilityManager.getRushPearl(1));
        assertFalse(click(steve, Action.RIGHT_CLICK_AIR).isCancelled());
        steve.teleport(new Location(40, 70, 5));
        // 400 ticks (20 seconds) is well past the 10-second return of the emi pearl.
        server.tick(400);

        assertEquals(40, steve.getLocation().getX());
        assertTrue(steve.getActivePotionEffects().isEmpty());
        // The give message is still the last one, so neither item sent steve anything in creative
        // mode.
        assertEquals("You've received x1 EmiPearl.", last(steve));
    }

    @Test
    void helmetThiefNeedsAHelmetAndRoomForIt() {
        give(steve, "HelmetThief", 1);
        hit(steve, alex);
        hit(steve, alex);
        hit(steve, alex);
        // Hits on a bare head send alex nothing.
        assertNull(last(alex));

        alex.getInventory().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        // 36 stacks of 64 paper fill the inventory, leaving the helmet nowhere to go.
        alex.getInventory().addItem(new ItemStack(Material.PAPER, 36 * 64));
        hit(steve, alex);
        hit(steve, alex);
        // The two hits after the helmet is put on still send nothing; only the third answers.
        assertEquals("You've received x1 Helmet Thief.", last(steve));
        hit(steve, alex);

        assertEquals("Inventory of Alex is full.", last(steve));
        assertEquals(Material.DIAMOND_HELMET, alex.getInventory().getHelmet().getType());
        // A failed theft leaves the helmet on and spends no item.
        assertEquals(1, steve.getItemInHand().getAmount());
    }

    @Test
    void fishingRodsLastUseRemovesIt() {
        steve.setItemInHand(AbilityManager.getFishing(1, 1));

        // A rod made with getFishing(1, 1) is spent by one catch, which empties the hand and plays
        // the anvil-break sound while still giving the strength effect.
        fire(new PlayerFishEvent(steve, alex));

        assertEquals(Material.AIR, steve.getItemInHand().getType());
        assertTrue(steve.getSounds().contains(Sound.ANVIL_BREAK));
        assertEffect(steve, PotionEffectType.INCREASE_DAMAGE, 120, 1);
    }

    @Test
    void untaggedSnowballSwapsNothing() {
        alex.teleport(new Location(10, 64, 0));
        // Alex throws an ordinary snowball rather than a switcher item.
        alex.setItemInHand(new ItemStack(Material.SNOW_BALL));

        Snowball snowball = new Snowball(alex);
        fire(new ProjectileLaunchEvent(snowball));
        fire(new EntityDamageByEntityEvent(snowball, steve));

        // The plain throw was never tagged, so the hit swaps no one.
        assertFalse(snowball.hasMetadata("switcher"));
        assertEquals(10, alex.getLocation().getX());
        assertEquals(0, steve.getLocation().getX());
    }

    private void give(Player player, String ability, int amount) {
        // Runs as the console, which has every permission, so the give cannot be refused for lack
        // of rights.
        server.dispatchCommand(server.getConsoleSender(), "ability give " + player.getName() + " " + ability + " " + amount);
    }

    private <T extends Event> T fire(T event) {
        // Returns the event so a test can check whether a listener cancelled it.
        return server.getPluginManager().callEvent(event);
    }

    private void hit(Player attacker, Player victim) {
        fire(new EntityDamageByEntityEvent(attacker, victim));
    }

    private PlayerInteractEvent click(Player player, Action action) {
        // No clicked block is passed, even for RIGHT_CLICK_BLOCK.
        return fire(new PlayerInteractEvent(player, action, null));
    }

    /** The cooldown message, with the time left within a second of the whole cooldown. */
    private static void assertCooldown(Player player, int seconds) {
        String message = last(player);
        // Accepts the whole cooldown or one second less, since time can cross a second boundary:
        // 60 accepts "01:00" or "00:59".
        assertTrue(message.equals(cooldownMessage(seconds)) || message.equals(cooldownMessage(seconds - 1)), message);
    }

    private static String cooldownMessage(int seconds) {
        // Same minutes and seconds layout as formatLongMin: 90 seconds gives "01:30".
        return String.format("You've cooldown for another %02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Durations are in ticks and amplifiers count from 0; only the first active effect of that
     * type is checked, and no matching effect fails the test.
     */
    private static void assertEffect(Player player, PotionEffectType type, int ticks, int amplifier) {
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType() == type) {
                assertEquals(ticks, effect.getDuration());
                assertEquals(amplifier, effect.getAmplifier());
                return;
            }
        }
        throw new AssertionError(player.getName() + " has no " + type);
    }
}
