// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/** A player who is online, op or not, and prints what reaches them as "[name] ...". */
final class StandInPlayer implements Player {
    private final String name;
    private final boolean op;
    private final Consumer<String> out;
    private Location location;

    StandInPlayer(String name, boolean op, Location location, Consumer<String> out) {
        this.name = name;
        this.op = op;
        this.location = location;
        this.out = out;
    }

    void teleport(Location location) {
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        // The UUID a server in offline mode gives the name.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    /** Ops have every permission, others none (fgfareas.admin defaults to op). */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        out.accept("[" + name + "] " + message);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        out.accept("[" + name + "] sound: " + sound);
    }

    @Override
    public void sendActionBar(Component message) {
        out.accept("[" + name + "] action bar: " + ((TextComponent) message).content());
    }
}
