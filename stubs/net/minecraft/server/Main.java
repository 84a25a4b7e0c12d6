// Stand-in for the game's dedicated server start: loads the mods as Fabric would, then reads console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1799;
import net.minecraft.class_1806;
import net.minecraft.class_2168;
import net.minecraft.class_22;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

public final class Main {
	public static void main(String[] args) throws Exception {
		// Only main entrypoints with a no-argument constructor are built here; Fabric Loader also
		// reads other kinds of entrypoint and uses language adapters.
		try (Reader json = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"))) {
			for (JsonElement entrypoint : JsonParser.parseReader(json).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main"))
				((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
		}
		MinecraftServer server = new MinecraftServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			try {
				if (!line.isBlank())
					command(server, line.trim());
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
			}
		server.stop();
		for (class_3218 world : List.of(server.overworld, server.nether))
			System.out.println(world.method_27983().id() + ": " + world.method_14178().tickets() + " tickets held");
	}

	private static void command(MinecraftServer server, String line) throws Exception {
		class_3222 player = server.player;
		String[] words = line.split(" +");
		boolean offhand = words[words.length - 1].equals("offhand");
		class_1799 held = player.method_6047().method_7909() instanceof class_1806 ? player.method_6047() : player.method_6079();
		class_22 state = class_1806.method_8001(held, player.method_51469());
		switch (words[0]) {
			case "map", "clear" -> {
				held = words[0].equals("clear") ? class_1799.EMPTY : class_1806.create(player.world, Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
				if (offhand)
					player.offHand = held;
				else
					player.mainHand = held;
				if ((state = class_1806.method_8001(held, player.world)) != null)
					System.out.println("map #" + held.method_58694(class_9334.field_49646).comp_2315() + " centred on " + state.field_116 + ", " + state.field_115);
			}
			case "lock" -> Objects.requireNonNull(state, "hold a filled map first").field_17403 = true;
			case "dimension" -> player.world = switch (words[1]) {
				case "overworld" -> server.overworld;
				case "the_nether" -> server.nether;
				default -> throw new IllegalArgumentException("no dimension " + words[1]);
			};
			case "tick" -> {
				for (int i = Integer.parseInt(words[1]); i > 0; i--)
					server.tick();
			}
			case "show" -> {
				Objects.requireNonNull(state, "hold a filled map first");
				for (int z = 0; z < 128; z++) {
					StringBuilder row = new StringBuilder();
					for (int x = 0; x < 128; x++)
						row.append(state.field_122[x + z * 128] == 0 ? '.' : Character.forDigit((state.field_122[x + z * 128] & 0xFF) >> 2, 36));
					System.out.println(row);
				}
			}
			default -> {
				// A line without a slash is refused here unless a case above handles it; the
				// game's console runs a command with or without a slash.
				if (!line.startsWith("/"))
					throw new IllegalArgumentException("unknown command " + line);
				server.dispatcher.execute(line.substring(1), new class_2168(player));
			}
		}
	}
}
