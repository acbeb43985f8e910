// Stand-in server (stubs/, not a Minecraft server): just enough host for FGFarea to run.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Installed plug-ins by name, and the event handlers of registered listeners by priority. */
final class StandInPluginManager implements PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    void install(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, and only public methods are scanned, whereas Bukkit also
        // registers private handler methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        // A stable sort: LOWEST first, MONITOR last, in order of registration within a priority.
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || (handler.annotation().ignoreCancelled() && event.isCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // Unlike Bukkit, which logs a failing handler and goes on to the next, this ends
                // the event at the first handler that throws.
                throw new IllegalStateException("Could not pass event " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
