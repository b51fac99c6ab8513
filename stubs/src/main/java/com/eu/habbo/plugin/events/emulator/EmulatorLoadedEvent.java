// Stand-in of the emulator's API: fired once the emulator has loaded.
package com.eu.habbo.plugin.events.emulator;

public class EmulatorLoadedEvent {
}
