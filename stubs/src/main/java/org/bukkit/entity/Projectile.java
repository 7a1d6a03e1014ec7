// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.entity;

public class Projectile extends Entity {

    private final LivingEntity shooter;

    /** Launched from where the shooter stands. */
    public Projectile(LivingEntity shooter) {
        super(shooter.getLocation());
        this.shooter = shooter;
    }

    public LivingEntity getShooter() {
        return shooter;
    }
}
