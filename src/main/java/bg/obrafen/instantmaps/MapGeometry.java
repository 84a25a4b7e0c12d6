/*
 * Converts a map's centre and a scale from 0 to 4 into block bounds, chunk coordinates and pixel
 * indices; one pixel covers step() blocks on a side.
 */
package bg.obrafen.instantmaps;

public record MapGeometry(int centerX, int centerZ, int scale) {
	public MapGeometry {
		if (scale < 0 || scale > 4)
			throw new IllegalArgumentException("Map scale must be 0..4");
	}

	public int step() {
		return 1 << scale;
	}

	public int startX() {
		return centerX - 64 * step();
	}

	public int startZ() {
		return centerZ - 64 * step();
	}

	public int blocks() {
		return 128 * step();
	}

	public int chunksAcross() {
		return blocks() / 16;
	}

	public int pixelsPerChunk() {
		// At scale 4 step is 16, so each chunk yields one pixel; at scale 0 it yields 16 per side.
		return 16 / step();
	}

	public int chunkX(int column) {
		return Math.floorDiv(startX(), 16) + column;
	}

	public int chunkZ(int row) {
		return Math.floorDiv(startZ(), 16) + row;
	}

	public int pixelX(int chunkColumn, int local) {
		return chunkColumn * pixelsPerChunk() + local;
	}

	public int pixelZ(int chunkRow, int local) {
		return chunkRow * pixelsPerChunk() + local;
	}
}
