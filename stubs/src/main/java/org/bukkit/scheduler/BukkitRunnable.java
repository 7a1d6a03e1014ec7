// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long nextRun;
    private long period;
    private boolean cancelled;

    /** Runs first after delay ticks, on a later tick even when delay is 0, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.nextRun = plugin.getServer().getCurrentTick() + Math.max(1, delay);
        this.period = period;
        plugin.getServer().schedule(this);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Called by the server on each tick. */
    public void tick(long currentTick) {
        if (!cancelled && currentTick >= nextRun) {
            nextRun = currentTick + period;
            run();
        }
    }
}
