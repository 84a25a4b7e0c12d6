// Stand-in for Minecraft's MapState: centre, scale, dimension, lock and 128x128 colour bytes.
package net.minecraft;

public final class class_22 {
	public final int field_116;
	public final int field_115;
	public final byte field_119;
	public final class_5321 field_118;
	public boolean field_17403;
	public final byte[] field_122 = new byte[128 * 128];

	public class_22(int centerX, int centerZ, byte scale, class_5321 dimension) {
		field_116 = centerX;
		field_115 = centerZ;
		field_119 = scale;
		field_118 = dimension;
	}

	public void method_32370(int x, int z, byte color) {
		// Only stores the byte here; the game's setColor also marks the changed area dirty.
		field_122[x + z * 128] = color;
	}
}
