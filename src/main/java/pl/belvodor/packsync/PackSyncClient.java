package pl.belvodor.packsync;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2720;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.belvodor.packsync.data.PackInfo;
import pl.belvodor.packsync.gui.PackSyncScreen;
import pl.belvodor.packsync.network.PackSyncNetworking;

public class PackSyncClient implements ClientModInitializer {

    public static final String MOD_ID = "packsync";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static class_304 openGuiKey;

    /**
     * Only copies leave this class through getAvailablePacks, so callers can iterate or edit their
     * list freely. The PackInfo objects inside are shared, so setInstalled on one is visible here
     * too.
     */
    private static final List<PackInfo> availablePacks = new ArrayList<>();

    @Override
    public void onInitializeClient() {
        LOGGER.info("[PackSync] Inicjalizacja moda autorstwa exampledev...");

        // Rejestruj klawisz H do otwierania GUI
        openGuiKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.packsync.open_gui",           // Nazwa klucza w lang
                class_3675.class_307.field_1668,
                72,                               // Domyślny klawisz: H
                "category.packsync"               // Kategoria w menu kontroli
        ));

        // Nasłuchuj naciśnięcia klawisza
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Repeats until method_1436 returns false, so every pending press is handled in the
            // same tick. Presses while field_1687 is null are dropped, not saved for later.
            while (openGuiKey.method_1436()) {
                if (client.field_1687 != null) {
                    client.method_1507(new PackSyncScreen());
                }
            }
        });

        // Rejestruj networking (komunikacja z serwerem)
        PackSyncNetworking.register();

        LOGGER.info("[PackSync] Gotowy! Nacisnij H aby otworzyc GUI.");
    }

    public static List<PackInfo> getAvailablePacks() {
        return new ArrayList<>(availablePacks);
    }

    /**
     * Replaces the whole list in place. A null argument throws inside addAll after the old entries
     * are already cleared.
     */
    public static void setAvailablePacks(List<PackInfo> packs) {
        availablePacks.clear();
        availablePacks.addAll(packs);
    }

    public static void clearPacks() {
        availablePacks.clear();
    }

    /**
     * Przechwytuje paczkę zasobów wysyłaną przez serwer i dodaje ją
     * do naszej listy dostępnych paczek.
     */
    public static void interceptServerPack(class_2720 packet) {
        LOGGER.info("[PackSync] Otrzymano standardowy serwerowy resource pack!");
        String url = packet.comp_2159();
        
        // Pobieramy nazwę serwera lub ustawiamy domyślną
        String serverName = "Serwer";
        
        if (class_310.method_1551().method_1558() != null) {
            serverName = class_310.method_1551().method_1558().field_3761;
            // Letters, digits, '_', '-' and '.' are kept; everything else becomes '_'. For
            // example, "My Server!" becomes "My_Server_". If method_1558 returns null, the name
            // stays "Serwer".
            serverName = serverName.replaceAll("[^a-zA-Z0-9_\\-.]", "_");
        }

        // Sprawdzamy czy paczka z tym URL już jest na liście dostępnych
        for (PackInfo p : availablePacks) {
            // Duplicates are matched by URL only. A later packet with the same URL but a different
            // hash or UUID is ignored, and the first entry is kept.
            if (p.getUrl().equals(url)) {
                return; // Jest już dodana, nic nie robimy
            }
        }

        // Tworzymy nową paczkę dla naszego menadżera
        PackInfo serverPack = new PackInfo(
                serverName,
                "Paczka zasobow z serwera",
                url,
                -1L, // Nie znamy dokładnej wielkości przy tym protokole
                "1.0",
                packet.comp_2158(), // UUID
                packet.comp_2160() != null ? packet.comp_2160() : "" // Hash
        );

        // A missing hash is stored as "", which makes PackDownloader skip both local caches and
        // download from the URL.
        availablePacks.add(serverPack);
    }
}
