/*
 * Checks the mod's rules apart from its commands: map geometry arithmetic, config loading with
 * clamping and defaults, and the colour bytes a RenderJob paints. The job is driven directly
 * against class_2818's fixed terrain, and the chunk manager is ticked between advances so that
 * requested chunks load.
 */
package bg.obrafen.instantmaps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_1806;
import net.minecraft.class_22;
import net.minecraft.class_2338;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

class RulesTest {
	private final MinecraftServer server = new MinecraftServer();

	@Test
	void geometry() {
		MapGeometry geometry = new MapGeometry(192, 192, 2);
		// The expected values agree with scale 2 as 4 blocks per pixel, 512 blocks, 32 chunks and
		// 4 pixels per chunk. The west edge is 192 − 256 = −64, which is chunk −4, so 27 = −4 +
		// 31, and 6 = 1 × 4 + 2.
		assertEquals(List.of(4, 512, 32, 4, -64, 27, 6), List.of(geometry.step(), geometry.blocks(), geometry.chunksAcross(), geometry.pixelsPerChunk(), geometry.startX(), geometry.chunkX(31), geometry.pixelZ(1, 2)));
		// The edge at −1 − 64 = −65 gives −5 only when rounded down; rounding toward zero would
		// give −4.
		assertEquals(-5, new MapGeometry(-1, 0, 0).chunkX(0));
		assertThrows(IllegalArgumentException.class, () -> new MapGeometry(0, 0, 5));
	}

	@Test
	void configIsWrittenClampedOrReplacedByDefaults(@TempDir Path dir) throws Exception {
		System.setProperty("gameDir", dir.toString());
		Path file = dir.resolve("config/instant-maps.json");
		Config.load(InstantMaps.LOG);
		assertTrue(Files.exists(file));
		Files.writeString(file, "{\"maxMillisPerTick\": 50, \"maxQueuedMaps\": 0, \"chunkTimeoutSeconds\": 9999}");
		Config config = Config.load(InstantMaps.LOG);
		// Each value is clamped to its range, and the unset maxPixelsPerTick keeps its default.
		assertEquals(List.of(20, 1, 600, 512), List.of(config.maxMillisPerTick, config.maxQueuedMaps, config.chunkTimeoutSeconds, config.maxPixelsPerTick));
		Files.writeString(file, "{not json");
		// JSON that cannot be parsed gives the defaults.
		assertEquals(6, Config.load(InstantMaps.LOG).maxMillisPerTick);
	}

	private static class_22 render(class_3218 world, int x, int z) {
		class_22 state = class_1806.method_8001(class_1806.create(world, x, z, 0), world);
		try (RenderJob job = new RenderJob(world, state, 0, UUID.randomUUID(), new Config())) {
			for (long tick = 0; !job.advance(tick); tick++)
				world.method_14178().tick();
		}
		return state;
	}

	// The top block's y and the water above the ground, read as the mod reads them
	private static int[] column(class_3218 world, int x, int z) {
		class_2818 chunk = new class_2818(world, x >> 4, z >> 4);
		class_2338.class_2339 pos = new class_2338.class_2339();
		// For ground at 58 under sea level 62, the height is 63 and the top is 62, with water down
		// to 59, so the depth is 4.
		int top = chunk.method_12005(class_2902.class_2903.field_13202, x & 15, z & 15) - 1, y = top;
		while (!chunk.method_8320(pos.method_10103(x, y, z)).method_26227().method_15769())
			y--;
		return new int[] {top, top - y};
	}

	@Test
	void brightnessFollowsSlopeOnLandAndDepthInWater() {
		class_22 state = render(server.overworld, 0, 128);
		for (int px = 0; px < 128; px++)
			for (int pz = 1; pz < 128; pz++) {
				// Pixel px, pz of the map centred on 0, 128 is block px − 64, pz + 64. Row 0 is
				// not checked, because its north neighbour at z 63 lies outside the map.
				int[] here = column(server.overworld, px - 64, pz + 64), north = column(server.overworld, px - 64, pz + 63);
				double depth = here[1] * 0.1 + ((px + pz) & 1) * 0.2;
				// A rise of one block is bright and a fall dark on either square of the dither
				int expected = here[1] == 0 ? here[0] - north[0] + 1 : depth < 0.5 ? 2 : depth > 0.9 ? 0 : 1;
				assertEquals(expected, state.field_122[px + pz * 128] & 3, px + ", " + pz);
			}
	}

	@Test
	void aWorldWithACeilingGetsNoise() {
		Set<Integer> colors = new HashSet<>();
		for (byte color : render(server.nether, 0, 0).field_122)
			colors.add((int) color);
		// A ceiling world gets only colours 10 and 11, both at brightness 1, and never
		// netherrack's 35.
		assertEquals(Set.of(10 << 2 | 1, 11 << 2 | 1), colors);
	}
}
