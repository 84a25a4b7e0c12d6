// Stand-in for Minecraft's Registries: TICKET_TYPE.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_3230> field_55881 = new class_2378<>();
}
