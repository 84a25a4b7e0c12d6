/*
 * Fills one map's pixels incrementally, chunk by chunk, within the per-tick time, pixel and chunk
 * limits from Config. advance walks chunk indices with z varying fastest and keeps load tickets on
 * a window of upcoming chunks. It paints each loaded chunk's pixel block through paint, then
 * releases that chunk's ticket, and returns false to wait when a chunk is not yet loaded. paint
 * samples the column tops in each pixel's area, picks the most common colour and shades it against
 * the previous height in the same pixel column. close releases every ticket still held.
 */
package bg.obrafen.instantmaps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1923;
import net.minecraft.class_22;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3620;

final class RenderJob implements AutoCloseable {
	final class_3218 world;
	final class_22 state;
	final int id;
	final UUID owner;
	private final Config config;
	private final MapGeometry geometry;
	/**
	 * Maps each chunk index to the tick its ticket was added; the load timeout counts from this
	 * value.
	 */
	private final Map<Integer, Long> tickets = new LinkedHashMap<>();
	/**
	 * Last mean height per pixel x; since z advances fastest, it holds the neighbour at z minus
	 * one in the same column.
	 */
	private final double[] previousHeight = new double[128];
	private final boolean[] havePreviousHeight = new boolean[128];
	/**
	 * Histogram indexed by colour id, reset for each pixel.
	 */
	private final int[] colorCounts = new int[64];
	private final class_2338.class_2339 pos = new class_2338.class_2339();
	/**
	 * chunkIndex and localPixel together form the resume point across ticks.
	 */
	private int chunkIndex;
	private int localPixel;
	private int painted;

	RenderJob(class_3218 world, class_22 state, int id, UUID owner, Config config) {
		this.world = world;
		this.state = state;
		this.id = id;
		this.owner = owner;
		this.config = config;
		this.geometry = new MapGeometry(state.field_116, state.field_115, state.field_119);
	}

	int percent() {
		// painted counts up to 128 × 128 = 16384 pixels, so 8192 gives 50.
		return painted * 100 / 16384;
	}

	private int totalChunks() {
		return geometry.chunksAcross() * geometry.chunksAcross();
	}

	private class_1923 position(int index) {
		// At scale 0 there are 8 chunks across, so index 13 is column 1, row 5.
		return new class_1923(geometry.chunkX(index / geometry.chunksAcross()), geometry.chunkZ(index % geometry.chunksAcross()));
	}

	boolean advance(long tick) {
		if (state.field_17403)
			throw new IllegalStateException("Map was locked during rendering");
		long deadline = System.nanoTime() + config.maxMillisPerTick * 1_000_000L;
		int pixels = 0;
		int chunks = 0;
		while (chunkIndex < totalChunks() && pixels < config.maxPixelsPerTick && chunks < config.maxChunksPerTick && System.nanoTime() < deadline) {
			// Keep tickets on the next chunks so they load ahead of painting
			for (int next = chunkIndex; next < Math.min(totalChunks(), chunkIndex + config.maxChunksInFlight); next++)
				if (!tickets.containsKey(next)) {
					world.method_14178().method_66009(InstantMaps.TICKET, position(next), 0);
					tickets.put(next, tick);
				}
			class_1923 chunkPos = position(chunkIndex);
			class_2818 chunk = world.method_14178().method_21730(chunkPos.field_9181, chunkPos.field_9180);
			if (chunk == null) {
				// The window always includes chunkIndex, so this lookup finds a tick; 120 seconds
				// allows 2400 ticks.
				if (tick - tickets.get(chunkIndex) > config.chunkTimeoutSeconds * 20L)
					throw new IllegalStateException("Timed out loading chunk " + chunkPos.field_9181 + ", " + chunkPos.field_9180);
				// Returns without progress, and the next tick retries the same chunk.
				return false;
			}
			int width = geometry.pixelsPerChunk();
			while (localPixel < width * width && pixels < config.maxPixelsPerTick && System.nanoTime() < deadline) {
				// localPixel / width is the x offset and localPixel % width the z offset, so z
				// advances fastest.
				int x = geometry.pixelX(chunkIndex / geometry.chunksAcross(), localPixel / width);
				int z = geometry.pixelZ(chunkIndex % geometry.chunksAcross(), localPixel % width);
				paint(chunk, x, z);
				localPixel++;
				painted++;
				pixels++;
			}
			// Only a fully painted chunk releases its ticket; a partial one resumes from
			// localPixel next tick.
			if (localPixel == width * width) {
				world.method_14178().method_66010(InstantMaps.TICKET, chunkPos, 0);
				tickets.remove(chunkIndex);
				chunkIndex++;
				localPixel = 0;
				chunks++;
			}
		}
		return chunkIndex == totalChunks();
	}

