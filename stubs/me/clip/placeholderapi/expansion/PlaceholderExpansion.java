// Stand-in for the PlaceholderAPI plug-in (stubs/, not the real one): only what FGFarea, the console and the tests call.
package me.clip.placeholderapi.expansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

import standin.PlaceholderApiPlugin;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** Null when the placeholder is not recognised. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Adds the expansion to the installed PlaceholderAPI; false when its identifier is taken. */
    public boolean register() {
        PlaceholderApiPlugin placeholderApi = (PlaceholderApiPlugin) Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return placeholderApi.expansions().putIfAbsent(getIdentifier().toLowerCase(), this) == null;
    }
}
