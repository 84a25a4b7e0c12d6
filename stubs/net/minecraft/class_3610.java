// Stand-in for Minecraft's FluidState: empty, or the block state of the fluid.
package net.minecraft;

public record class_3610(class_2680 method_15759) {
	public boolean method_15769() {
		return method_15759 == null;
	}
}
