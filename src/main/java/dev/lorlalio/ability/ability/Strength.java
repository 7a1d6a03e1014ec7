/*
 * Turns a right-click with a named Blaze Powder that carries lore into eight seconds of Strength
 * II, with a 30-second per-player cooldown held in memory. The interact handler always cancels the
 * click for a matching item and refuses with the remaining time while on cooldown. Otherwise it
 * starts an expiry-announcing timer, records the expiry, applies the effect, calls
 * Utils.decrementItemInHand and plays a sound.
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
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Strength implements Listener {

    /**
     * Player name to the millisecond timestamp at which the cooldown ends.
     */
    private Map<String, Long> cooldown = new HashMap<>();

    public Strength(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    /**
     * An absent entry and one whose time has passed both mean off cooldown; stale entries stay in
     * the map.
     */
    private boolean isOnCooldown(Player player) {
        if ((cooldown.containsKey(player.getName()))
                && (cooldown.get(player.getName()) > System.currentTimeMillis())) {
            return (true);
        }

        return (false);
    }

    /**
     * Only called after isOnCooldown returned true, so the entry exists and the remaining
     * milliseconds are positive.
     */
    private String getCooldown(Player player) {
        long millisLeft = (cooldown.get(player.getName()) - System.currentTimeMillis());

        return (Utils.formatLongMin(millisLeft));
    }

    /**
     * Seconds are scaled to milliseconds in int arithmetic, so 30 becomes 30000, which is added to
     * the current time.
     */
    private void setCooldown(Player player, int time) {
        cooldown.put(player.getName(), System.currentTimeMillis() + (time * 1000));
    }

    @EventHandler
    public void onStrengthClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack is = player.getItemInHand();

        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            if (is != null && !is.getType().equals(Material.AIR)) {
                if (is.getType() == Material.BLAZE_POWDER) {
                    if (is.getItemMeta().getDisplayName() != null && is.getItemMeta().getDisplayName().equals(AbilityManager.STRENGTH_NAME) && is.getItemMeta().hasLore()) {
                        // Cancelled for every matching click, whether used or refused, so the
                        // item's own interaction never happens.
                        event.setCancelled(true);

                        if (isOnCooldown(player)) {
                            player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
                            return;
                        }

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                // Checked once per 20 ticks; the comparison turns true once the
                                // stored end time is reached, and then the task stops itself.
                                if (cooldown.get(player.getName()) - System.currentTimeMillis() <= 0.1) {
                                    player.sendMessage(Color.set("&aYour " + AbilityManager.STRENGTH_NAME + " &acooldown has been expired."));
                                    this.cancel();
                                }
                            }

                        }.runTaskTimer(Ability.getPlugin(), 0, 20L);
                        setCooldown(player, 30);

                        setEffects(player);
                        Utils.decrementItemInHand(player);
                        player.playSound(player.getLocation(), Sound.ORB_PICKUP, 1, 1);
                        player.sendMessage(Color.set("&dYou've used " + AbilityManager.STRENGTH_NAME + "&d."));
                    }
                }
            }
        }
    }

    /**
     * 160 ticks is 8 seconds at amplifier 1 (level II); removing any current Strength first lets
     * this one replace it.
     */
    private void setEffects(Player player) {
        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 160, 1));
    }


}
