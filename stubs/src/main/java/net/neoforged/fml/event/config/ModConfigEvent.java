// Stand-in for NeoForge's ModConfigEvent (NeoForge is not served): posted on the mod bus when a config changes.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

public class ModConfigEvent extends Event {
}
