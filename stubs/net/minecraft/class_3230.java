// Stand-in for Minecraft's ChunkTicketType.
package net.minecraft;

public record class_3230(long expiryTicks, int flags) {
}
