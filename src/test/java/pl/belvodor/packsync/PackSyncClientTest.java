/*
 * Checks the mod's client side on the one shared launcher: what loading registers, when the
 * open-GUI key opens the screen, how a server pack list or a server resource pack becomes the
 * available packs, and the codec's string limits. PackSyncClient keeps its packs statically and
 * every test shares one client, so reset() clears both first.
 */
package pl.belvodor.packsync;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2720;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.belvodor.packsync.data.PackInfo;
import pl.belvodor.packsync.gui.PackSyncScreen;
import pl.belvodor.packsync.network.PackListPayload;

class PackSyncClientTest {
    private static final class_2960 PACK_LIST = class_2960.method_60655("packsync", "pack_list");
    private final class_310 client = TestGame.LAUNCHER.client;

    @BeforeEach
    void reset() {
        PackSyncClient.clearPacks();
        client.method_1507(null);
    }

    /**
     * Puts a pack's seven fields into one string so whole lists compare in one assertion; a null
     * id would read as null rather than throw.
     */
    private static String describe(PackInfo p) {
        return String.join("|", p.getName(), p.getDescription(), p.getUrl(), "" + p.getSizeBytes(), p.getVersion(),
                "" + p.getId(), p.getHash());
    }

    @Test
    void loadRegistersKeyAndHOpensScreenOnlyInAWorld() {
        class_304 key = PackSyncClient.openGuiKey;
        assertTrue(KeyBindingHelper.REGISTERED.contains(key));
        // Code 72 is the H key of the test name.
        assertEquals(List.of("key.packsync.open_gui", 72, "category.packsync"), List.of(key.name, key.code, key.category));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(PACK_LIST));

        client.field_1687 = null;
        class_304.press(72);
        // There is no world yet, so this tick must drop the press; a press kept pending would open
        // the screen on the tick after join.
        TestGame.LAUNCHER.tick();
        client.join(null);
        TestGame.LAUNCHER.tick();
        assertNull(client.currentScreen, "a press with no world is dropped");

        class_304.press(72);
        // Two presses pending in one tick still end with the screen open.
        class_304.press(72);
        TestGame.LAUNCHER.tick();
        assertInstanceOf(PackSyncScreen.class, client.currentScreen);
        assertFalse(key.method_1436(), "every pending press is handled in the tick");
    }

    @Test
    void packListFromServerReplacesAvailablePacks() {
        // An old pack goes in first, so a replacement can be told from an append.
        PackSyncClient.setAvailablePacks(List.of(new PackInfo("Stara", "", "u", 1, "1", null, "")));
        TestGame.LAUNCHER.sendPackList(List.of(
                new PackInfo("A", "Opis A", "http://127.0.0.1/a.zip", 2048, "1.2", UUID.randomUUID(), "h"),
                new PackInfo("B", "", "http://127.0.0.1/b.zip", -1, "2", null, "")));
        // Name, description, URL, size (even -1) and version survive the codec, but the sent id
        // and hash do not: both packs come back with one and the same id and an empty hash.
        assertEquals(List.of(
                "A|Opis A|http://127.0.0.1/a.zip|2048|1.2|00000000-0000-0000-0000-000000000000|",
                "B||http://127.0.0.1/b.zip|-1|2|00000000-0000-0000-0000-000000000000|"),
                PackSyncClient.getAvailablePacks().stream().map(PackSyncClientTest::describe).toList());
    }

    @Test
    void stringOverItsReadLimitFailsToDecode() {
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playS2C().codec(PACK_LIST);
        // Longest strings allowed: name 256, description 512, URL 1024 and version 64 characters.
        String[] atLimit = {"n".repeat(256), "d".repeat(512), "u".repeat(1024), "v".repeat(64)};
        assertDoesNotThrow(() -> roundTrip(codec, atLimit));
        for (int i = 0; i < atLimit.length; i++) {
            // A fresh clone per field, so only field i is one character over its limit.
            String[] over = atLimit.clone();
            over[i] += "x";
            assertThrows(IllegalStateException.class, () -> roundTrip(codec, over), "field " + i);
        }
    }

    private static void roundTrip(class_9139<class_2540, class_8710> codec, String[] fields) {
        class_2540 buf = new class_2540();
        codec.encode(buf, new PackListPayload(List.of(new PackInfo(fields[0], fields[1], fields[2], 1, fields[3], null, ""))));
        codec.decode(buf);
    }

    @Test
    void serverResourcePackIsAddedOnceUnderServerName() {
        UUID id = UUID.randomUUID();
        // A space, '!' and ':' each become '_', so My Server!:25565 gives My_Server__25565.
        client.join("My Server!:25565");
        TestGame.LAUNCHER.sendResourcePack(new class_2720(id, "http://127.0.0.1/s.zip", null));
        // Same URL under a new id: no second entry appears, and the first entry keeps its empty
        // hash.
        TestGame.LAUNCHER.sendResourcePack(new class_2720(UUID.randomUUID(), "http://127.0.0.1/s.zip", "abc"));
        // With no server the name is Serwer, and the first id with a new URL still adds an entry.
        client.join(null);
        TestGame.LAUNCHER.sendResourcePack(new class_2720(id, "http://127.0.0.1/t.zip", "abc"));
        assertEquals(List.of(
                "My_Server__25565|Paczka zasobow z serwera|http://127.0.0.1/s.zip|-1|1.0|" + id + "|",
                "Serwer|Paczka zasobow z serwera|http://127.0.0.1/t.zip|-1|1.0|" + id + "|abc"),
                PackSyncClient.getAvailablePacks().stream().map(PackSyncClientTest::describe).toList());
    }

    @Test
    void availablePacksGoOutAsCopiesAndAreReplacedInPlace() {
        PackInfo a = new PackInfo("A", "", "a", 1, "1", null, "");
        PackInfo b = new PackInfo("B", "", "b", 1, "1", null, "");
        PackSyncClient.setAvailablePacks(List.of(a, b));
        // Clearing the returned list leaves the stored packs alone, so callers get a copy.
        PackSyncClient.getAvailablePacks().clear();
        assertEquals(List.of(a, b), PackSyncClient.getAvailablePacks());
        PackSyncClient.setAvailablePacks(List.of(b));
        assertEquals(List.of(b), PackSyncClient.getAvailablePacks());
        PackSyncClient.clearPacks();
        assertEquals(List.of(), PackSyncClient.getAvailablePacks());
    }
}
