// Stand-in for the Paper server API (stubs/, not the real server): only what FGFarea, the console and the tests call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
