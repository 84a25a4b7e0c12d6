// Stand-in for Minecraft's ServerWorld: its key, dimension type, bottom, chunks and the shared map storage.
package net.minecraft;

import java.util.Map;

public final class class_3218 {
	final class_5321 key;
	final class_2874 type;
	final int bottom;
	final Map<Integer, class_22> maps;
	private final class_3215 chunks = new class_3215(this);

	public class_3218(String id, boolean ceiling, int bottom, Map<Integer, class_22> maps) {
		this.key = new class_5321(id);
		this.type = new class_2874(ceiling);
		this.bottom = bottom;
		this.maps = maps;
	}

	public class_3215 method_14178() {
		return chunks;
	}

	public class_5321 method_27983() {
		return key;
	}

	public class_2874 method_8597() {
		return type;
	}

	public int method_31607() {
		return bottom;
	}
}
