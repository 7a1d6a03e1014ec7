package dev.lorlalio.ability;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the server stand-in with the plugin loaded from its built classes and plugin.yml, and
 * Steve and Alex online.
 */
public abstract class ServerTest {

    protected Server server;
    protected Player steve;
    protected Player alex;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server();
        server.loadPlugin(new File("target/classes"));
        steve = server.addPlayer("Steve");
        alex = server.addPlayer("Alex");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Every message the player received, colour codes stripped. */
    protected static List<String> messages(Player player) {
        List<String> messages = new ArrayList<>();
        for (String message : player.getMessages()) {
            messages.add(ChatColor.stripColor(message));
        }
        return messages;
    }

    /** The last message the player received, colour codes stripped. */
    protected static String last(Player player) {
        List<String> messages = messages(player);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
