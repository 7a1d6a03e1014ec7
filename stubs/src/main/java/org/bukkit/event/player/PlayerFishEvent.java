// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {

    private final Player player;
    private final Entity caught;

    /** caught is null when the hook landed on no entity. */
    public PlayerFishEvent(Player player, Entity caught) {
        this.player = player;
        this.caught = caught;
    }

    public Player getPlayer() {
        return player;
    }

    public Entity getCaught() {
        return caught;
    }
}
