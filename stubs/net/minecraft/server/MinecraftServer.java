// Stand-in for Minecraft's server: two worlds, one player, the command dispatcher and the server tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_22;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
	private final Map<Integer, class_22> maps = new HashMap<>();
	public final class_3218 overworld = new class_3218("minecraft:overworld", false, -64, maps);
	public final class_3218 nether = new class_3218("minecraft:the_nether", true, 0, maps);
	public final class_3222 player = new class_3222(overworld);
	public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final class_3324 players = new class_3324(List.of(player));

	public MinecraftServer() {
		CommandRegistrationCallback.EVENT.fire(callback -> callback.register(dispatcher, null, null));
	}

	public class_3324 method_3760() {
		return players;
	}

	public void tick() {
		overworld.method_14178().tick();
		nether.method_14178().tick();
		ServerTickEvents.END_SERVER_TICK.fire(handler -> handler.onEndTick(this));
	}

	/**
	 * Only SERVER_STOPPING fires here; the game also saves the worlds and then fires
	 * SERVER_STOPPED.
	 */
	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPING.fire(handler -> handler.onServerStopping(this));
	}
}
