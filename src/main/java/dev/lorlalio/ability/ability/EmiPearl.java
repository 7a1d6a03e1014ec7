/*
 * On a right click with an EmiPearl item, records where the player stands and schedules a teleport
 * back there ten seconds later, with a spoken countdown over the last five. A 60 s cooldown keyed
 * by player name blocks reuse. The click itself is not cancelled on a valid use, so the
 * interaction goes through as normal. Creative players are skipped entirely.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class EmiPearl implements Listener {

    /**
     * Maps a player name to the epoch-millisecond time the cooldown ends. Like Bone's map, expired
     * entries stay and are compared against the clock.
     */
    private Map<String, Long> cooldown = new HashMap<String, Long>();
    /**
     * Keyed by Player; each use overwrites that player's entry, and the teleport back removes it.
     */
    private Map<Player, Location> location = new HashMap<Player, Location>();

    public EmiPearl(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPearlClick(PlayerInteractEvent event) {

        final Player player = event.getPlayer();
        final ItemStack is = player.getItemInHand();

        if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            if(is == null || is.getType().equals(Material.AIR) ||
                    !is.getType().equals(Material.ENDER_PEARL) ||
                    is.getItemMeta().getDisplayName() == null ||
                    !is.getItemMeta().getDisplayName().equals(AbilityManager.EMI_PEARL_NAME) ||
                    !is.getItemMeta().hasLore()) {
                return;
            }

            // Creative players get neither a cooldown nor a return teleport, and their click
            // passes through unchanged.
            if(player.getGameMode().equals(GameMode.CREATIVE)) return;

            if(isOnCooldown(player)) {
                // Cancelling here stops the pearl from being used while the cooldown runs.
                event.setCancelled(true);
                player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
                return;
            }

            // This works like Bone's expiry notifier. It is scheduled before setCooldown, first
            // runs on a later tick, and then polls once a second until no time remains.
            new BukkitRunnable() {
                public void run() {
                    if((cooldown.get(player.getName()) - System.currentTimeMillis()) <= 0.1) {
                        player.sendMessage(Color.set("&aYour " + AbilityManager.EMI_PEARL_NAME + " &acooldown has been expired."));
                        cancel();
                    }
                }
            }.runTaskTimer(Ability.getPlugin(), 0L, 20L);

            setCooldown(player, 60);

            // The position is saved before the return timer starts. The 60 s cooldown outlasts the
            // 10 s return, so one player's saved location is not overwritten by a second use
            // before it is consumed.
            setPosition(player, player.getLocation());
            teleportOldPosition(player);
            player.sendMessage(Color.set("&dYou've used " + AbilityManager.EMI_PEARL_NAME + "&d."));
        }
    }

    private boolean isOnCooldown(Player player) {
        return (cooldown.containsKey(player.getName()) && cooldown.get(player.getName()) > System.currentTimeMillis());
    }

    private String getCooldown(Player player) {
        final long durationLeft = (cooldown.get(player.getName()) - System.currentTimeMillis());
        return Utils.formatLongMin(durationLeft);
    }

    private void setCooldown(Player player, int time) {
        cooldown.put(player.getName(), (System.currentTimeMillis() + time * 1000));
    }

    private Location getPosition(Player player) {
        return location.get(player);
    }

    private void setPosition(Player player, Location loc) {
        location.put(player, loc);
    }

    public void teleportOldPosition(Player player) {

        new BukkitRunnable() {

            // Runs happen at ticks 0, 20, … 200 with time counting 10 down to 0. Countdown lines
            // go out at 5 through 1, and the teleport fires on the eleventh run, about ten seconds
            // after use.
            int time = 10;

            public void run() {
                if(time <= 0) {
                    // Teleports to the location captured at use time. The entry is removed right
                    // after, so the map holds only pending returns.
                    player.teleport(getPosition(player));
                    location.remove(player);
                    player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 10);
                    player.sendMessage(Color.set("&aYou has been teleported to your old position."));
                    cancel();
                }
                // The bounds exclude 0, so the final run plays only the arrival sound and message,
                // not a countdown line.
                if(time <= 5 && time > 0) {
                    player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 1);
                    player.sendMessage(Color.set("&aTeleport to your old position in " + time + (time == 1 ? " second." : " seconds.")));
                }
                time -= 1;
            }
        }.runTaskTimer(Ability.getPlugin(), 0L, 20L);
    }
}
