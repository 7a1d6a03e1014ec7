/*
 * Builds the custom ability item stacks and holds their colored display names. The Bone and
 * EmiPearl listeners recognise an item by its material, by exact equality of its display name with
 * one of these constants, and by the presence of lore. Every builder follows the same pattern. It
 * creates a stack of the given amount and material, sets the name and a description line, adds a
 * forced Unbreaking enchant, and writes the meta back. Each call returns a new stack.
 */
package dev.lorlalio.ability.ability;

import dev.lorlalio.ability.utils.Color;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AbilityManager {

    /**
     * Names are color-translated once, when the class loads. Listener checks use String.equals, so
     * an item matches only if its display name, color codes included, is identical to the
     * constant.
     */
    public static String BONE_NAME = Color.set("&4Vexmor Bone");
    public static String STRENGTH_NAME = Color.set("&6Strength II");
    public static String FISHING_NAME = Color.set("&5Tarrin Fishing Rod");
    public static String HELMET_THIEF_NAME = Color.set("&6Helmet Thief");
    /**
     * EmiPearl and RushPearl both use Material.ENDER_PEARL, so only these two name strings tell
     * them apart.
     */
    public static String EMI_PEARL_NAME = Color.set("&dEmiPearl");
    public static String GHOST_NAME = Color.set("&7Ghost");
    public static String INFECTEDFISH_NAME = Color.set("&3InfectedFish");
    public static String SWITCHER_NAME = Color.set("&dSwitcher");
    public static String POTCOUNTER_NAME = Color.set("&6PotCounter");
    public static String RUSHPEARL_NAME = Color.set("&dRushPearl");

    public static ItemStack getBone(int amount) {
        ItemStack item = new ItemStack(Material.BONE, amount);
        // Edits to meta only reach the item through the setItemMeta call at the end, so that call
        // must stay after all the meta changes.
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(BONE_NAME);
        // Beyond describing the item, this lore line is what the listeners' hasLore check
        // requires. A stack with the right name but no lore is ignored by them.
        lore.add(Color.set("&7Hitting a player 3 times, 30 seconds AntiTrap."));
        meta.setLore(lore);
        // The true flag ignores the enchantment's level cap and item restrictions, which lets
        // Unbreaking go onto a bone or other item it normally cannot apply to.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getStrength(int amount) {
        ItemStack item = new ItemStack(Material.BLAZE_POWDER, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(STRENGTH_NAME);
        lore.add(Color.set("&7Right click to give you Strength II for 7 seconds."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * uses is only rendered into the second lore line as text. Nothing in this method counts or
     * checks it, so the item shows whatever number the caller passes.
     */
    public static ItemStack getFishing(int amount, int uses) {
        ItemStack item = new ItemStack(Material.FISHING_ROD, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(FISHING_NAME);
        lore.add(Color.set("&7Catch a player to your position and receive Strength II for 5 seconds."));
        lore.add(Color.set("&5Uses: &f" + uses));
        meta.setLore(lore);
        // This item gets level 100, unlike the level 1 on every other item. The
        // ignore-restrictions flag is what permits a level above the enchantment's normal maximum.
        meta.addEnchant(Enchantment.DURABILITY, 100, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getHelmetThief(int amount) {
        ItemStack item = new ItemStack(Material.BLAZE_ROD, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(HELMET_THIEF_NAME);
        lore.add(Color.set("&7Hitting a player 3 times and remove the helmet."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getEmiPearl(int amount) {
        ItemStack item = new ItemStack(Material.ENDER_PEARL, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(EMI_PEARL_NAME);
        lore.add(Color.set("&7Launch the enderpearl and you'll return to your old position in 10 seconds."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getGhost(int amount) {
        ItemStack item = new ItemStack(Material.INK_SACK, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(GHOST_NAME);
        lore.add(Color.set("&7&oIt gives you invisibility for 10 minutes."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getInfectedFish(int amount) {
        ItemStack item = new ItemStack(Material.RAW_FISH, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(INFECTEDFISH_NAME);
        lore.add(Color.set("&7&oHit a player and give him Wither, Slowness and Blindness for 4 seconds."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getSwitcher(int amount) {
        ItemStack item = new ItemStack(Material.SNOW_BALL, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(SWITCHER_NAME);
        lore.add(Color.set("&7&oSwap positions with another player."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    public static ItemStack getPotCounter(int amount) {
        ItemStack item = new ItemStack(Material.PAPER, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(POTCOUNTER_NAME);
        lore.add(Color.set("&7&oSee how many potions the other player has."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * This builder is identical in structure to getEmiPearl, including the material.
     * RUSHPEARL_NAME is the only field that distinguishes the two items.
     */
    public static ItemStack getRushPearl(int amount) {
        ItemStack item = new ItemStack(Material.ENDER_PEARL, amount);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.setDisplayName(RUSHPEARL_NAME);
        lore.add(Color.set("&7&oThrow enderpearl and receive Strength II and Resistance for 10 seconds."));
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        item.setItemMeta(meta);

        return item;
    }
}
