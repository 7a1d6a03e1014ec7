package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.Ability;
import dev.lorlalio.ability.utils.Color;
import dev.lorlalio.ability.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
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

public class RushPearl implements Listener {

	/**
	 * Maps player name to the epoch-millisecond time the cooldown ends; entries are never removed,
	 * only overwritten.
	 */
	private Map<String, Long> cooldown = new HashMap<>();

	public RushPearl(Ability plugin)
	{
		Bukkit.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onPearlClick(PlayerInteractEvent event)
	{

		Player player = event.getPlayer();
		ItemStack is = player.getItemInHand();

		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR))
		{
			if (is != null && !is.getType().equals(Material.AIR))
			{
				if (is.getType() == Material.ENDER_PEARL)
				{
					// Only pearls whose display name equals the configured name and that carry
					// lore count; plain pearls fall through untouched.
					if (is.getItemMeta().getDisplayName() != null && is.getItemMeta().getDisplayName().equals(AbilityManager.RUSHPEARL_NAME) && is.getItemMeta().hasLore())
					{
						// Creative players throw normally but get no effects and start no
						// cooldown.
						if (player.getGameMode().equals(GameMode.CREATIVE))
							return;
						if (isOnCooldown(player))
						{
							// Cancelling stops the pearl from being thrown while on cooldown.
							event.setCancelled(true);
							player.sendMessage(Color.set("&cYou've cooldown for another &c&l" + getCooldown(player)));
							return;
						}

						new BukkitRunnable()
						{

							public void run()
							{

									// Polls every 20 ticks, about once a second, so the expiry
									// message can lag the real end by up to that long. The entry
									// read here is the one setCooldown writes below, since the
									// task runs from the scheduler after this handler returns.
									if (cooldown.get(player.getName()) - System.currentTimeMillis() <= 0.1)
										{
											player.sendMessage(Color.set("&aYour " + AbilityManager.RUSHPEARL_NAME + " &acooldown has been expired."));
											this.cancel();
										}
									}

						}.runTaskTimer(Ability.getPlugin(), 0, 20L);
						setCooldown(player, 16);

						setEffects(player);
						player.sendMessage(Color.set("&dYou've used " + AbilityManager.RUSHPEARL_NAME + "&d."));

					}

				}

			}
		}

	}

	private boolean isOnCooldown(Player player)
	{

		if ((cooldown.containsKey(player.getName())) && (cooldown.get(player.getName()) > System.currentTimeMillis()))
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

	/**
	 * Removing first lets the new 220-tick (11 s) effects take hold even if the player already has
	 * either one; amplifier 1 is level II Strength, and 0 is level I Resistance.
	 */
	private void setEffects(Player player) {
		player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
		player.removePotionEffect(PotionEffectType.DAMAGE_RESISTANCE);
		player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 220, 1));
		player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 220, 0));
	}

}
