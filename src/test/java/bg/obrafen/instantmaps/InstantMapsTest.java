/*
 * Exercises the mod end to end: each test puts maps in the player's hands, runs commands as that
 * player, ticks the server and checks the chat and action bar lines the player has recorded. JUnit
 * makes a new instance per test, so each test gets its own server and map storage, and its first
 * map is #0. The mod's handlers stay registered for all of the tests.
 */
package bg.obrafen.instantmaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.class_1806;
import net.minecraft.class_2168;
import net.minecraft.class_22;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

class InstantMapsTest {
	private final MinecraftServer server = new MinecraftServer();
	private final class_3222 player = server.player;

	// Fabric's events are global, so the mod starts once, with a queue of 0 and a timeout of 1 s to clamp
	@BeforeAll
	static void start() throws Exception {
		Path dir = Files.createTempDirectory("game");
		System.setProperty("gameDir", dir.toString());
		Files.createDirectories(dir.resolve("config"));
		// RulesTest shows that a queue of 0 is raised to 1, which startsWithTheConfigFile relies
		// on.
		Files.writeString(dir.resolve("config/instant-maps.json"), "{\"maxQueuedMaps\": 0, \"chunkTimeoutSeconds\": 1}");
		// gameDir is set before this call because the config folder is found through it.
		new InstantMaps().onInitialize();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/**
	 * Returns the newest line, so a command that sends nothing gives an older one, or
	 * NoSuchElementException if there is none.
	 */
	private String run(String command) throws Exception {
		server.dispatcher.execute(command, new class_2168(player));
		return player.messages.getLast();
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++)
			server.tick();
	}

	/**
	 * Gives up after 2000 ticks and then asserts that the message is the last line, so a timeout
	 * or any later line fails.
	 */
	private int tickUntil(String message) {
		int ticks = 0;
		for (; ticks < 2000 && !player.messages.contains(message); ticks++)
			server.tick();
		assertEquals(message, player.messages.getLast());
		return ticks;
	}

	/**
	 * hold(128, 0) is centred on 128, 0, which makes it a second map beside hold(0, 0).
	 */
	private class_22 hold(int x, int z) {
		player.mainHand = class_1806.create(player.world, x, z, 0);
		return class_1806.method_8001(player.mainHand, player.world);
	}

	@Test
	void startsWithTheConfigFile() throws Exception {
		hold(0, 0);
		assertEquals("[chat] Instant Maps: filling map #0 (scale 0/4)...", run("instantmaps refresh"));
		hold(128, 0);
		assertEquals("[chat] Instant Maps: queue is full; try again later.", run("instantmaps refresh"));
	}

	@Test
	void fillsAHeldMap() {
		player.offHand = class_1806.create(player.world, 0, 0, 0);
		tickUntil("[chat] Instant Maps: map #0 is ready.");
		assertEquals("[chat] Instant Maps: filling map #0 (scale 0/4)...", player.messages.getFirst());
		assertTrue(player.messages.get(1).matches("\\[action bar] Instant Maps: \\d+%"));
		Set<Integer> colors = new TreeSet<>();
		// A byte is the colour id shifted left two bits plus the brightness, so water at
		// brightness 1 is stored as 49 and gives 12 here.
		for (byte color : class_1806.method_8001(player.offHand, player.world).field_122)
			colors.add((color & 0xFF) >> 2);
		// grass, sand, stone and water, and no pixel left blank
		assertEquals(Set.of(1, 2, 11, 12), colors);
	}

	@Test
	void status() throws Exception {
		assertEquals("[chat] Instant Maps: no pending render for your held map. Queued maps: 0", run("instantmaps"));
		hold(0, 0);
		tick(5);
		assertEquals("[chat] Instant Maps: map #0 = 0%; queued maps: 1", run("instantmaps status"));
	}

	@Test
	void refresh() throws Exception {
		assertEquals("[chat] Instant Maps: hold a filled map in either hand first.", run("instantmaps refresh"));
		class_22 state = hold(0, 0);
		tickUntil("[chat] Instant Maps: map #0 is ready.");
		assertEquals("[chat] Instant Maps: filling map #0 (scale 0/4)...", run("instantmaps refresh"));
		run("instantmaps cancel");
		// Both worlds share one map storage, so the state is still found, and only its dimension
		// key differs.
		player.world = server.nether;
		assertEquals("[chat] Instant Maps: map is locked or belongs to another dimension.", run("instantmaps refresh"));
		player.world = server.overworld;
		state.field_17403 = true;
		assertEquals("[chat] Instant Maps: map is locked or belongs to another dimension.", run("instantmaps refresh"));
	}

	@Test
	void cancel() throws Exception {
		hold(0, 0);
		tick(10);
		assertEquals("[chat] Instant Maps: cancelled. Use /instantmaps refresh to resume.", run("instantmaps cancel"));
		// Cancelling releases the tickets at once, and the 20 idle ticks show that the still-held
		// map is not picked up again.
		assertEquals(0, server.overworld.method_14178().tickets());
		tick(20);
		assertEquals("[chat] Instant Maps: no pending render for your held map. Queued maps: 0", run("instantmaps"));
	}

	@Test
	void aChunkPastTheWorldLimitTimesOutAndBacksOff() {
		// Centred on x 30,000,000, the map runs into chunk 1,875,000, which starts at the limit
		// and never loads; z −64 is chunk −4.
		hold(30_000_000, 0);
		String stopped = "[chat] Instant Maps: stopped: Timed out loading chunk 1875000, -4. Use /instantmaps refresh to retry.";
		// The last chunk that loads is painted by tick 21; the next one's ticket dates from tick 6
		assertEquals(207, tickUntil(stopped), 5);
		assertEquals(0, server.overworld.method_14178().tickets());
		// The retry comes 1195 to 1205 ticks after the stop, about a minute at 20 ticks per
		// second.
		tick(1195);
		assertEquals(stopped, player.messages.getLast());
		tick(10);
		assertEquals("[chat] Instant Maps: filling map #0 (scale 0/4)...", player.messages.getLast());
	}

	@Test
	void stoppingReleasesEveryTicket() {
		hold(0, 0);
		tick(6);
		server.stop();
		assertEquals(List.of(0, 0), List.of(server.overworld.method_14178().tickets(), server.nether.method_14178().tickets()));
	}
}
