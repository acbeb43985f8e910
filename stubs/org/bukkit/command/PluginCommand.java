// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.command;

import java.util.List;

/** A command that plugin.yml declares; it runs its executor, which the plug-in sets. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    /** Nothing sets a separate completer, so the executor completes when it is a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = null;
        if (executor instanceof TabCompleter completer) {
            completions = completer.onTabComplete(sender, this, alias, args);
        }
        return completions != null ? completions : List.of();
    }
}
