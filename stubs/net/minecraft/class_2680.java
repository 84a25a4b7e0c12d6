// Stand-in for Minecraft's BlockState: its map colour, fluid and top face.
package net.minecraft;

public final class class_2680 {
	private final class_3620 color;
	private final class_3610 fluid;

	class_2680(int colorId, boolean fluid) {
		this.color = class_3620.method_38479(colorId);
		this.fluid = new class_3610(fluid ? this : null);
	}

	public class_3620 method_26205(Object world, class_2338 pos) {
		return color;
	}

	public class_3610 method_26227() {
		return fluid;
	}

	// Air and fluids have no solid top face
	public boolean method_26206(Object world, class_2338 pos, class_2350 side) {
		// The side is ignored here, while the game tests the block's shape.
		return color != class_3620.field_16008 && fluid.method_15769();
	}
}
