// Stand-in for Diorama's HUD handle (Diorama is not served): a hide held open until closed.
package dev.diorama.api;

public interface Handle {
	boolean isOpen();

	void close();
}
