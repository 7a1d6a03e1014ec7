/*
 * Makes a named raw fish that carries lore into a melee debuff. Hitting a player with it while off
 * cooldown gives the victim Wither, Slowness and Blindness, starts a 30 second cooldown for the
 * attacker and hands the fish to Utils.decrementItemInHand. onInfectPlayer applies it on damage,
 * and onInteract cancels every interaction with the fish. The cooldown map holds end times keyed
 * by player name.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class InfectedFish implements Listener {

    private Map<String, Long> cooldown = new HashMap<>();

    public InfectedFish(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onInfectPlayer(EntityDamageByEntityEvent event) {
        // Only hits where both the damager and the damaged entity are players are handled.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) return;

        Player victim = (Player) event.getEntity();
        Player attacker = (Player) event.getDamager();
        ItemStack is = attacker.getItemInHand();

        // Returns unless the attacker holds a raw fish with exactly the configured display name
        // and some lore.
        if ((is == null) ||
                (is.getType() == Material.AIR) ||
                (is.getType() != Material.RAW_FISH) ||
                (is.getItemMeta().getDisplayName() == null) ||
                (!is.getItemMeta().getDisplayName().equals(AbilityManager.INFECTEDFISH_NAME)) ||
                (!is.getItemMeta().hasLore()))
            return;

        // A hit during the cooldown still deals its damage; only the debuff and the item use are
        // skipped.
        if (isOnCooldown(attacker)) {
            attacker.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(attacker)));
            return;
        }

        // The first run comes on a later tick, after setCooldown has stored the entry it reads. It
        // then polls every 20 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (cooldown.get(attacker.getName()) - System.currentTimeMillis() <= 0.1) {
                    attacker.sendMessage(Color.set("&aYour " + AbilityManager.INFECTEDFISH_NAME + " &acooldown has been expired."));
                    cancel();
                }
            }
        }.runTaskTimer(Ability.getPlugin(), 0, 20);

        setCooldown(attacker, 30);
        // The effects go to the victim, not the attacker.
        setEffects(victim);
        Utils.decrementItemInHand(attacker);
        attacker.sendMessage(Color.set("&dYou've used " + AbilityManager.INFECTEDFISH_NAME + " &dagainst &5" + victim.getName() + "&d."));
        victim.sendMessage(Color.set("&5" + attacker.getName() + " &dhas used " + AbilityManager.INFECTEDFISH_NAME + " &dagainst you."));
    }


    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack is = player.getItemInHand();

        if ((is != null) &&
                (is.getType() != Material.AIR) &&
                (is.getType() == Material.RAW_FISH) &&
                (is.getItemMeta().getDisplayName() != null) &&
                (is.getItemMeta().getDisplayName().equals(AbilityManager.INFECTEDFISH_NAME)) &&
                (is.getItemMeta().hasLore())) {

            // Cancelled for any action, left or right click, on a block or in the air, whether or
            // not a cooldown runs.
            event.setCancelled(true);

            if (isOnCooldown(player)) {
                event.setCancelled(true);
                player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
            }
        }
    }

    /**
     * Also false for names never seen; stale entries stay in the map but compare as expired.
     */
    private boolean isOnCooldown(Player player) {
        if (this.cooldown.containsKey(player.getName())) {
            if (this.cooldown.get(player.getName()) > System.currentTimeMillis()) {
                return true;
            }
        }

        return false;
    }

    private String getCooldown(Player player) {
        long millisLeft = this.cooldown.get(player.getName()) - System.currentTimeMillis();
        return Utils.formatLongMin(millisLeft);
    }

    private void setCooldown(Player player, int time) {
        this.cooldown.put(player.getName(), System.currentTimeMillis() + time * 1000);
    }

    private void setEffects(Player player) {
        // Each effect is cleared first so the new version applies fresh. 80 ticks is four seconds
        // at 20 ticks per second, and amplifier 1 is level II.
        player.removePotionEffect(PotionEffectType.WITHER);
        player.removePotionEffect(PotionEffectType.SLOW);
        player.removePotionEffect(PotionEffectType.BLINDNESS);

        player.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 80, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 80, 1));
    }
}
