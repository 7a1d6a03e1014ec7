/*
 * Makes a named Snowball that carries lore swap places with the player it hits, with a 15-second
 * per-player cooldown. A right-click with that item is cancelled while on cooldown, so no throw
 * happens. An allowed throw reaches the launch handler, which starts the cooldown, tags the
 * projectile with "switcher" metadata and starts an expiry timer. When a tagged snowball damages a
 * player, the damage handler teleports shooter and target into each other's spots and messages
 * both. The interact and launch handlers share the cooldown map, and the damage handler depends on
 * the tag the launch handler sets.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Switcher implements Listener {

	/**
	 * Player name to cooldown end time in epoch milliseconds, written on launch and read on
	 * interact.
	 */
	private Map<String, Long> cooldown = new HashMap<>();

	public Switcher(Ability plugin)
	{
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onLaunch(ProjectileLaunchEvent event)
	{
		if (event.getEntity().getShooter() instanceof Player)
		{
			Player shooter = (Player) event.getEntity().getShooter();
			// Builds a reference item on each launch to compare with the held one. isSimilar
			// compares type and meta such as name, lore and enchantment but not stack size, so a
			// held item that differs in any of those won't trigger the ability.
			ItemStack item = new ItemStack(Material.SNOW_BALL);
			ItemMeta meta = item.getItemMeta();
			List<String> lore = new ArrayList<>();
			meta.setDisplayName(AbilityManager.SWITCHER_NAME);
			lore.add(Color.set("&7&oSwap positions with another player."));
			meta.setLore(lore);
			meta.addEnchant(Enchantment.DURABILITY, 1, true);
			item.setItemMeta(meta);

			if (shooter.getItemInHand().isSimilar(item))
			{
				setCooldown(shooter, 15);
				// The tag is how onDamage later tells switcher snowballs from ordinary ones.
				event.getEntity().setMetadata("switcher", new FixedMetadataValue(Ability.getPlugin(), true));

				new BukkitRunnable()
				{
					public void run() {
							// Runs every 20 ticks and stops after announcing, once the stored end
							// time has passed.
							if (cooldown.get(shooter.getName()) - System.currentTimeMillis() <= 0.1)
							{
								shooter.sendMessage(Color.set("&aYour " + AbilityManager.SWITCHER_NAME + " &acooldown has been expired."));
								this.cancel();
								
							}
						}

				}.runTaskTimer(Ability.getPlugin(), 0, 20L);
			

			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event)
	{
		Player shooter = event.getPlayer();
		// Unlike onLaunch, this takes the item from the event rather than from the player's hand.
		ItemStack is = event.getItem();

		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR))
		{
			if (is != null && !is.getType().equals(Material.AIR))
			{
				if (is.getType() == Material.SNOW_BALL)
				{
					// Matches only by type, name and lore, which is looser than the launch
					// handler's isSimilar test.
					if (is.getItemMeta().getDisplayName() != null && is.getItemMeta().getDisplayName().equals(AbilityManager.SWITCHER_NAME) && is.getItemMeta().hasLore())
					{
						if (isOnCooldown(shooter))
						{
							// Cancelling keeps the snowball from being thrown, so onLaunch never
							// runs and the cooldown is not reset.
							event.setCancelled(true);
							shooter.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(shooter)));
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event)
	{
		if (event.getEntity() instanceof Player)
		{
			Player damaged = (Player) event.getEntity();
			if (event.getDamager() instanceof Projectile)
			{
				Projectile projectile = (Projectile) event.getDamager();
				if (projectile instanceof Snowball && projectile.hasMetadata("switcher"))
				{
					// The tag is set only on snowballs with a Player shooter, so the cast holds
					// for tagged ones.
					Player shooter = (Player) projectile.getShooter();
					if (shooter == null)
						return;
					Location playerLoc = shooter.getLocation().clone();
					Location entityLoc = damaged.getLocation().clone();
					Vector playerLook = playerLoc.getDirection();
					Vector playerVec = playerLoc.toVector();
					Vector entityVec = entityLoc.toVector();
					// Points from the target's old spot back toward the shooter's old spot, so
					// after the swap the shooter faces the target, who now stands where the
					// shooter was. For example, a shooter at x=0 and a target at x=10 leaves the
					// shooter at x=10 facing negative x.
					Vector toVec = playerVec.subtract(entityVec).normalize();
					// Both locations were cloned before teleporting, so the second teleport still
					// uses the target's original position; the target takes on the shooter's old
					// facing.
					damaged.teleport(playerLoc.setDirection(playerLook.normalize()));
					shooter.teleport(entityLoc.setDirection(toVec));
					damaged.playSound(event.getEntity().getLocation(), Sound.ENDERMAN_TELEPORT, 1, 1);
					shooter.playSound(shooter.getLocation(), Sound.ENDERMAN_TELEPORT, 1, 1);
					shooter.sendMessage(Color.set("&dYou've used " + AbilityManager.SWITCHER_NAME  + " &dagainst &5" + damaged.getName() + "&d."));
					damaged.sendMessage(Color.set("&5" + shooter.getName() + " &dhas used " + AbilityManager.SWITCHER_NAME  + " &dagainst you."));
				}
			}
		}
	}

	private boolean isOnCooldown(Player player)
	{
		if ((cooldown.containsKey(player.getName()))
				&& (cooldown.get(player.getName()) > System.currentTimeMillis()))
		{
			return (true);
		}

		return (false);
	}

	private String getCooldown(Player player)
	{
		long millisLeft = (cooldown.get(player.getName()) - System.currentTimeMillis());

		return (Utils.formatLongMin(millisLeft));
	}

	private void setCooldown(Player player, int time)
	{
		cooldown.put(player.getName(), System.currentTimeMillis() + (time * 1000));
	}
}
