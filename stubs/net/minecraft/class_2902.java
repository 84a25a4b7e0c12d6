// Stand-in for Minecraft's Heightmap and its Type.
package net.minecraft;

public final class class_2902 {
	public enum class_2903 {
		field_13202
	}
}
