// Stand-in for Minecraft: the server's resource-pack packet (id, url, hash).
package net.minecraft;

import java.util.UUID;

public record class_2720(UUID comp_2158, String comp_2159, String comp_2160) {
}
