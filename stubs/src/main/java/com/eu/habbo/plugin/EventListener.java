// Stand-in of the emulator's API: marks a class whose @EventHandler methods receive events.
package com.eu.habbo.plugin;

public interface EventListener {
}
