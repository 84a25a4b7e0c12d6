// Stand-in for Minecraft's FilledMapItem: the map state behind a map stack.
package net.minecraft;

public class class_1806 extends class_1792 {
	public static class_22 method_8001(class_1799 stack, class_3218 world) {
		class_9209 id = stack.method_58694(class_9334.field_49646);
		return id == null ? null : world.maps.get(id.comp_2315());
	}

	// A new blank map on the game's map grid, kept in the server's map storage
	public static class_1799 create(class_3218 world, int x, int z, int scale) {
		int size = 128 << scale;
		class_22 state = new class_22(Math.floorDiv(x + 64, size) * size + size / 2 - 64, Math.floorDiv(z + 64, size) * size + size / 2 - 64, (byte) scale, world.method_27983());
		// Ids are the storage size here, not the value of the game's map id counter.
		int id = world.maps.size();
		world.maps.put(id, state);
		return new class_1799(new class_1806(), new class_9209(id));
	}
}
