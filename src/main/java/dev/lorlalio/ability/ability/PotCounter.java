/*
 * Makes a named paper that carries lore into an inspection tool. Hitting a player with it while
 * off cooldown tells the attacker how many items in the victim's inventory match one fixed potion,
 * and tells the victim it was used. The paper is not consumed; a 60 second cooldown per attacker
 * name limits use, and a repeating task announces its end.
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PotCounter implements Listener {

    private Map<String, Long> cooldown = new HashMap<>();

    public PotCounter(Ability plugin) {
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) return;

        Player victim = (Player) event.getEntity();
        Player attacker = (Player) event.getDamager();
        ItemStack is = attacker.getItemInHand();

        if ((is == null) ||
                (is.getType() == Material.AIR) ||
                (is.getType() != Material.PAPER) ||
                (is.getItemMeta().getDisplayName() == null) ||
                (!is.getItemMeta().getDisplayName().equals(AbilityManager.POTCOUNTER_NAME)) ||
                (!is.getItemMeta().hasLore()))
            return;

        // On cooldown the hit still lands and nothing is counted.
        if (isOnCooldown(attacker)) {
            attacker.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(attacker)));
            return;
        }

        // The first run comes on a later tick, once setCooldown has stored the entry it reads. It
        // then polls every 20 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (cooldown.get(attacker.getName()) - System.currentTimeMillis() <= 0.1) {
                    attacker.sendMessage(Color.set("&aYour " + AbilityManager.POTCOUNTER_NAME + " &acooldown has been expired."));
                    cancel();
                }
            }
        }.runTaskTimer(Ability.getPlugin(), 0, 20);

        setCooldown(attacker, 60);
        countPots(attacker, victim);
        victim.sendMessage(Color.set("&5" + attacker.getName() + " &dhas used " + AbilityManager.POTCOUNTER_NAME + " &dagainst you."));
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

    private void countPots(Player player, Player target) {
        int pots = 0;

        // getContents yields null for empty slots, which are skipped.
        for (ItemStack is : target.getInventory().getContents()) {
            if (is == null) continue;
            // isSimilar compares type, data value and meta but ignores amount, so any stack size
            // matches; potions that carry extra meta do not.
            if (!is.isSimilar(new ItemStack(Material.POTION, 1, (short) 16421))) continue;
            // Amounts are summed, so stacks of 1, 1 and 3 give x5.
            pots += is.getAmount();
        }

        // Only the total is reported; a victim with none gets x0.
        player.sendMessage(Color.set("&5" + target.getName() + " &dhas x" + pots + " healing potions."));
    }
}
