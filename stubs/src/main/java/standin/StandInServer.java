// Stand-in for a Minecraft server running Bukkit, which can't be had here: it loads plug-ins through their
// plugin.yml, runs the commands typed on standard input and prints one line for each thing that happens. Time
// passes only on a "wait N" line, N ticks of 50 ms, and at the end of input until no scheduled task is left.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    /** Every line printed so far. */
    public final List<String> lines = new ArrayList<>();
    final FlatWorld world = new FlatWorld(this);
    private final File folder;
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
    private final Logger log = Logger.getAnonymousLogger();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Declared> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("message to console: " + message);
        }

        @Override
        public String getName() {
            return "console";
        }
    };

    /** A command declared in a plugin.yml. */
    private static final class Declared extends Command {
        final JavaPlugin plugin;
        final String usage;

        Declared(String name, JavaPlugin plugin, Object usage) {
            super(name);
            this.plugin = plugin;
            this.usage = usage == null ? "/<command>" : usage.toString();
        }
    }

    /** A task that the scheduler runs once, on the tick it is due. */
    private static final class Task implements BukkitTask {
        final Runnable runnable;
        final long due;

        Task(Runnable runnable, long due) {
            this.runnable = runnable;
            this.due = due;
        }
    }

    /** A server whose plug-ins keep their data under folder/plugins. */
    public StandInServer(File folder) throws UnsupportedEncodingException {
        this.folder = folder;
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        for (String plugin : args) {
            server.load(new File(plugin));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            server.run(line);
        }
        while (!server.tasks.isEmpty()) {
            server.tick(1);
        }
        server.disable();
    }

    /** Loads a plug-in jar or classes folder through its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new FileNotFoundException("no plugin.yml in " + jar);
        }
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        String name = yml.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), log);
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
                Map<String, Object> keys = command.getValue() == null ? new HashMap<String, Object>() : command.getValue();
                commands.put(command.getKey().toLowerCase(), new Declared(command.getKey(), plugin, keys.get("usage")));
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one input line: "SENDER /command args", SENDER being console or a player's name, or "wait N". */
    public void run(String line) {
        String[] words = line.trim().split("\\s+", 2);
        if (words[0].isEmpty()) {
            return;
        }
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("wait")) {
            tick(Long.parseLong(rest));
            return;
        }
        if (words[0].equalsIgnoreCase("console")) {
            if (!rest.isEmpty()) {
                dispatch(console, rest.startsWith("/") ? rest.substring(1) : rest);
            }
            return;
        }
        Player player = getPlayer(words[0]);
        if (player == null) {
            player = new StandInPlayer(this, words[0]);
            players.put(words[0].toLowerCase(), player);
            print(words[0] + " joined at " + where(player.getLocation()));
        }
        if (!rest.isEmpty()) {
            player.chat(rest);
        }
    }

    /** Hands a command line, without its slash, to the plug-in that declares the command. */
    void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        Declared command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public void disable() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        tasks.clear();
    }

    /** Lets the given number of ticks pass, running each task that comes due in the order it was scheduled. */
    private void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= tick) {
                    tasks.remove(task);
                    task.runnable.run();
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        Task task = new Task(runnable, tick + delay);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // No events happen on this server, so a listener is never called.
    }

    void print(String line) {
        lines.add(line);
        out.println(line);
    }

    static String where(Location location) {
        return location.getX() + ", " + location.getY() + ", " + location.getZ();
    }
}
