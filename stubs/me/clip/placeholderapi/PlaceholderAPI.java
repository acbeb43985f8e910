// Stand-in for the PlaceholderAPI plug-in (stubs/, not the real one): only what FGFarea, the console and the tests call.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

import standin.PlaceholderApiPlugin;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {
    }

    /** Fills each %identifier_params% from its expansion, leaving it as it is where that gives null. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        Map<String, PlaceholderExpansion> expansions =
                ((PlaceholderApiPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI")).expansions();
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
