/*
 * Turns a named fishing rod that carries lore into a pull ability. Hooking another player while
 * off cooldown launches that player toward the caster, gives the caster Strength and spends one
 * use kept in the rod's second lore line. onFishPlayer does the pull and onFishing blocks casting
 * during the cooldown. Both read one map of cooldown end times keyed by player name, and a
 * repeating task tells the caster when the 45 second cooldown ends.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Ints;
import dev.lorlalio.ability.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class FishingRod implements Listener {

    private static FishingRod instance;
    private Map<String, Long> cooldown;

    public FishingRod(Ability plugin) {
        instance = this;
        this.cooldown = new HashMap<>();
        Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onFishPlayer(PlayerFishEvent event) {
        // Any fish event without a hooked player ends here, such as a plain cast or catching a
        // fish or mob.
        if (event.getCaught() == null || !(event.getCaught() instanceof Player)) return;

        Player player = event.getPlayer();
        Player target = (Player) event.getCaught();
        ItemStack is = player.getItemInHand();

        if ((is == null) ||
                (is.getType() == Material.AIR) ||
                (is.getType() != Material.FISHING_ROD) ||
                (is.getItemMeta().getDisplayName() == null) ||
                (!is.getItemMeta().getDisplayName().equals(AbilityManager.FISHING_NAME)) ||
                (!is.getItemMeta().hasLore()))
            return;

        // On cooldown nothing else happens: there is no pull, no effect and no use spent.
        if (isOnCooldown(player)) {
            player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
            return;
        }

        // The first run comes on a later tick, after setCooldown below has stored the entry it
        // reads. It then checks every 20 ticks until the stored end time has passed.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (cooldown.get(player.getName()) - System.currentTimeMillis() <= 0.1) {
                    player.sendMessage(Color.set("&aYour " + AbilityManager.FISHING_NAME + " &acooldown has been expired."));
                    cancel();
                }
            }
        }.runTaskTimer(Ability.getPlugin(), 0, 20);

        setCooldown(player, 45);
        setEffects(player);
        checkUses(player, player.getItemInHand());

        // The rod may have been removed by its last use
        ItemStack rod = player.getItemInHand();
        if (rod != null && rod.getType() != Material.AIR) {
            player.sendMessage("DEBUG: " + getUses(rod));
        }

        Location playerLoc = player.getLocation();
        playerLoc.setY(playerLoc.getY() + 0.5D);
        double gravity = -0.08D;

        double t = target.getLocation().distance(playerLoc);
        // t is the distance. The factor is negative at short range, so the horizontal push points
        // from the target back to the caster. At t = 10 the factor is -0.8, giving a speed of 0.8
        // along that direction.
        double v_x = (-1.5D + 0.07D * t) * (target.getLocation().getX() - playerLoc.getX()) / t;
        // The upward part is the height gap scaled by (1 + 0.03t)/t, plus 0.04t. For a target
        // level with the raised point at t = 10, that is 1.3 * 0.05 + 0.4 = 0.465.
        double v_y = (1.0D + 0.03D * t) * (playerLoc.getY() - target.getLocation().getY()) / t - 0.5D * gravity * t;
        double v_z = (-1.5D + 0.07D * t) * (target.getLocation().getZ() - playerLoc.getZ()) / t;

        Vector v = target.getVelocity();
        v.setX(v_x);
        v.setY(v_y);
        v.setZ(v_z);
        target.setVelocity(v);
        player.sendMessage(Color.set("&dYou've used " + AbilityManager.FISHING_NAME + " &dagainst &5" + target.getName() + "&d."));
        target.sendMessage(Color.set("&5" + player.getName() + " &dhas used " + AbilityManager.FISHING_NAME + " &dagainst you."));
    }

    @EventHandler
    public void onFishing(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack is = player.getItemInHand();

        // Only right-clicks with the same named, lored rod reach the cooldown check.
        if ((!event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !event.getAction().equals(Action.RIGHT_CLICK_AIR)) ||
                (is == null) ||
                (is.getType() == Material.AIR) ||
                (is.getType() != Material.FISHING_ROD) ||
                (is.getItemMeta().getDisplayName() == null) ||
                (!is.getItemMeta().getDisplayName().equals(AbilityManager.FISHING_NAME)) ||
                (!is.getItemMeta().hasLore()))
            return;

        if (isOnCooldown(player)) {
            // Cancelling the click denies the rod's use while the cooldown runs.
            event.setCancelled(true);
            player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
        }
    }

    /**
     * Entries are never removed; an expired end time simply compares as not in the future.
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

    private int getUses(ItemStack is) {
        ItemMeta meta = is.getItemMeta();
        // Reads lore line index 1 and skips the colon plus the next three characters, which are
        // the space and a two-character colour code, so "Uses: &f3" yields "3". Text that is not
        // an integer counts as 0, and the lore needs at least two lines.
        String uses = meta.getLore().get(1).substring(meta.getLore().get(1).indexOf(":") + 4, meta.getLore().get(1).length());
        if(Ints.isInteger(uses)) {
            return Integer.parseInt(uses);
        }
        return 0;
    }

    private void setUses(ItemStack is, int uses) {
        ItemMeta meta = is.getItemMeta();
        List<String> lore = new ArrayList<>();
        lore.add(Color.set("&7Catch a player to your position and receive Strength II for 5 seconds."));
        lore.add(Color.set("&5Uses: &f" + uses));
        meta.setLore(lore);
        is.setItemMeta(meta);
    }

    private void checkUses(Player player, ItemStack is) {
        int currentUses = getUses(is);

        // Pre-decrement: a rod showing 3 is rewritten to 2. A rod showing 1, or an unreadable
        // count, is replaced with air and an anvil-break sound plays.
        if (--currentUses <= 0) {
            player.setItemInHand(new ItemStack(Material.AIR));
            player.playSound(player.getLocation(), Sound.ANVIL_BREAK, 1, 1);
        }

        else {
            setUses(is, currentUses);
        }
    }

    private void setEffects(Player player) {
        // 120 ticks is six seconds at 20 ticks per second, and amplifier 1 is level II. Any active
        // Strength is removed first so this one starts fresh.
        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 120, 1));
    }

    public static FishingRod getInstance() { return instance; }
}
