// Stand-in for Minecraft's RegistryKey of a world.
package net.minecraft;

public record class_5321(String id) {
}
