/*
 * Serves PlaceholderAPI placeholders under the fgfarea identifier. Only reset_time_<area> is
 * resolved, by looking up the area through the shared AreaManager and returning its current
 * countdown. Any other parameter returns null, which leaves the placeholder unhandled.
 */
package de.talsavel.fGFarea;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class FGFareaExpansion extends PlaceholderExpansion {

    private final FGFarea plugin;
    private final AreaManager areaManager;

    public FGFareaExpansion(FGFarea plugin, AreaManager areaManager) {
        this.plugin = plugin;
        this.areaManager = areaManager;
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getIdentifier() {
        return "fgfarea";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.2";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Normalize to lowercase for easier matching
        String lowerParams = params.toLowerCase();

        if (lowerParams.startsWith("reset_time_")) {
            // For example, "Reset_Time_Mine" is lowercased to "reset_time_mine", leaving "mine" as
            // the area name.
            String areaName = lowerParams.substring("reset_time_".length());
            Area area = areaManager.getArea(areaName);

            if (area != null) {
                // Return the current countdown of the area
                return String.valueOf(area.getCurrentTimer());
            }
            // An unknown area name yields "0" rather than null, so the placeholder still shows a
            // number.
            return "0";
        }

        return null; 
    }
}
