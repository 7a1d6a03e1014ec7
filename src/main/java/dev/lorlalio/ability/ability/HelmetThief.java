/*
 * Counts hits with the named, lored blaze rod. On the third counted hit against one victim it
 * moves that victim's helmet from the armour slot into their inventory, starts the attacker's
 * cooldown and hands the rod to Utils.decrementItemInHand. onDamage does the counting and the
 * transfer, while onHelmetThief cancels left-clicks with the rod during the cooldown. Both maps
 * are keyed by player name, so state follows names rather than player objects.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Named blaze rod. The third counted hit by one attacker on a helmeted player moves the victim's
 * helmet into their own inventory. The cooldown is 90 s per attacker name.
 */
public class HelmetThief implements Listener {

    /**
     * Counted hits per attacker and victim, keyed by both names. Only hits with the rod, made off
     * cooldown, on a victim wearing a helmet add to them.
     */
    private Map<String, Integer> hit = new HashMap<>();
    /**
     * Maps attacker name to cooldown end time in milliseconds; entries are overwritten, never
     * removed.
     */
    private Map<String, Long> cooldown = new HashMap<>();

    public HelmetThief(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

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

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Only hits where both the damaged entity and the damager itself are players are
        // considered.
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) return;

        Player victim = (Player) event.getEntity();
        Player attacker = (Player) event.getDamager();
        ItemStack is = attacker.getItemInHand();
        ItemStack helmet = victim.getInventory().getHelmet();

        if ((is != null) &&
                (is.getType() != Material.AIR) &&
                (is.getType() == Material.BLAZE_ROD) &&
                (is.getItemMeta().getDisplayName() != null) &&
                (is.getItemMeta().getDisplayName().equals(AbilityManager.HELMET_THIEF_NAME)) &&
                (is.getItemMeta().hasLore())
        ) {
            // On cooldown the hit still lands but is not counted; only the message is sent.
            if (isOnCooldown(attacker)) {
                attacker.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(attacker)));
                return;
            }

            if ((helmet != null) && (helmet.getType() != Material.AIR)) {
                // The key joins both names, so A hitting B and A hitting C count separately, as
                // "A:B" and "A:C".
                String key = attacker.getName() + ":" + victim.getName();
                hit.put(key, hit.getOrDefault(key, 0) + 1);
                if (hit.get(key) >= 3) {
                    // The count resets on the third hit even when the steal then fails, so after a
                    // full inventory three more hits are needed.
                    hit.remove(key);
                    // firstEmpty returns -1 when no slot is free, and the helmet needs room to
                    // land. No cooldown is started in this case.
                    if (victim.getInventory().firstEmpty() < 0) {
                        attacker.sendMessage(Color.set("&cInventory of " + victim.getName() + " is full."));
                        return;
                    }

                    // Scheduled before setCooldown, but its first run comes on a later tick, after
                    // the entry exists. It polls every 20 ticks until the end time passes.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (cooldown.get(attacker.getName()) - System.currentTimeMillis() <= 0.1) {
                                attacker.sendMessage(Color.set("&aYour " + AbilityManager.HELMET_THIEF_NAME + " &acooldown has been expired."));
                                cancel();
                            }
                        }
                    }.runTaskTimer(Ability.getPlugin(), 0, 20);

                    // Ninety seconds, stored as now + 90000 ms.
                    setCooldown(attacker, 90);
                    Utils.decrementItemInHand(attacker);
                    removeHelmet(attacker, victim);

                    attacker.playSound(attacker.getLocation(), Sound.BLAZE_HIT, 1, 1);
                    victim.playSound(victim.getLocation(), Sound.BLAZE_HIT, 1, 1);
                    attacker.sendMessage(Color.set("&dYou've used " + AbilityManager.HELMET_THIEF_NAME + " &dagainst &5" + victim.getName() + "&d."));
                    victim.sendMessage(Color.set("&5" + attacker.getName() + " &dhas used " + AbilityManager.HELMET_THIEF_NAME + " &dagainst you."));
                }
            }
        }
    }

    @EventHandler
    public void onHelmetThief(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack is = player.getItemInHand();

        // Only left-clicks with the rod are checked; on cooldown the click is cancelled and the
        // remaining time shown.
        if ((!event.getAction().equals(Action.LEFT_CLICK_BLOCK) && !event.getAction().equals(Action.LEFT_CLICK_AIR)) ||
                (is == null) ||
                (is.getType() == Material.AIR) ||
                (is.getType() != Material.BLAZE_ROD) ||
                (is.getItemMeta().getDisplayName() == null) ||
                (!is.getItemMeta().getDisplayName().equals(AbilityManager.HELMET_THIEF_NAME)) ||
                (!is.getItemMeta().hasLore()))
            return;

        if (isOnCooldown(player)) {
            event.setCancelled(true);
            player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
        }
    }

    /**
     * Adds the helmet to the inventory before clearing the slot; onDamage has already checked that
     * a slot is free.
     */
    public void removeHelmet(Player player, Player target) {
        ItemStack helmet = target.getInventory().getHelmet();
        target.getInventory().addItem(helmet);
        target.getInventory().setHelmet(null);
    }
}
