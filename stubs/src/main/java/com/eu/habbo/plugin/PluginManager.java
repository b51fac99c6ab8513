// Stand-in of the emulator's API: loads plugin jars and hands events to their listeners.
package com.eu.habbo.plugin;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

public class PluginManager {
    private final List<HabboPlugin> plugins = new ArrayList<>();
    private final List<EventListener> listeners = new ArrayList<>();

    /** Creates the main class named by each jar's plugin.json and enables it. */
    public void loadPlugins(File folder) throws Exception {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            String main;
            try (JarFile file = new JarFile(jar);
                 Reader reader = new InputStreamReader(file.getInputStream(file.getEntry("plugin.json")), StandardCharsets.UTF_8)) {
                main = JsonParser.parseReader(reader).getAsJsonObject().get("main").getAsString();
            }
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, PluginManager.class.getClassLoader());
            HabboPlugin plugin = (HabboPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
            this.plugins.add(plugin);
            plugin.onEnable();
        }
    }

    public void disablePlugins() {
        for (HabboPlugin plugin : this.plugins) {
            plugin.onDisable();
        }
    }

    /**
     * The plugin argument is ignored in this stub; the emulator files the listener's handlers
     * under that plugin.
     */
    public void registerEvents(HabboPlugin plugin, EventListener listener) {
        this.listeners.add(listener);
    }

    /** Calls each registered @EventHandler method that takes the event's type. */
    public void fireEvent(Object event) throws Exception {
        for (EventListener listener : this.listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
