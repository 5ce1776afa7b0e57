// Stand-in for Minecraft's Registry type (the game is not served): only named as a registry key's type.
package net.minecraft.core;

public interface Registry<T> {
}
