/*
 * Registers the pack list payload for server-to-client play traffic, along with a global client
 * receiver that stores the received packs in PackSyncClient.
 */
package pl.belvodor.packsync.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import pl.belvodor.packsync.PackSyncClient;

public class PackSyncNetworking {

	public static void register() {
		// The payload type is registered before the receiver, because Fabric needs the type to be
		// known before registerGlobalReceiver is called.
		PayloadTypeRegistry.playS2C().register(PackListPayload.ID, PackListPayload.CODEC);

		ClientPlayNetworking.registerGlobalReceiver(PackListPayload.ID, (payload, context) -> {
			// The update is deferred to the client thread, so the stored list changes there and
			// not on the network thread.
			context.client().execute(() -> {
				PackSyncClient.setAvailablePacks(payload.packs());
				PackSyncClient.LOGGER.info("Otrzymano {} texture pack(ow) z serwera.", payload.packs().size());
			});
		});
	}

}
