// Stand-in for Minecraft: the client network handler, target of the mod's mixin. The vanilla
// handling of a resource-pack packet is only reported.
package net.minecraft;

public class class_8673 {
    public void onResourcePackSend(class_2720 packet) {
        System.out.println("[game] server resource pack offered: " + packet.comp_2159());
    }
}
