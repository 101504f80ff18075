/*
 * Drives PackSyncScreen through the calls that draw it, click it and scroll it, and checks the
 * outcome from what it draws: a class_332 built with a line consumer receives each text as x,y
 * text. Every test installs a new screen on the shared client with the packs it needs, after
 * reset() has cleared packs and screen; downloads run in the background, so their results are
 * polled with TestGame.waitUntil.
 */
package pl.belvodor.packsync.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.belvodor.packsync.PackSyncClient;
import pl.belvodor.packsync.TestGame;
import pl.belvodor.packsync.data.PackInfo;

/** On the launcher's 854x480 window: the first card's download button is at 700,145 and its folder button at 700,155; "Odswiez" at 639,431, "Zamknij" at 731,431. */
class PackSyncScreenTest {
    private final class_310 client = TestGame.LAUNCHER.client;
    private final Path run = client.field_1697.toPath();

    @BeforeEach
    void reset() {
        PackSyncClient.clearPacks();
        client.method_1507(null);
    }

    private PackSyncScreen open(String server, PackInfo... packs) {
        client.join(server);
        PackSyncClient.setAvailablePacks(List.of(packs));
        client.method_1507(new PackSyncScreen());
        return (PackSyncScreen) client.currentScreen;
    }

    /** Each text drawn, as "x,y text". */
    private static List<String> render(PackSyncScreen screen) {
        List<String> lines = new ArrayList<>();
        screen.method_25394(new class_332(lines::add), 0, 0, 1f);
        return lines;
    }

    private static List<String> texts(PackSyncScreen screen) {
        // Drops the x,y prefix, so 10,20 Jedna becomes Jedna.
        return render(screen).stream().map(line -> line.substring(line.indexOf(' ') + 1)).toList();
    }

    private static PackInfo pack(String name, String description, long size) {
        return new PackInfo(name, description, "http://127.0.0.1:1/" + name, size, "1.0", null, "");
    }

    @Test
    void showsServerCountCardsAndEmptyMessages() {
        // A 56-character description is cut to 52 plus ..., while the next one of 55 is shown
        // whole; 500 bytes shows as 500 B and size 0 as unknown.
        List<String> shown = texts(open("localhost:25565", pack("Jedna", "a".repeat(56), 500)));
        assertTrue(shown.containsAll(List.of("Podlaczony - localhost:25565", "1 pack", "Jedna", "v1.0",
                "a".repeat(52) + "...", "500 B", "⬇  Pobierz", "Nacisnij H aby otworzyc/zamknac")), shown::toString);
        shown = texts(open("localhost", pack("A", "b".repeat(55), 0), pack("B", "", 1)));
        assertTrue(shown.containsAll(List.of("2 packi", "b".repeat(55), "Nieznany rozmiar")), shown::toString);
        // The count reads 1 pack for one pack and packi for zero or two.
        shown = texts(open(null));
        assertTrue(shown.containsAll(List.of("Nie podlaczono do serwera", "0 packi",
                "Polacz sie z serwerem aby pobrac texture packi.")), shown::toString);
        assertTrue(texts(open("localhost")).contains("Serwer nie udostepnia zadnych texture packow."));
    }

    @Test
    void downloadButtonInstallsAndFolderButtonOpensItsFolder() throws Exception {
        UUID id = UUID.randomUUID();
        Files.createDirectories(run.resolve("downloads").resolve(id.toString()));
        Files.writeString(run.resolve("downloads").resolve(id.toString()).resolve("h"), "zip");
        // The cache file written above is found first, so its URL is never needed.
        PackInfo pack = new PackInfo("Ekran", "", "http://127.0.0.1:1/none", -1, "1.0", id, "h");
        PackSyncScreen screen = open("localhost:25565", pack);

        assertTrue(screen.method_25402(700, 145, 0));
        TestGame.waitUntil(() -> texts(screen).contains("Ekran pobrano! Wlacz w Opcje > Resource Packs."));
        assertTrue(texts(screen).contains("✔ Zapisano"));
        // A pack with an id gets _ and the id after the version in its file name, unlike the
        // id-less pack in PackDownloaderTest.
        assertEquals(run.resolve("resourcepacks/localhost_25565_Ekran_v1.0_" + id + ".zip").toString(), pack.getLocalPath());

        List<File> opened = new ArrayList<>();
        // Collects the files the screen asks to open instead of opening them.
        class_156.class_158.opener = opened::add;
        assertTrue(screen.method_25402(700, 155, 0));
        Files.delete(Path.of(pack.getLocalPath()));
        assertTrue(screen.method_25402(700, 155, 0));
        // Both clicks are taken, yet across the two only one folder, resourcepacks, reaches the
        // opener.
        assertEquals(List.of(run.resolve("resourcepacks").toFile()), opened);
    }

