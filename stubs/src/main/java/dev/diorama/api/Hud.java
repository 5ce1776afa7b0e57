// Stand-in for Diorama's HUD API (Diorama is not served): hides parts of its HUD while a handle is open.
package dev.diorama.api;

import java.util.Set;

public interface Hud {
	enum Part {
		MINIMAP
	}

	Handle hide(Set<Part> parts);
}
