// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    boolean isOnline();
}
