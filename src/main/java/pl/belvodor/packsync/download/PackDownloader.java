/*
 * Installs a resource pack on a background thread: it picks a per-server folder under the game's
 * run directory, names the zip from the pack's name, version and id, and then fills that zip from
 * the game's own download caches or, failing that, by an HTTP download that follows redirects by
 * hand. It then pulls a metadata text file out of the zip into the per-server folder, copies the
 * zip into resourcepacks with a server prefix, and marks the pack installed. Progress and the
 * result are reported through the two callbacks, which run on the worker thread rather than the
 * client thread.
 */
package pl.belvodor.packsync.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.class_310;

import pl.belvodor.packsync.PackSyncClient;
import pl.belvodor.packsync.data.PackInfo;

/**
 * Pobiera paczki zasobów i instaluje je do folderu gry.
 */
public class PackDownloader {

    /**
     * Returns at once; serverAddress must not be null. onProgress receives fractions from 0 to 1,
     * and onComplete receives (true, message) on success or (false, the exception's message) on
     * any failure.
     */
    public static void download(PackInfo pack, String serverAddress, Consumer<Float> onProgress, BiConsumer<Boolean, String> onComplete) {
        CompletableFuture.runAsync(() -> {
            try {
                File runDir = class_310.method_1551().field_1697;
                // Letters, digits, underscores, hyphens and dots are kept, so "mc.host:25565"
                // becomes "mc.host_25565".
                String safeServer = serverAddress.replaceAll("[^a-zA-Z0-9_\\-.]", "_");
                
                // Folder dla metadanych (wydzielony z ZIP-a)
                Path packSyncDir = runDir.toPath().resolve("packsync").resolve(safeServer);
                // Does not fail if the folder already exists, so repeated downloads for one server
                // reuse it.
                Files.createDirectories(packSyncDir);
                
                // Ścieżka docelowa dla samego ZIP-a
                // The version is appended as given, so name "Pack" with version "1.0" gives
                // "Pack_v1.0.zip". Server packs all take the server name and version "1.0", so
                // their UUID is added to keep each in its own file; pack-list packs carry the zero
                // UUID and get no suffix.
                UUID id = pack.getId();
                String zipFileName = pack.getSafeName() + "_v" + pack.getVersion()
                        + (id == null || id.equals(new UUID(0L, 0L)) ? "" : "_" + id) + ".zip";
                Path zipPath = packSyncDir.resolve(zipFileName);

                boolean copiedFromCache = false;

                // 1. Szukaj paczki w standardowym folderze Vanilla Minecraft (downloads): /.minecraft/downloads/<uuid>/<hash>
                if (pack.getId() != null && pack.getHash() != null && !pack.getHash().isEmpty()) {
                    Path vanillaCacheDir = runDir.toPath().resolve("downloads").resolve(pack.getId().toString());
                    Path vanillaCache = vanillaCacheDir.resolve(pack.getHash());
                    // A hash containing separators or "..", or an absolute one, resolves outside
                    // the cache folder; such a hash is skipped and the next source is tried.
                    if (isDirectChild(vanillaCacheDir, vanillaCache) && Files.exists(vanillaCache)) {
                        Files.copy(vanillaCache, zipPath, StandardCopyOption.REPLACE_EXISTING);
                        copiedFromCache = true;
                        PackSyncClient.LOGGER.info("Skopiowano prosto z pamieci cache gry: {}", vanillaCache);
                    }
                }

                // 2. Jeśli nie ma w downloads, szukaj w starym hashu server-resource-packs/<hash>
                if (!copiedFromCache && pack.getHash() != null && !pack.getHash().isEmpty()) {
                    Path oldVanillaCacheDir = runDir.toPath().resolve("server-resource-packs");
                    Path oldVanillaCache = oldVanillaCacheDir.resolve(pack.getHash());
                    if (isDirectChild(oldVanillaCacheDir, oldVanillaCache) && Files.exists(oldVanillaCache)) {
                        Files.copy(oldVanillaCache, zipPath, StandardCopyOption.REPLACE_EXISTING);
                        copiedFromCache = true;
                        PackSyncClient.LOGGER.info("Skopiowano ze starego cache gry: {}", oldVanillaCache);
                    }
                }

                // 3. Jeśli nadal nie ma, pobierz z URL paczki
                if (!copiedFromCache) {
                    PackSyncClient.LOGGER.info("Pobieranie: {} z {}", pack.getName(), pack.getUrl());
                    // Overwrites any zip already at zipPath.
                    downloadFile(pack.getUrl(), zipPath, onProgress);
                } else {
                    // A cache copy carries no byte counts, so completion is reported in a single
                    // step.
                    onProgress.accept(1.0f);
                }

                // 4. Wyodrebnij metadata.txt / packsync.txt z ZIPa do folderu packsync
                extractMetadata(zipPath, packSyncDir);

                // 5. Skopiuj paczkę ZIP do prawdziwego folderu resourcepacks (dla silnika gry)
                Path resourcePacksDir = runDir.toPath().resolve("resourcepacks");
                Files.createDirectories(resourcePacksDir);
                // The server prefix keeps packs from different servers apart. For example,
                // "host:25565" gives "host_25565_Pack_v1.0.zip".
                Path destPack = resourcePacksDir.resolve(safeServer + "_" + zipFileName);
                // REPLACE_EXISTING makes a repeated install of the same pack overwrite the earlier
                // copy.
                Files.copy(zipPath, destPack, StandardCopyOption.REPLACE_EXISTING);

                pack.setInstalled(true);
                // Reached only after every step succeeds, so an exception leaves the pack's
                // installed state unchanged.
                pack.setLocalPath(destPack.toString());

                onComplete.accept(true, "Pobrano pomyslnie! Wlacz go w Opcje > Resource Packs.");
                PackSyncClient.LOGGER.info("Pobrano: {}", pack.getName());

            } catch (Exception e) {
                // Covers failures from cache copies, from the download (including a non-200
                // status) and from the final copy alike.
                PackSyncClient.LOGGER.error("Blad pobierania: {}", e.getMessage());
                onComplete.accept(false, e.getMessage());
            }
        });
    }

