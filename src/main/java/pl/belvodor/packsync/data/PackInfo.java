/*
 * Holds one resource pack's fixed details (name, description, URL, size, version, id, hash)
 * together with its mutable install state. PackDownloader reads the id, hash, name, version and
 * URL to find, fetch and name the pack's file, then sets the installed flag and local path once
 * the copy succeeds.
 */
package pl.belvodor.packsync.data;

import java.util.UUID;

/**
 * Model danych dla jednej paczki zasobów PackSync.
 */
public class PackInfo {
    private final String name;
    private final String description;
    private final String url;
    private final long sizeBytes;
    private final String version;
    private final UUID id;
    private final String hash;
    /**
     * These two fields are the only mutable state; they start as false and "" and are set by
     * PackDownloader only after the pack has been copied into resourcepacks.
     */
    private boolean installed;
    private String localPath;

    public PackInfo(String name, String description, String url, long sizeBytes, String version, UUID id, String hash) {
        this.name = name;
        this.description = description;
        this.url = url;
        this.sizeBytes = sizeBytes;
        this.version = version;
        this.id = id;
        this.hash = hash;
        this.installed = false;
        this.localPath = "";
    }

    public UUID getId() { return id; }
    public String getHash() { return hash; }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
    public long getSizeBytes() { return sizeBytes; }
    public String getVersion() { return version; }
    public boolean isInstalled() { return installed; }
    public void setInstalled(boolean installed) { this.installed = installed; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }

    /**
     * Uses 1024-based units, so 1536 gives "1.5 KB" and 3145728 gives "3.0 MB"; zero or negative
     * sizes, such as the -1 given to server packs, mean the size is unknown. The decimal separator
     * follows the default locale.
     */
    public String getFormattedSize() {
        if (sizeBytes <= 0) return "Nieznany rozmiar";
        if (sizeBytes < 1024) return sizeBytes + " B";
        if (sizeBytes < 1024 * 1024) return String.format("%.1f KB", sizeBytes / 1024.0);
        return String.format("%.1f MB", sizeBytes / (1024.0 * 1024));
    }

    /**
     * Unlike the server-name cleanup, dots are replaced too, so "My.Pack v2" becomes "My_Pack_v2".
     */
    public String getSafeName() {
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }
}
