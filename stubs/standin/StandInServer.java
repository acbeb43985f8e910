// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run, and its console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts with the world "world" and PlaceholderAPI installed, loads the plug-in that plugin.yml
 * names with its data folder in plugins/ of the server folder, and enables it. Everything that
 * players and the console receive goes to out, one line each.
 */
public final class StandInServer implements Server {
    private static final Map<String, String> USAGE = Stream.of("join <player> [op]",
            "tp <player> <x> <y> <z> [world]", "as <player> <command line>", "tab <player> <command line>",
            "set <x> <y> <z> <block data> [world]", "block <x> <y> <z> [world]",
            "place <player> <x> <y> <z> <block data>", "break <player> <x> <y> <z>",
            "bucket <player> <x> <y> <z> <water|lava>", "flow <x> <y> <z> <x2> <y2> <z2>",
            "form <x> <y> <z> <block data>", "wait <seconds>", "papi <player> <text>", "stop")
            .collect(Collectors.toMap(form -> form.split(" ")[0], Function.identity()));

    private final File folder;
    private final Consumer<String> out;
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            out.accept("[Console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Every permission is granted, even one whose default is false, which a real server
            // would deny the console.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private final JavaPlugin plugin;

    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        world("world");
        pluginManager.install(new PlaceholderApiPlugin());
        plugin = load();
        plugin.onEnable();
    }

    @SuppressWarnings("unchecked")
    private JavaPlugin load() {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            Map<String, Object> description = new Yaml().load(in);
            String name = (String) description.get("name");
            JavaPlugin loaded = (JavaPlugin) Class.forName((String) description.get("main"))
                    .getDeclaredConstructor().newInstance();
            loaded.init(this, name, new File(folder, "plugins/" + name));
            // Only the command names are read, lowercased. Aliases and permissions that plugin.yml
            // may give are not registered, unlike on a real server.
            for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
                commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand());
            }
            pluginManager.install(loaded);
            return loaded;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the plug-in of plugin.yml", e);
        }
    }

    /** Disables the plug-in, as a server does when it stops. */
    public void stop() {
        plugin.onDisable();
    }

    /** Runs one console line (see the README); false once the line was stop. */
    public boolean run(String line) {
        if (line.isBlank() || line.startsWith("#")) {
            return true;
        }
        String[] words = line.split(" ", -1);
        String usage = USAGE.get(words[0]);
        if (usage == null) {
            dispatchCommand(console, line);
            return true;
        }
        try {
            return host(words);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.accept("[Server] usage: " + usage);
            return true;
        }
    }

    private boolean host(String[] words) {
        switch (words[0]) {
            case "join" -> {
                StandInPlayer player = new StandInPlayer(words[1], words.length > 2 && words[2].equals("op"),
                        new Location(world("world"), 0, 64, 0), out);
                players.put(player.getUniqueId(), player);
                out.accept("[Server] " + player.getName() + " joined");
            }
            case "tp" -> player(words[1]).teleport(at(words, 2, worldAt(words, 5)));
            case "as" -> dispatchCommand(player(words[1]), rest(words, 2));
            case "tab" -> {
                StandInPlayer player = player(words[1]);
                PluginCommand command = getPluginCommand(words[2]);
                List<String> completions = command == null ? List.of()
                        : command.tabComplete(player, words[2], Arrays.copyOfRange(words, 3, words.length));
                out.accept("[Server] tab: " + String.join(", ", completions));
            }
            case "set" -> at(words, 1, worldAt(words, 5)).getBlock().setBlockData(createBlockData(words[4]), false);
            case "block" -> out.accept("[Server] block " + rest(words, 1) + ": "
                    + at(words, 1, worldAt(words, 4)).getBlock().getBlockData().getAsString());
            case "place" -> {
                StandInPlayer player = player(words[1]);
                Block block = at(words, 2, player.getLocation().getWorld()).getBlock();
                BlockData placed = createBlockData(words[5]);
                BlockData before = block.getBlockData();
                block.setBlockData(placed, false);
                if (cancelled(new BlockPlaceEvent(block, player))) {
                    block.setBlockData(before, false);
                }
            }
            case "break" -> {
                StandInPlayer player = player(words[1]);
                Block block = at(words, 2, player.getLocation().getWorld()).getBlock();
                if (!cancelled(new BlockBreakEvent(block, player))) {
                    block.setType(Material.AIR);
                }
            }
            case "bucket" -> {
                StandInPlayer player = player(words[1]);
                Block block = at(words, 2, player.getLocation().getWorld()).getBlock();
                Material liquid = Material.valueOf(words[5].toUpperCase(Locale.ROOT));
                if (liquid != Material.WATER && liquid != Material.LAVA) {
                    throw new IllegalArgumentException("Not a liquid: " + words[5]);
                }
                if (!cancelled(new PlayerBucketEmptyEvent(player, block))) {
                    if (liquid == Material.WATER && block.getBlockData() instanceof Waterlogged data) {
                        data.setWaterlogged(true);
                        block.setBlockData(data, false);
                    } else {
                        block.setType(liquid);
                    }
                }
            }
            case "flow" -> {
                Block from = at(words, 1, world("world")).getBlock();
                Block to = at(words, 4, world("world")).getBlock();
                if (!cancelled(new BlockFromToEvent(from, to))) {
                    // A waterlogged block gives water.
                    boolean wet = from.getBlockData() instanceof Waterlogged data && data.isWaterlogged();
                    // The to-block takes the source's material as it is. A real server also tracks
                    // liquid levels, which are not modelled here.
                    to.setType(wet ? Material.WATER : from.getType());
                }
            }
            case "form" -> {
                Block block = at(words, 1, world("world")).getBlock();
                BlockData formed = createBlockData(words[4]);
                if (!cancelled(new BlockFormEvent(block))) {
                    block.setBlockData(formed, false);
                }
            }
            case "wait" -> {
                // Ticks advance only here, 20 for each second waited, so the plug-in's timers run
                // only during a wait line. A real server ticks on its own.
                for (int tick = 20 * Integer.parseInt(words[1]); tick > 0; tick--) {
                    scheduler.tick();
                }
            }
            case "papi" -> out.accept("[Server] papi: " + PlaceholderAPI.setPlaceholders(player(words[1]), rest(words, 2)));
            default -> {
                stop();
                return false;
            }
        }
        return true;
    }

    private boolean cancelled(Event event) {
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    private StandInWorld world(String name) {
        // Worlds are made on first use, so any world a console line names exists from then on.
        // getWorld gives null only for names no line has used yet, while a real server knows only
        // the worlds it loaded.
        return worlds.computeIfAbsent(name, key -> new StandInWorld(key, players.values()));
    }

    private StandInWorld worldAt(String[] words, int index) {
        return world(words.length > index ? words[index] : "world");
    }

    private static Location at(String[] words, int from, World world) {
        return new Location(world, Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private static String rest(String[] words, int from) {
        if (words.length <= from) {
            throw new IndexOutOfBoundsException(from);
        }
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    private StandInPlayer player(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player " + name));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Runs a command that plugin.yml declares; any other line is only printed, as there are no vanilla commands. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            // Unlike a real server, the sender is not told that the command is unknown.
            out.accept("[Server] dispatched: " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public BlockData createBlockData(String data) {
        // Only a material name with an optional waterlogged state parses here, while a real server
        // accepts any block state string of the game.
        return StandInBlockData.parse(data);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** The console: one line a command from standard input, until stop or the end of input. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File("target/server"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!server.run(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }
}
