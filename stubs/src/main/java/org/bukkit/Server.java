// Stand-in for the Minecraft server (Bukkit API), not the real one: written from the plugin's calls.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

/**
 * The host: loads plugins from their plugin.yml, keeps the online players, runs commands and
 * scheduled tasks. Tests create it and drive it; main runs it as a console server.
 */
public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final Console console = new Console();
    private PrintStream echo;
    private long currentTick;

    public Server() {
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml from the jar or classes folder, creates the main class and enables it. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException("No plugin.yml in " + file);
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this);
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object name : ((Map<?, ?>) declared).keySet()) {
                commands.put(name.toString().toLowerCase(), new PluginCommand(plugin));
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plugin. */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        plugins.clear();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player addPlayer(String name) {
        Player player = new Player(this, name, new Location(0, 64, 0));
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** The online player of that name, ignoring case, or null. */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Runs "label arg..." as the sender; false when no plugin declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line; a null answer falls back to online player names. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return null;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> completions = null;
        if (command.getExecutor() instanceof TabCompleter) {
            completions = ((TabCompleter) command.getExecutor()).onTabComplete(sender, command, words[0], args);
        }
        if (completions == null) {
            completions = new ArrayList<>();
            String last = words[words.length - 1].toLowerCase();
            for (Player player : players.values()) {
                if (player.getName().toLowerCase().startsWith(last)) {
                    completions.add(player.getName());
                }
            }
        }
        return completions;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /** Advances the given number of ticks, running the tasks that are due on each. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                task.tick(currentTick);
            }
            tasks.removeIf(BukkitRunnable::isCancelled);
        }
    }

    /** Prints a message that a player or the console receives, when running as a console server. */
    public void echo(String receiver, String message) {
        if (echo != null) {
            echo.println("[" + receiver + "] " + ChatColor.stripColor(message));
        }
    }

    /** A console line: "op &lt;player&gt;", or a plugin command run as the console. */
    private void runConsoleCommand(String line) {
        String[] words = line.split(" ");
        Player target = words.length == 2 && words[0].equalsIgnoreCase("op") ? getPlayer(words[1]) : null;
        try {
            if (target != null) {
                target.setOp(true);
                System.out.println("Made " + target.getName() + " a server operator.");
            } else if (!line.isEmpty() && !dispatchCommand(console, line)) {
                System.out.println("Unknown command or player: " + line);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(System.out);
        }
    }

    private class Console implements CommandSender {

        @Override
        public String getName() {
            return "Console";
        }

        @Override
        public void sendMessage(String message) {
            echo(getName(), message);
        }

        /** The console has every permission. */
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    /**
     * Usage: Server &lt;plugin jar or classes folder&gt; [player...]. Reads console commands from
     * standard input ("ability list", "op Steve", "stop") and ticks 20 times a second.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.echo = System.out;
        server.loadPlugin(new File(args[0]));
        for (String name : Arrays.copyOfRange(args, 1, args.length)) {
            server.addPlayer(name);
        }
        List<String> names = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            names.add(player.getName());
        }
        System.out.println("Plugin loaded; online: " + names + ". Type commands, 'op <player>' or 'stop'.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals("stop")) {
                    server.stop();
                    return;
                }
                server.runConsoleCommand(line);
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }
}
