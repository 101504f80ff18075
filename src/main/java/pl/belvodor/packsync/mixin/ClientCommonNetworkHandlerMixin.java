/*
 * Hooks the handler method onResourcePackSend in class_8673 so that each call first hands its
 * packet to PackSyncClient.interceptServerPack.
 */
package pl.belvodor.packsync.mixin;

import net.minecraft.class_2720;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.belvodor.packsync.PackSyncClient;

@Mixin(class_8673.class)
public class ClientCommonNetworkHandlerMixin {

	@Inject(method = "onResourcePackSend", at = @At("HEAD"))
	private void onResourcePackReceived(class_2720 packet, CallbackInfo ci) {
		// The callback is never cancelled, so the handler's own body still runs after this call.
		PackSyncClient.interceptServerPack(packet);
	}
}
