// Stand-in for Minecraft's ServerPlayerEntity: two hands, a world, and the messages it receives.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class class_3222 {
	public final UUID uuid = UUID.randomUUID();
	public final List<String> messages = new ArrayList<>();
	public class_1799 mainHand = class_1799.EMPTY;
	public class_1799 offHand = class_1799.EMPTY;
	public class_3218 world;

	public class_3222(class_3218 world) {
		this.world = world;
	}

	public class_1799 method_6047() {
		return mainHand;
	}

	public class_1799 method_6079() {
		return offHand;
	}

	public class_3218 method_51469() {
		return world;
	}

	public UUID method_5667() {
		return uuid;
	}

	public void method_7353(class_2561 text, boolean overlay) {
		// The message is recorded and printed here instead of being sent to the player's client.
		messages.add((overlay ? "[action bar] " : "[chat] ") + text.text());
		System.out.println(messages.getLast());
	}
}
