// Stand-in for Minecraft's MapColor: the 64 base colours by id and their render bytes.
package net.minecraft;

public final class class_3620 {
	private static final class_3620[] COLORS = new class_3620[64];
	public static final class_3620 field_16008 = method_38479(0);
	public static final class_3620 field_16000 = method_38479(10);
	public static final class_3620 field_16023 = method_38479(11);
	public static final class_3620 field_16019 = method_38479(12);
	public final int field_16021;

	private class_3620(int id) {
		field_16021 = id;
	}

	public static class_3620 method_38479(int id) {
		if (COLORS[id] == null)
			COLORS[id] = new class_3620(id);
		return COLORS[id];
	}

	public byte method_38481(class_6594 brightness) {
		return (byte) (field_16021 << 2 | brightness.ordinal());
	}

	/**
	 * Only three levels exist here; the game has a fourth, LOWEST, with id 3.
	 */
	public enum class_6594 {
		field_34759, field_34760, field_34761
	}
}
