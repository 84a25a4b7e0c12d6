// Stand-in for Fabric Loader's FabricLoader: the config folder under the game directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	// The game directory is the working directory, unless the gameDir property names another
	public Path getConfigDir() {
		return Path.of(System.getProperty("gameDir", "")).toAbsolutePath().resolve("config");
	}
}
