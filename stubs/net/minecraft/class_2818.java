// Stand-in for Minecraft's WorldChunk: heights and blocks from the stand-in world's fixed terrain.
package net.minecraft;

public final class class_2818 {
	static final int SEA = 62;
	static final class_2680 AIR = new class_2680(0, false), GRASS = new class_2680(1, false), SAND = new class_2680(2, false), STONE = new class_2680(11, false), WATER = new class_2680(12, true), NETHERRACK = new class_2680(35, false);
	private final class_3218 world;
	private final int startX, startZ;

	public class_2818(class_3218 world, int x, int z) {
		this.world = world;
		this.startX = x * 16;
		this.startZ = z * 16;
	}

	// Smooth hills and hollows between y 52 and 76
	static int surface(int x, int z) {
		return 64 + (int) Math.round(8 * Math.sin(x / 40.0) + 4 * Math.cos(z / 29.0));
	}

	// The y just above the highest block that is not air
	public int method_12005(class_2902.class_2903 type, int x, int z) {
		// The heightmap type is ignored here, while the game keeps one heightmap per type.
		return world.type.comp_643() ? 128 : Math.max(surface(startX + x, startZ + z), SEA) + 1;
	}

	/**
	 * Positions outside this chunk read their own terrain here, while the game's chunk wraps x and
	 * z.
	 */
	public class_2680 method_8320(class_2338 pos) {
		if (world.type.comp_643())
			return pos.y >= world.bottom && pos.y < 128 ? NETHERRACK : AIR;
		int h = surface(pos.x, pos.z);
		if (pos.y == world.bottom)
			return class_2246.field_9987.method_9564();
		if (pos.y < h || pos.y == h && h > 72)
			return STONE;
		if (pos.y == h)
			return h <= 63 ? SAND : GRASS;
		return pos.y <= SEA ? WATER : AIR;
	}
}
