/*
 * Runs PackDownloader.download against an HttpServer on the loopback address, checking redirects,
 * where and under which name a pack is installed, the metadata copied out of it, HTTP errors and
 * the game's download caches. Each call waits on a future completed by the done callback, so a
 * download that never reports fails after ten seconds instead of hanging the run.
 */
package pl.belvodor.packsync.download;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.class_2720;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.belvodor.packsync.PackSyncClient;
import pl.belvodor.packsync.TestGame;
import pl.belvodor.packsync.data.PackInfo;

class PackDownloaderTest {
    /**
     * One-entry archive whose packsync.txt text, meta, becomes the server's metadata.txt after
     * install.
     */
    private static final byte[] ZIP = zip("packsync.txt", "meta");
    private static HttpServer server;
    /**
     * Known only once the server has started on a free port.
     */
    private static String base;
    private final Path run = TestGame.LAUNCHER.client.field_1697.toPath();
    private final List<Float> progress = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                // Each redirect path answers with its own status, parsed from the path (/302 gives
                // 302), and a Location to /pack.zip; -1 sends no body.
                case "/301", "/302", "/303", "/307", "/308" -> {
                    exchange.getResponseHeaders().add("Location", base + "/pack.zip");
                    exchange.sendResponseHeaders(Integer.parseInt(path.substring(1)), -1);
                }
                case "/pack.zip" -> {
                    exchange.sendResponseHeaders(200, ZIP.length);
                    exchange.getResponseBody().write(ZIP);
                }
                // Any other path gives 404, so a success there can only come from a cache.
                default -> exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static byte[] zip(String entry, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Read only after the try has closed the stream, which is when the archive's closing
        // records are written; bytes taken earlier would be an incomplete zip.
        return bytes.toByteArray();
    }

    private String download(PackInfo pack, String serverAddress) throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        // The callback's (ok, message) becomes text such as false: HTTP code: 404.
        PackDownloader.download(pack, serverAddress, progress::add, (ok, message) -> done.complete(ok + ": " + message));
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    void downloadFollowsRedirectAndInstallsUnderServerPrefix() throws Exception {
        PackInfo pack = new PackInfo("Moja Paczka", "", base + "/302", ZIP.length, "2.0", null, "");
        assertTrue(download(pack, "host:25565").startsWith("true"));
        // The file name joins the server address with ':' as '_', the safe pack name, and _v plus
        // the version: host_25565_Moja_Paczka_v2.0.zip.
        Path dest = run.resolve("resourcepacks/host_25565_Moja_Paczka_v2.0.zip");
        assertArrayEquals(ZIP, Files.readAllBytes(dest));
        assertEquals("meta", Files.readString(run.resolve("packsync/host_25565/metadata.txt")));
        assertTrue(pack.isInstalled());
        assertEquals(dest.toString(), pack.getLocalPath());
        // The last progress report is completion, 1.0.
        assertEquals(1.0f, progress.get(progress.size() - 1));
    }

    @Test
    void twoServerPacksOfOneServerGetTheirOwnFiles() throws Exception {
        PackSyncClient.clearPacks();
        TestGame.LAUNCHER.client.join("dwa");
        TestGame.LAUNCHER.sendResourcePack(new class_2720(UUID.randomUUID(), base + "/pack.zip", null));
        // A second URL from the same server; both packs share name and version, so their paths
        // must differ by more than these.
        TestGame.LAUNCHER.sendResourcePack(new class_2720(UUID.randomUUID(), base + "/302", null));
        List<PackInfo> packs = PackSyncClient.getAvailablePacks();
        for (PackInfo pack : packs) assertTrue(download(pack, "dwa").startsWith("true"));
        assertNotEquals(packs.get(0).getLocalPath(), packs.get(1).getLocalPath());
        assertTrue(Files.exists(Path.of(packs.get(0).getLocalPath())));
    }

    @Test
    void eachRedirectCodeIsFollowed() throws Exception {
        for (String code : List.of("301", "303", "307", "308")) {
            assertTrue(download(new PackInfo("R", "", base + "/" + code, 1, "1", null, ""), "host").startsWith("true"), code);
        }
    }

    @Test
    void httpErrorIsReported() throws Exception {
        PackInfo pack = new PackInfo("Brak", "", base + "/missing", 1, "1.0", null, "");
        assertEquals("false: HTTP code: 404", download(pack, "host"));
        assertFalse(pack.isInstalled());
    }

    @Test
    void gameCacheIsTakenBeforeUrlButNotFromOutsideItsFolder() throws Exception {
        UUID id = UUID.randomUUID();
        Path downloads = run.resolve("downloads").resolve(id.toString());
        Path oldCache = run.resolve("server-resource-packs");
        byte[] cached = zip("metadata.txt", "nowy cache");
        byte[] oldCached = zip("metadata.txt", "stary cache");
        Files.createDirectories(downloads);
        Files.createDirectories(oldCache);
        Files.write(downloads.resolve("h1"), cached);
        Files.write(oldCache.resolve("h1"), oldCached);

        // It has an id and a hash and a URL that gives 404, so success can only come from a cache
        // file named by the hash.
        PackInfo pack = new PackInfo("Cache", "", base + "/missing", -1, "1.0", id, "h1");
        assertTrue(download(pack, "cache").startsWith("true"));
        // downloads/<id>/h1 is taken before server-resource-packs/h1.
        assertArrayEquals(cached, Files.readAllBytes(Path.of(pack.getLocalPath())));
        Files.delete(downloads.resolve("h1"));
        // With the newer cache file gone, the older folder is used.
        assertTrue(download(pack, "cache").startsWith("true"));
        assertArrayEquals(oldCached, Files.readAllBytes(Path.of(pack.getLocalPath())));

        // Hashes that would leave the cache folder or enter a subfolder: files are placed where
        // they lead, yet the download must still go to the URL and fail.
        for (String hash : List.of("../x", "a/b")) {
            for (Path dir : List.of(downloads, oldCache)) {
                Files.createDirectories(dir.resolve(hash).getParent());
                Files.write(dir.resolve(hash), cached);
            }
            assertEquals("false: HTTP code: 404", download(new PackInfo("Poza", "", base + "/missing", -1, "1.0", id, hash), "cache"));
        }
    }
}
