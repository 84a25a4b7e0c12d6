// Stand-in for Minecraft's ItemStack: an item and its map id component, if any.
package net.minecraft;

public final class class_1799 {
	public static final class_1799 EMPTY = new class_1799(new class_1792(), null);
	private final class_1792 item;
	private final class_9209 mapId;

	public class_1799(class_1792 item, class_9209 mapId) {
		this.item = item;
		this.mapId = mapId;
	}

	@SuppressWarnings("unchecked")
	public <T> T method_58694(class_9331<T> type) {
		// Other component types give null here, even when the game's stack holds them.
		return type == class_9334.field_49646 ? (T) mapId : null;
	}

	public class_1792 method_7909() {
		return item;
	}
}
