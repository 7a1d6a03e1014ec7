/*
 * Makes a named ink sack that carries lore into an invisibility item. A right-click while off
 * cooldown gives ten minutes of Invisibility, starts a 60 second cooldown keyed by player name and
 * passes the held item to Utils.decrementItemInHand. A repeating task reports when that cooldown
 * has passed.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Ghost implements Listener {

    /**
     * Maps player name to cooldown end time in milliseconds; expired entries stay and compare as
     * not in the future.
     */
    private Map<String, Long> cooldown = new HashMap<>();

    public Ghost(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onGhostClick(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack is = player.getItemInHand();

        if ((event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) &&
                (is != null) &&
                (is.getType() != Material.AIR) &&
                (is.getType() == Material.INK_SACK) &&
                (is.getItemMeta().getDisplayName() != null) &&
                (is.getItemMeta().getDisplayName().equals(AbilityManager.GHOST_NAME)) &&
                (is.getItemMeta().hasLore())
        ) {
            // The event is cancelled before the cooldown check, so every right-click with the item
            // is blocked, on cooldown or not.
            event.setCancelled(true);

            if (isOnCooldown(player)) {
                player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
                return;
            }

            // The first run comes on a later tick, by which time setCooldown has stored the entry
            // it reads. It then polls every 20 ticks until the end time is reached.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (cooldown.get(player.getName()) - System.currentTimeMillis() <= 0.1) {
                        player.sendMessage(Color.set("&aYour " + AbilityManager.GHOST_NAME + " &acooldown has been expired."));
                        cancel();
                    }
                }
            }.runTaskTimer(Ability.getPlugin(), 0, 20);

            setCooldown(player, 60);
            setEffects(player);
            Utils.decrementItemInHand(player);
            player.sendMessage(Color.set("&dYou've consumed " + AbilityManager.GHOST_NAME + "&d."));
        }
    }

    private boolean isOnCooldown(Player player) {
        if (this.cooldown.containsKey(player.getName())) {
            if (this.cooldown.get(player.getName()) > System.currentTimeMillis()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assumes an entry exists, which holds because it is only called after isOnCooldown returned
     * true.
     */
    private String getCooldown(Player player) {
        long millisLeft = this.cooldown.get(player.getName()) - System.currentTimeMillis();
        return Utils.formatLongMin(millisLeft);
    }

    private void setCooldown(Player player, int time) {
        this.cooldown.put(player.getName(), System.currentTimeMillis() + time * 1000);
    }

    private void setEffects(Player player) {
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
        // 12000 ticks is 600 seconds, ten minutes at 20 ticks per second. The old effect is
        // removed first so this one starts fresh.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 12000, 1));
    }
}
