/*
 * Defines a server-to-client payload that carries a list of PackInfo entries, with a codec for
 * writing and reading it. The encoder writes an int count, then five fields per pack in a fixed
 * order. The decoder reads them back in the same order, so any change to one side must be made to
 * the other as well.
 */
package pl.belvodor.packsync.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import pl.belvodor.packsync.data.PackInfo;

public record PackListPayload(List<PackInfo> packs) implements class_8710 {

	public static final class_8710.class_9154<PackListPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655("packsync", "pack_list"));

	public static final class_9139<class_2540, PackListPayload> CODEC =
		class_9139.method_56438(
			(value, buf) -> {
				// The count goes out as a fixed four-byte int, which readInt reads back in the
				// decoder.
				buf.method_53002(value.packs().size());
				for (PackInfo pack : value.packs()) {
					buf.method_10814(pack.getName());
					buf.method_10814(pack.getDescription());
					buf.method_10814(pack.getUrl());
					// The size sits between the url and the version, and readLong reads it back in
					// that position.
					buf.method_52974(pack.getSizeBytes());
					buf.method_10814(pack.getVersion());
				}
			},
			buf -> {
				int size = buf.readInt();
				List<PackInfo> packs = new ArrayList<>();
				// The string reads are capped at 256, 512, 1024 and 64 characters, in field order.
				// A count of zero gives an empty list.
				for (int i = 0; i < size; i++) {
					// The id and the last field are not sent over the wire, so defaults are used.
					packs.add(new PackInfo(
						buf.method_10800(256),
						buf.method_10800(512),
						buf.method_10800(1024),
						buf.readLong(),
						buf.method_10800(64),
						new UUID(0L, 0L),
						""
					));
				}
				return new PackListPayload(packs);
			}
		);

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
