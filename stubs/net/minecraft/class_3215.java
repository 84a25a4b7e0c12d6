// Stand-in for Minecraft's ServerChunkManager: a chunk with a ticket loads on the next tick, one without unloads.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_3215 {
	private final class_3218 world;
	private final Map<Long, Integer> tickets = new HashMap<>();
	private final Map<Long, class_2818> loaded = new HashMap<>();

	class_3215(class_3218 world) {
		this.world = world;
	}

	private static long key(int x, int z) {
		return (long) x << 32 | z & 0xFFFFFFFFL;
	}

	/**
	 * Type, expiry and radius are ignored here: a ticket loads only its own chunk and never
	 * expires, unlike the game's tickets.
	 */
	public void method_66009(class_3230 type, class_1923 pos, int radius) {
		tickets.merge(key(pos.field_9181, pos.field_9180), 1, Integer::sum);
	}

	public void method_66010(class_3230 type, class_1923 pos, int radius) {
		tickets.computeIfPresent(key(pos.field_9181, pos.field_9180), (key, count) -> count > 1 ? count - 1 : null);
	}

	public class_2818 method_21730(int x, int z) {
		return loaded.get(key(x, z));
	}

	public int tickets() {
		return tickets.values().stream().mapToInt(Integer::intValue).sum();
	}

	// Chunks at 30,000,000 blocks or more from 0 lie past the world limit and never load
	private static boolean inside(int chunk) {
		return chunk * 16L > -30_000_000 && chunk * 16L + 15 < 30_000_000;
	}

	public void tick() {
		loaded.keySet().retainAll(tickets.keySet());
		for (long key : tickets.keySet()) {
			int x = (int) (key >> 32), z = (int) key;
			if (inside(x) && inside(z))
				loaded.computeIfAbsent(key, k -> new class_2818(world, x, z));
		}
	}
}