    /**
     * Compares normalized paths; for example dir/a/b has parent dir/a, which differs from dir, so
     * the result is false.
     */
    private static boolean isDirectChild(Path dir, Path file) {
        Path parent = file.normalize().getParent();
        return parent != null && parent.equals(dir.normalize());
    }

    /**
     * Streams the resource at urlStr into dest, reporting progress as bytes arrive, and throws
     * IOException unless the final response is 200.
     */
    private static void downloadFile(String urlStr, Path dest, Consumer<Float> onProgress) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        
        // Nagłówki przeglądarki
        conn.setRequestMethod("GET");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
        conn.setRequestProperty("Accept", "*/*");
        
        // Ręczna obsługa przekierowań (301, 302, 303, 307, 308)
        conn.setInstanceFollowRedirects(false);
        // Timeouts are in milliseconds: 10 s to connect and 30 s between reads.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.connect();
        
        int status = conn.getResponseCode();
        while (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM ||
               status == HttpURLConnection.HTTP_SEE_OTHER || status == 307 || status == 308) {
            String newUrl = conn.getHeaderField("Location");
            // A redirect without a Location ends the loop, and the check below then fails with
            // that redirect code.
            if (newUrl == null) break;
            conn.disconnect();
            url = new URL(url, newUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36");
            conn.setRequestProperty("Accept", "*/*");
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.connect();
            status = conn.getResponseCode();
        }

        // getResponseCode returns the already-read status of the last connection without sending a
        // new request.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP code: " + conn.getResponseCode());
        }

        // This is -1 when the server sends no length, and then no intermediate progress is
        // reported.
        long contentLength = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream();
             OutputStream out = Files.newOutputStream(dest)) {
            
            byte[] buffer = new byte[8192];
            int read;
            long downloaded = 0;
            
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                if (contentLength > 0) {
                    // For example, 4096 bytes read of 8192 reports 0.5.
                    onProgress.accept((float) downloaded / contentLength);
                }
            }
        } finally {
            conn.disconnect();
        }
        // Sent even when the length was unknown, so the progress always ends at 1.
        onProgress.accept(1.0f);
    }

    private static void extractMetadata(Path zipPath, Path destDir) {
        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names include their folder path, so only files at the zip's root match;
                // the comparison ignores case.
                if (entry.getName().equalsIgnoreCase("metadata.txt") || entry.getName().equalsIgnoreCase("packsync.txt")) {
                    // Both names are saved as metadata.txt, replacing one left by an earlier pack
                    // for the same server; if the zip has neither, the earlier file stays.
                    Path metaPath = destDir.resolve("metadata.txt");
                    try (InputStream in = zipFile.getInputStream(entry)) {
                        Files.copy(in, metaPath, StandardCopyOption.REPLACE_EXISTING);
                        PackSyncClient.LOGGER.info("Wyodrebniono metadata.txt");
                    }
                    // The first matching entry wins.
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a file that is not a valid zip, is only logged, and the
            // download is still reported as successful.
            PackSyncClient.LOGGER.warn("Brak pliku metadata.txt w zipie: {}", e.getMessage());
        }
    }
}
