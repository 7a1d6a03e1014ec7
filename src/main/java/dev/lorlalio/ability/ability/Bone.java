/*
 * onDamage counts Bone hits and, on every third, writes anti-trap and cooldown end times as
 * absolute epoch milliseconds. The other handlers only read those maps and cancel their event
 * while a time lies in the future. Expired cooldown and anti-trap entries are never removed; every
 * check compares the stored time with the current clock instead. Each trigger also starts a
 * repeating task that polls the attacker's cooldown once a second and announces its end.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bone listener. Every third counted hit by one attacker on one victim puts the victim in anti-trap
 * for 30 s and the attacker on a 60 s cooldown. Anti-trap blocks placing, breaking and opening
 * fence gates. State is keyed by player name and held only in memory.
 */
public class Bone implements Listener {

    /**
     * Counted hits per attacker and victim, keyed by both names, so hits from other Bone holders or
     * on other players don't add to them.
     */
    private Map<String, Integer> hit = new HashMap<String, Integer>();
    /**
     * Maps a player name to the epoch-millisecond time their Bone cooldown ends. An entry in the
     * past counts as no cooldown.
     */
    private Map<String, Long> cooldown = new HashMap<String, Long>();
    /**
     * Uses the same layout as cooldown, but holds end times for victims, written by onDamage and
     * read by the block and fence-gate handlers.
     */
    private Map<String, Long> antitrap = new HashMap<String, Long>();

    public Bone(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    private boolean isOnCooldown(Player player) {
        return (cooldown.containsKey(player.getName()) && cooldown.get(player.getName()) > System.currentTimeMillis());
    }

    private String getCooldown(Player player) {
        // Every caller checks isOnCooldown first, so the entry exists and the remaining time is
        // positive when it is formatted.
        final long durationLeft = (cooldown.get(player.getName()) - System.currentTimeMillis());
        return Utils.formatLongMin(durationLeft);
    }

    private void setCooldown(Player player, int time) {
        // time * 1000 is computed in int before widening. For example, 60 s from a clock of
        // 1,000,000 ms stores 1,060,000. Values above 2,147,483 seconds would overflow before the
        // add.
        cooldown.put(player.getName(), (System.currentTimeMillis() + time * 1000));
    }

    private boolean isOnAntiTrap(Player player) {
        return (antitrap.containsKey(player.getName()) && antitrap.get(player.getName()) > System.currentTimeMillis());
    }

    private String getAntiTrap(Player player) {
        final long durationLeft = (antitrap.get(player.getName()) - System.currentTimeMillis());
        return Utils.formatLongMin(durationLeft);
    }

    private void setAntiTrap(Player player, int time) {
        antitrap.put(player.getName(), (System.currentTimeMillis() + time * 1000));
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if(event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            final Player victim = (Player) event.getEntity();
            final Player attacker = (Player) event.getDamager();
            final ItemStack is = attacker.getItemInHand();
            // Any attacker item other than a lore-bearing BONE named exactly BONE_NAME returns
            // here, leaving the hit uncounted and the event untouched.
            if(is == null || is.getType().equals(Material.AIR) ||
                    !is.getType().equals(Material.BONE) ||
                    is.getItemMeta().getDisplayName() == null ||
                    !is.getItemMeta().getDisplayName().equals(AbilityManager.BONE_NAME) ||
                    !is.getItemMeta().hasLore()) {
                return;
            } else {

                // A hit made during cooldown neither counts toward the three nor is cancelled, so
                // its damage still applies.
                if(isOnCooldown(attacker)) {
                    attacker.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(attacker)));
                    return;
                }

                final String key = attacker.getName() + ":" + victim.getName();
                // This increments the count or starts it at 1. The first hit stores 1 and the
                // third stores 3, which triggers the ability below.
                hit.put(key, hit.getOrDefault(key, 0) + 1);

                if(hit.get(key) >= 3) {
                    // Removing the key resets the pair, so the next cycle starts again from zero
                    // hits.
                    hit.remove(key);

                    // The task is scheduled before setCooldown but first runs on a later tick,
                    // after the cooldown has been written. It then checks every 20 ticks whether
                    // the remaining time is at most 0.1 ms, which for a long means zero or less,
                    // and stops itself once it has sent the message.
                    new BukkitRunnable() {
                        public void run() {
                            if((cooldown.get(attacker.getName()) - System.currentTimeMillis()) <= 0.1) {
                                attacker.sendMessage(Color.set("&aYour " + AbilityManager.BONE_NAME + " &acooldown has been expired."));
                                cancel();
                            }
                        }
                    }.runTaskTimer(Ability.getPlugin(), 0L, 20L);

                    setAntiTrap(victim, 30);
                    setCooldown(attacker, 60);
                    Utils.decrementItemInHand(attacker);

                    attacker.playSound(attacker.getLocation(), Sound.BLAZE_HIT, 1, 1);
                    victim.playSound(victim.getLocation(), Sound.BLAZE_HIT, 1, 1);

                    attacker.sendMessage(Color.set("&dYou've used " + AbilityManager.BONE_NAME + " &dagainst &5" + victim.getName() + "&d."));
                    victim.sendMessage(Color.set("&5" + attacker.getName() + " &dhas used " + AbilityManager.BONE_NAME + " &dagainst you."));
                }
            }
        }
    }

    @EventHandler
    public void onBone(PlayerInteractEvent event) {

        final Player player = event.getPlayer();
        final ItemStack is = player.getItemInHand();

        // Only left clicks are handled. With a Bone on cooldown, the interaction is cancelled and
        // the remaining time is shown.
        if(event.getAction().equals(Action.LEFT_CLICK_BLOCK) || event.getAction().equals(Action.LEFT_CLICK_AIR)) {

            if(is != null && !is.getType().equals(Material.AIR) &&
                    is.getType().equals(Material.BONE) &&
                    is.getItemMeta().getDisplayName() != null &&
                    is.getItemMeta().getDisplayName().equals(AbilityManager.BONE_NAME) &&
                    is.getItemMeta().hasLore() &&
                    isOnCooldown(player)) {

                event.setCancelled(true);
                player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {

        final Player player = event.getPlayer();

        // Anti-trap is checked for any block placement, whatever item is held, until the victim's
        // stored end time passes.
        if(isOnAntiTrap(player)) {
            event.setCancelled(true);
            player.sendMessage(Color.set("&cYou can't place blocks for another &l" + getAntiTrap(player) + "&c."));
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        final Player player = event.getPlayer();

        if(isOnAntiTrap(player)) {
            event.setCancelled(true);
            player.sendMessage(Color.set("&cYou can't break blocks for another &l" + getAntiTrap(player) + "&c."));
        }
    }

    /**
     * This is a second PlayerInteractEvent handler, independent of onBone. Both run for every
     * interact event.
     */
    @EventHandler
    public void onFenceInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        // getClickedBlock is null for air clicks. The action test below runs first, so block is
        // only dereferenced for RIGHT_CLICK_BLOCK.
        final Block block = event.getClickedBlock();
        final Action action = event.getAction();

        if(isOnAntiTrap(player)) {
            // Only the material FENCE_GATE is matched. Doors, trapdoors and other blocks can still
            // be used during anti-trap.
            if(action.equals(Action.RIGHT_CLICK_BLOCK) && block.getType().equals(Material.FENCE_GATE)) {
                event.setCancelled(true);
                player.sendMessage(Color.set("&cYou can't open fence gate for another &l" + getAntiTrap(player) + "&c."));
            }
        }
    }
}
