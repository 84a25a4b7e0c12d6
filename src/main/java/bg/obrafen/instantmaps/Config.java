/*
 * Loads tuning limits from instant-maps.json in the Fabric config directory and clamps each
 * numeric value into a fixed range. When the file is absent, it writes the defaults out
 * pretty-printed. Any read, parse or write failure is logged and falls back to fresh defaults.
 */
package bg.obrafen.instantmaps;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

final class Config {
	int maxMillisPerTick = 6;
	int maxPixelsPerTick = 512;
	int maxChunksPerTick = 128;
	int maxChunksInFlight = 32;
	int maxQueuedMaps = 32;
	int chunkTimeoutSeconds = 120;
	boolean showProgress = true;

	static Config load(Logger log) {
		Path path = FabricLoader.getInstance().getConfigDir().resolve("instant-maps.json");
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		try {
			if (Files.exists(path)) {
				// Fields missing from the JSON keep their initializer values, because Gson builds
				// the object through the no-argument constructor.
				Config config = new Gson().fromJson(Files.readString(path), Config.class);
				// Gson returns null for an empty file, and throwing here routes that case to the
				// catch and its defaults.
				if (config == null)
					throw new IllegalArgumentException("Empty configuration");
				config.maxMillisPerTick = Math.clamp(config.maxMillisPerTick, 1, 20);
				config.maxPixelsPerTick = Math.clamp(config.maxPixelsPerTick, 1, 16384);
				config.maxChunksPerTick = Math.clamp(config.maxChunksPerTick, 1, 256);
				config.maxChunksInFlight = Math.clamp(config.maxChunksInFlight, 1, 128);
				config.maxQueuedMaps = Math.clamp(config.maxQueuedMaps, 1, 256);
				// Each value is clamped separately, so a timeout of 5 becomes 10 and 1000 becomes
				// 600, while the other fields stay as read.
				config.chunkTimeoutSeconds = Math.clamp(config.chunkTimeoutSeconds, 10, 600);
				return config;
			}
			Config config = new Config();
			Files.createDirectories(path.getParent());
			Files.writeString(path, gson.toJson(config) + "\n");
			return config;
		} catch (Exception e) {
			log.error("Could not read/write {}; using defaults", path, e);
			return new Config();
		}
	}
}
