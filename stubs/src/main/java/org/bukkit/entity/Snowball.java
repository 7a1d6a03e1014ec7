// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.entity;

public class Snowball extends Projectile {

    public Snowball(LivingEntity shooter) {
        super(shooter);
    }
}
