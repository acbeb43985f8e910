/*
 * Dispatches the subcommands of an area administration command and supplies their tab completions.
 * Each call reads the message prefix and texts from the plugin configuration, falling back to
 * built-in defaults, and every subcommand except the bare info screen requires one admin
 * permission. A selection is built in steps: pos1 and pos2 store block-aligned corners per player,
 * and create passes both to the AreaManager together with a timer. Most other subcommands look up
 * an Area by name, change one setting on it and then call saveAreas so the change is stored.
 */
package de.talsavel.fGFarea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AreaCommand implements CommandExecutor, TabCompleter {

    private final AreaManager areaManager;
    /**
     * Selection corners are keyed by player UUID and kept only in memory. Each new pos1 or pos2
     * overwrites them, and they are not cleared after create, so one selection can be reused for
     * several areas.
     */
    private final Map<UUID, Location> pos1 = new HashMap<>();
    private final Map<UUID, Location> pos2 = new HashMap<>();

    public AreaCommand(AreaManager areaManager) {
        this.areaManager = areaManager;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        FGFarea plugin = FGFarea.getInstance();
        String prefix = plugin.getConfig().getString("messages.prefix", "§d[FGFarea] ");

        // This runs before the permission check, so any sender, the console included, sees the
        // info screen and at least the public help line.
        if (args.length == 0) {
            sendPluginInfo(sender);
            return true;
        }

        if (!sender.hasPermission("fgfareas.admin")) {
            sender.sendMessage(prefix + plugin.getConfig().getString("messages.no_permission", "§cNo permission."));
            return true;
        }

        // help and reload come before the player check because they need no location, so the
        // console can use them; every later subcommand needs a Player.
        if (args[0].equalsIgnoreCase("help")) {
            sendHelp(sender);
            return true;
        }

        // The configuration is reloaded first so the confirmation below is read from the new file,
        // but the prefix was read before the reload and keeps its old value for this one message.
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            areaManager.loadAreas();
            sender.sendMessage(prefix + plugin.getConfig().getString("messages.config_reloaded", "§aConfiguration and Areas successfully reloaded!"));
            return true;
        }

        // The pattern binding gives a typed player to every branch below; the console gets this
        // fixed text rather than a configurable message.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Admin commands are for players only.");
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "pos1" -> {
                // Snapping to the block's location drops fractional coordinates and view angles,
                // e.g. standing at 10.7, 64.0, -3.2 stores 10, 64, -4.
                pos1.put(player.getUniqueId(), player.getLocation().getBlock().getLocation());
                player.sendMessage(prefix + plugin.getConfig().getString("messages.pos1_set", "§aPosition 1 successfully set!"));
            }
            case "pos2" -> {
                pos2.put(player.getUniqueId(), player.getLocation().getBlock().getLocation());
                player.sendMessage(prefix + plugin.getConfig().getString("messages.pos2_set", "§aPosition 2 successfully set!"));
            }
            case "create" -> {
                // args[1] is the area name and args[2] the timer; any further arguments are
                // ignored.
                if (args.length < 3) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas create <name> <timer_seconds>");
                    return true;
                }
                Location p1 = pos1.get(player.getUniqueId());
                Location p2 = pos2.get(player.getUniqueId());

                if (p1 == null || p2 == null) {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.pos_missing", "§cPlease set both pos1 and pos2 first!"));
                    return true;
                }

                try {
                    // The timer is parsed before createArea, so a value such as "30s" goes
                    // straight to the catch below and no area is created. Zero or negative numbers
                    // are not rejected here.
                    int timer = Integer.parseInt(args[2]);
                    areaManager.createArea(args[1], p1, p2, timer);
                    // <time> receives the raw argument text, not the parsed number, so "007" is
                    // echoed as 007 while the area gets 7.
                    String msg = plugin.getConfig().getString("messages.area_created", "§aArea '<name>' created with a <time>s timer!")
                            .replace("<name>", args[1])
                            .replace("<time>", args[2]);
                    player.sendMessage(prefix + msg);
                } catch (NumberFormatException e) {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.invalid_timer", "§cError: Invalid timer value. Please use a number."));
                }
            }
            case "time" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas time <area> <seconds>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area != null) {
                    try {
                        int seconds = Integer.parseInt(args[2]);
                        // Both the initial and the current timer get the new value, so the running
                        // countdown is replaced as well as the stored reset time.
                        area.setInitialTimer(seconds);
                        area.setCurrentTimer(seconds); 
                        player.sendMessage(prefix + "§7Reset time for §f" + area.getName() + "§7 updated to: §a" + seconds + "s");
                        areaManager.saveAreas();
                    } catch (NumberFormatException e) {
                        player.sendMessage(prefix + "§cInvalid time value.");
                    }
                } else {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cArea not found."));
                }
            }
            case "remove" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas remove <name>");
                    return true;
                }
                if (areaManager.getArea(args[1]) == null) {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cThe specified area was not found."));
                    return true;
                }
                areaManager.removeArea(args[1]);
                player.sendMessage(prefix + plugin.getConfig().getString("messages.area_removed", "§aArea '<name>' has been removed.").replace("<name>", args[1]));
            }
            case "stop" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas stop <name>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area != null) {
                    // Each stop call flips the paused flag rather than setting it, and the message
                    // below is chosen from the flag's new state.
                    area.setPaused(!area.isPaused());
                    String stopMsg = area.isPaused()
                            ? plugin.getConfig().getString("messages.area_stop_paused", "§7Area '<name>' timer is now §cPAUSED")
                            : plugin.getConfig().getString("messages.area_stop_running", "§7Area '<name>' timer is now §aRUNNING");
                    player.sendMessage(prefix + stopMsg.replace("<name>", args[1]));
                    areaManager.saveAreas();
                } else {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cThe specified area was not found."));
                }
            }
            case "broadcast" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas broadcast <name>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area != null) {
                    // This is also a toggle, and the reply reports the resulting state.
                    area.setBroadcastToWorld(!area.isBroadcastToWorld());
                    player.sendMessage(prefix + "§7World-wide broadcast for §f" + area.getName() + "§7 is now: " + (area.isBroadcastToWorld() ? "§aENABLED" : "§cDISABLED (Only inside area)"));
                    areaManager.saveAreas();
                } else {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cThe specified area was not found."));
                }
            }
            case "restore" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas restore <area> <on/off>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area != null) {
                    // Only "on", in any letter case, enables the flag; "off", "yes" or a typo all
                    // disable it.
                    boolean enable = args[2].equalsIgnoreCase("on");
                    area.setRestoreEnabled(enable);
                    player.sendMessage(prefix + "§7Full restore for §f" + area.getName() + "§7 is now: " + (enable ? "§aENABLED" : "§cDISABLED"));
                    areaManager.saveAreas();
                } else {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cThe specified area was not found."));
                }
            }
            case "allowbreak" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas allowbreak <area> <on/off>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area != null) {
                    boolean enable = args[2].equalsIgnoreCase("on");
                    area.setAllowBreakAnyBlock(enable);
                    player.sendMessage(prefix + "§7Breaking any block for §f" + area.getName() + "§7 is now: " + (enable ? "§aENABLED" : "§cDISABLED"));
                    areaManager.saveAreas();
                } else {
                    player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cArea not found."));
                }
            }
            case "cmd", "commands" -> {
                if (args.length < 3) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas cmd <area> <add|remove|list> [command]");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                if (area == null) {
                    player.sendMessage(prefix + "§cArea not found.");
                    return true;
                }
                String sub = args[2].toLowerCase();
                // Matching is case-insensitive because sub was lower-cased; the switch also
                // accepts "commands" as another name for "cmd".
                if (sub.equals("add")) {
                    if (args.length < 4) {
                        player.sendMessage(prefix + "§eUsage: /fgfareas cmd <area> add <command>");
                        return true;
                    }
                    StringBuilder cmdBuilder = new StringBuilder();
                    // Joins every argument from index 3 with single spaces, so "cmd mine add say
                    // hello world" stores "say hello world"; trim removes the space left after the
                    // last argument.
                    for (int i = 3; i < args.length; i++) cmdBuilder.append(args[i]).append(" ");
                    String finalCmd = cmdBuilder.toString().trim();
                    area.getResetCommands().add(finalCmd);
                    player.sendMessage(prefix + "§aAdded command: §f" + finalCmd);
                    areaManager.saveAreas();
                } else if (sub.equals("remove")) {
                    if (args.length < 4) {
                        player.sendMessage(prefix + "§eUsage: /fgfareas cmd <area> remove <index>");
                        return true;
                    }
                    try {
                        // The user gives a 1-based index, as printed by list, so "2" becomes list
                        // position 1; 0, negatives and numbers past the end get the invalid-index
                        // message.
                        int idx = Integer.parseInt(args[3]) - 1;
                        if (idx >= 0 && idx < area.getResetCommands().size()) {
                            String removed = area.getResetCommands().remove(idx);
                            player.sendMessage(prefix + "§aRemoved command: §f" + removed);
                            areaManager.saveAreas();
                        } else player.sendMessage(prefix + "§cInvalid index.");
                    } catch (NumberFormatException e) {
                        player.sendMessage(prefix + "§cPlease provide a number.");
                    }
                } else if (sub.equals("list")) {
                    player.sendMessage(prefix + "§dReset commands for §f" + area.getName() + "§d:");
                    List<String> cmds = area.getResetCommands();
                    // Numbering starts at 1 to match the index that cmd remove expects.
                    if (cmds.isEmpty()) player.sendMessage("§7- No commands defined.");
                    else for (int i = 0; i < cmds.size(); i++) player.sendMessage("§7" + (i + 1) + ". §f" + cmds.get(i));
                }
            }
            case "build" -> {
                // The AreaManager keeps the build and debug flags per player UUID; the flag is
                // read back after the toggle to pick the message.
                areaManager.toggleBuildMode(player.getUniqueId());
                boolean buildEnabled = areaManager.isInBuildMode(player.getUniqueId());
                String buildMsg = buildEnabled
                        ? plugin.getConfig().getString("messages.build_mode_enabled", "§7Build mode: §aENABLED")
                        : plugin.getConfig().getString("messages.build_mode_disabled", "§7Build mode: §cDISABLED");
                player.sendMessage(prefix + buildMsg);
            }
            case "debug" -> {
                areaManager.toggleDebugMode(player.getUniqueId());
                boolean debugEnabled = areaManager.isInDebugMode(player.getUniqueId());
                String debugMsg = debugEnabled
                        ? plugin.getConfig().getString("messages.debug_mode_enabled", "§7Debug mode: §aENABLED")
                        : plugin.getConfig().getString("messages.debug_mode_disabled", "§7Debug mode: §cDISABLED");
                player.sendMessage(prefix + debugMsg);
            }
            case "reset" -> {
                if (args.length < 2) {
                    player.sendMessage(prefix + "§eUsage: /fgfareas reset <name>");
                    return true;
                }
                Area area = areaManager.getArea(args[1]);
                // Only the not-found case sends a reply from this method; a successful reset sends
                // no confirmation from here.
                if (area != null) area.reset();
                else player.sendMessage(prefix + plugin.getConfig().getString("messages.area_not_found", "§cThe specified area was not found."));
            }
            case "list" -> {
                player.sendMessage(plugin.getConfig().getString("messages.area_list_header", "§d--- Active FGFareas ---"));
                String format = plugin.getConfig().getString("messages.area_list_format", "§7- §f<name> §7(World: <world>, Reset: <time>s)");
                for (Area a : areaManager.getAreas()) {
                    // <time> is filled from the current timer, not from the initial value set by
                    // create or time.
                    String line = format.replace("<name>", a.getName()).replace("<world>", a.getWorldName()).replace("<time>", String.valueOf(a.getCurrentTimer()));
                    player.sendMessage(line + (a.isBroadcastToWorld() ? " §8[BC: World]" : " §8[BC: Area]") + (a.isRestoreEnabled() ? " §8[Restore: ON]" : " §8[Restore: OFF]"));
                }
            }
            // Any unrecognised first argument falls back to the help listing.
            default -> sendHelp(sender);
        }

        return true;
    }

    /**
     * Prints a fixed banner and then the same help listing that the help subcommand shows.
     */
    private void sendPluginInfo(CommandSender sender) {
        sender.sendMessage("§d§l--- FGFarea v1.2 ---");
        sender.sendMessage("§7Developer: §fExampleDev");
        sender.sendMessage("§7Description: §fA dynamic area management plugin with automatic environment restoration.");
        sender.sendMessage("§7Modrinth: §b§nhttps://plugins.example/plugin/areas");
        sender.sendMessage(" ");
        sendHelp(sender);
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§d--- FGFarea Commands ---");
        sender.sendMessage("§7/fgfareas §f- Show plugin info");
        // Without the admin permission only the info line is shown, because onCommand allows such
        // senders only the bare command.
        if (sender.hasPermission("fgfareas.admin")) {
            sender.sendMessage("§7/fgfareas help §f- Show admin help");
            sender.sendMessage("§7/fgfareas pos1 §f- Set selection pos1");
            sender.sendMessage("§7/fgfareas pos2 §f- Set selection pos2");
            sender.sendMessage("§7/fgfareas create <name> <time> §f- Create area");
            sender.sendMessage("§7/fgfareas remove <name> §f- Delete an area");
            sender.sendMessage("§7/fgfareas stop <name> §f- Pause/Resume timer");
            sender.sendMessage("§7/fgfareas time <area> <seconds> §f- Update reset time");
            sender.sendMessage("§7/fgfareas broadcast <name> §f- Toggle world-wide messages");
            sender.sendMessage("§7/fgfareas restore <name> <on/off> §f- Toggle full reset");
            sender.sendMessage("§7/fgfareas allowbreak <area> <on/off> §f- Allow breaking all blocks");
            sender.sendMessage("§7/fgfareas cmd <area> <add|remove|list> §f- Manage reset commands");
            sender.sendMessage("§7/fgfareas build §f- Toggle build mode");
            sender.sendMessage("§7/fgfareas debug §f- Toggle debug mode");
            sender.sendMessage("§7/fgfareas reset <name> §f- Force area reset");
            sender.sendMessage("§7/fgfareas list §f- List all active areas");
            sender.sendMessage("§7/fgfareas reload §f- Reload config and areas");
        }
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Senders without the admin permission get no suggestions at all, not even for the bare
        // info command.
        if (!sender.hasPermission("fgfareas.admin")) return Collections.emptyList();

        // Subcommands are matched against the lower-cased first argument, e.g. "Re" suggests
        // remove, restore, reset and reload.
        if (args.length == 1) {
            return Arrays.asList("help", "pos1", "pos2", "create", "remove", "stop", "time", "broadcast", "restore", "allowbreak", "cmd", "build", "debug", "reset", "list", "reload")
                    .stream().filter(s -> s.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }

        // Area names are suggested only for subcommands that take an area. Both sides are
        // lower-cased, so "MI" matches an area named "Mine". The "commands" spelling is not in
        // this list and gets no name suggestions.
        if (args.length == 2 && Arrays.asList("remove", "stop", "time", "broadcast", "restore", "allowbreak", "reset", "cmd").contains(args[0].toLowerCase())) {
            return areaManager.getAreas().stream().map(Area::getName).filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }

        // For the third argument, the two flag commands get on/off and cmd gets its three actions;
        // other subcommands fall through to the empty list.
        if (args.length == 3) {
            if (Arrays.asList("restore", "allowbreak").contains(args[0].toLowerCase()))
                return Arrays.asList("on", "off").stream().filter(s -> s.startsWith(args[2].toLowerCase())).collect(Collectors.toList());
            if (args[0].equalsIgnoreCase("cmd"))
                return Arrays.asList("add", "remove", "list").stream().filter(s -> s.startsWith(args[2].toLowerCase())).collect(Collectors.toList());
        }

        // Index-Vorschläge für "cmd <area> remove <index>"
        if (args.length == 4 && args[0].equalsIgnoreCase("cmd") && args[2].equalsIgnoreCase("remove")) {
            Area area = areaManager.getArea(args[1]);
            if (area != null) {
                int size = area.getResetCommands().size();
                List<String> indices = new ArrayList<>();
                // Offers 1 up to the list size, the same 1-based numbers that the remove branch
                // accepts; an area with no commands gets no suggestions.
                for (int i = 1; i <= size; i++) indices.add(String.valueOf(i));
                return indices.stream().filter(s -> s.startsWith(args[3])).collect(Collectors.toList());
            }
        }

        return Collections.emptyList();
    }
}