    @Test
    void refreshKeepsARunningDownload() throws Exception {
        // A socket that accepts the connection but never answers keeps the download running; the
        // 10 s accept timeout bounds the wait if no request comes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10_000);
            PackSyncScreen screen = open("localhost", new PackInfo("Wolna", "", "http://127.0.0.1:" + silent.getLocalPort(), -1, "1.0", null, ""));
            assertTrue(screen.method_25402(700, 145, 0));
            // The request has arrived, so the download is in progress before refresh is clicked.
            Socket request = silent.accept();
            assertTrue(screen.method_25402(639, 431, 0));
            assertTrue(texts(screen).containsAll(List.of("0%", "Pobieranie...")));
            assertFalse(screen.method_25402(700, 145, 0), "no second download");
            // Closing both ends makes the download fail; waiting for the download button to return
            // lets it finish before the test ends.
            silent.close();
            request.close();
            TestGame.waitUntil(() -> texts(screen).contains("⬇  Pobierz"));
        }
    }

    @Test
    void overlayIsDrawnOnceUnderThePanel() {
        List<String> fills = new ArrayList<>();
        // Records each rectangle method_25294 fills and ignores all text.
        open("localhost").method_25394(new class_332(text -> { }) {
            @Override
            public void method_25294(int x1, int y1, int x2, int y2, int color) {
                fills.add(x1 + "," + y1 + "," + x2 + "," + y2);
            }
        }, 0, 0, 1f);
        // Last index 0 means the full-window rectangle 0,0,854,480 is filled exactly once and
        // before anything else, so the panel is drawn on top of it.
        assertEquals(0, fills.lastIndexOf("0,0,854,480"));
    }

    @Test
    void failedDownloadShowsErrorInFooter() throws Exception {
        // A URL with no scheme fails, and the footer shows the failure's message after Blad:.
        PackInfo pack = new PackInfo("Zly", "", "nie-url", -1, "1.0", null, "");
        PackSyncScreen screen = open("localhost", pack);
        assertTrue(screen.method_25402(700, 145, 0));
        TestGame.waitUntil(() -> texts(screen).contains("Blad: no protocol: nie-url"));
        assertFalse(pack.isInstalled());
    }

    @Test
    void refreshForgetsMissingFileAndCloseShutsScreen() throws Exception {
        // Created inside the run folder and marked installed, so the card starts as saved.
        Path file = Files.createTempFile(run, "pack", ".zip");
        PackInfo pack = pack("Stara", "", 1);
        pack.setInstalled(true);
        pack.setLocalPath(file.toString());
        PackSyncScreen screen = open("localhost", pack);
        assertTrue(texts(screen).contains("✔ Zapisano"));

        Files.delete(file);
        assertTrue(screen.method_25402(639, 431, 0));
        assertFalse(pack.isInstalled());
        assertEquals("", pack.getLocalPath());
        assertTrue(texts(screen).containsAll(List.of("⬇  Pobierz", "Odswiezone!")));

        // The Zamknij button closes the screen.
        assertTrue(screen.method_25402(731, 431, 0));
        assertNull(client.currentScreen);
    }

    @Test
    void wheelScrollsEighteenPixelsAStepWithinRange() {
        // Five cards take 5 * 94 + 6 = 476 px of a 310 px list: 166 px to scroll.
        PackSyncScreen screen = open("localhost", IntStream.range(0, 5).mapToObj(i -> pack("P" + i, "", 1)).toArray(PackInfo[]::new));
        // Unscrolled, the first card's name is drawn at y 111.
        assertEquals(111, firstCardY(screen));
        // One wheel step down (amount -1) scrolls 18 px, from 111 to 93.
        assertTrue(screen.method_25401(400, 200, 0, -1));
        assertEquals(93, firstCardY(screen));
        // A huge step stops at the 166 px limit: 111 - 166 = -55.
        screen.method_25401(400, 200, 0, -100);
        assertEquals(111 - 166, firstCardY(screen));
        screen.method_25401(400, 200, 0, 100);
        assertEquals(111, firstCardY(screen));
        assertFalse(screen.method_25401(10, 10, 0, -1), "outside the list");
    }

    private static int firstCardY(PackSyncScreen screen) {
        // The P0 name line, such as x,93 P0, gives its y from between the comma and the space.
        String line = render(screen).stream().filter(l -> l.endsWith(" P0")).findFirst().orElseThrow();
        return Integer.parseInt(line.substring(line.indexOf(',') + 1, line.indexOf(' ')));
    }
}