	private void paint(class_2818 chunk, int pixelX, int pixelZ) {
		// Each pixel samples the step × step block area starting at these coordinates.
		int sampleX = geometry.startX() + pixelX * geometry.step();
		int sampleZ = geometry.startZ() + pixelZ * geometry.step();
		double meanHeight = 0;
		double meanWater = 0;
		int step = geometry.step();
		class_3620 color;
		if (world.method_8597().comp_643()) {
			// Dimensions with a ceiling get a noise pattern instead of terrain
			int noise = sampleX + sampleZ * 231871;
			noise = noise * noise * 31287121 + noise * 11;
			color = ((noise >> 20) & 1) == 0 ? class_3620.field_16000 : class_3620.field_16023;
			// The height term is then zero and the ±0.2 checkerboard never passes ±0.6, so
			// brightness stays at the default.
			meanHeight = 100;
		} else {
			Arrays.fill(colorCounts, 0);
			int count = step * step;
			for (int dx = 0; dx < step; dx++)
				for (int dz = 0; dz < step; dz++) {
					int x = sampleX + dx;
					int z = sampleZ + dz;
					// The loop below decrements before reading, so the first block read is at the
					// returned height.
					int y = chunk.method_12005(class_2902.class_2903.field_13202, x & 15, z & 15) + 1;
					int bottom = world.method_31607();
					class_2680 block;
					if (y > bottom)
						do {
							y--;
							pos.method_10103(x, y, z);
							block = chunk.method_8320(pos);
						} while (block.method_26205(world, pos) == class_3620.field_16008 && y > bottom);
					else {
						block = class_2246.field_9987.method_9564();
						y = bottom;
						pos.method_10103(x, y, z);
					}
					int waterDepth = 0;
					// Counts blocks downward until one without fluid or the bottom, including that
					// last block: two water blocks under the surface and then sand give 3.
					if (!block.method_26227().method_15769()) {
						int below = y - 1;
						class_2680 under;
						do {
							pos.method_10103(x, below--, z);
							under = chunk.method_8320(pos);
							waterDepth++;
						} while (below > bottom && !under.method_26227().method_15769());
						pos.method_10103(x, y, z);
						if (!block.method_26206(world, pos, class_2350.field_11036))
							block = block.method_26227().method_15759();
					}
					pos.method_10103(x, y, z);
					colorCounts[block.method_26205(world, pos).field_16021]++;
					meanHeight += (double) y / count;
					meanWater += (double) waterDepth / count;
				}
			meanWater = Math.floor(meanWater);
			// Most frequent color among the sampled blocks
			int best = 0;
			// Ties keep the lower id, because only a strictly greater count replaces best.
			for (int i = 1; i < colorCounts.length; i++)
				if (colorCounts[i] > colorCounts[best])
					best = i;
			color = class_3620.method_38479(best);
		}
		double previous = havePreviousHeight[pixelX] ? previousHeight[pixelX] : meanHeight;
		// At scale 0, a one-block rise gives 0.8, and the checkerboard makes that 1.0 or 0.6; only
		// 1.0 passes the test against 0.6.
		double shade = (meanHeight - previous) * 4.0 / (step + 4) + (((pixelX + pixelZ) & 1) - 0.5) * 0.4;
		class_3620.class_6594 brightness = class_3620.class_6594.field_34760;
		if (shade > 0.6)
			brightness = class_3620.class_6594.field_34761;
		if (shade < -0.6)
			brightness = class_3620.class_6594.field_34759;
		if (color == class_3620.field_16019) {
			// meanWater 3 gives 0.3 or 0.5, so alternate pixels get the brighter and the middle
			// level.
			double depth = meanWater * 0.1 + ((pixelX + pixelZ) & 1) * 0.2;
			brightness = depth < 0.5 ? class_3620.class_6594.field_34761 : depth > 0.9 ? class_3620.class_6594.field_34759 : class_3620.class_6594.field_34760;
		}
		previousHeight[pixelX] = meanHeight;
		havePreviousHeight[pixelX] = true;
		state.method_32370(pixelX, pixelZ, color.method_38481(brightness));
	}

	@Override
	public void close() {
		for (int index : tickets.keySet())
			world.method_14178().method_66010(InstantMaps.TICKET, position(index), 0);
		tickets.clear();
	}
}
