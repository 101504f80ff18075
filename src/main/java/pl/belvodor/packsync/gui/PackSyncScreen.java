/*
 * Shows a panel that lists the packs returned by PackSyncClient.getAvailablePacks as one card
 * each, with a server status line in the header and a status or hint line in the footer. Setup
 * computes the panel geometry from field_22789 and field_22790, reads the server address, builds
 * the entry list and then the two footer buttons. The card buttons are painted, not added as
 * widgets, so drawCard and method_25402 compute the same rectangles from the same offsets, and a
 * layout change must be made in both. Download state lives in PackEntry objects, which
 * PackDownloader callbacks update and each frame reads back. scrollOffset is kept within
 * 0..maxScroll, and recalcScroll derives maxScroll from the card count and listH.
 */
package pl.belvodor.packsync.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import pl.belvodor.packsync.PackSyncClient;
import pl.belvodor.packsync.data.PackInfo;
import pl.belvodor.packsync.download.PackDownloader;

// ============================================================
//  PackSyncScreen  -  GUI list of available texture packs
// ============================================================
public class PackSyncScreen extends class_437 {

    // ------------------------------------------------------------------
    //  Palette
    // ------------------------------------------------------------------
    private static final int BG_OVERLAY      = 0xBB000000;
    /**
     * Colours are ARGB ints with alpha in the top byte; these opaque ones use 0xFF, while the
     * shadow and glow values written inline elsewhere use lower alpha so what lies beneath shows
     * through.
     */
    private static final int PANEL_BG        = 0xFF0A0A1A;
    private static final int HEADER_TOP      = 0xFF1A0533;
    private static final int HEADER_BOT      = 0xFF070714;
    private static final int ACCENT_PURPLE   = 0xFF8B5CF6;
    private static final int ACCENT_CYAN     = 0xFF06B6D4;
    private static final int ACCENT_PINK     = 0xFFEC4899;
    private static final int BORDER          = 0xFF2D1B69;
    private static final int CARD_BG         = 0xFF111128;
    private static final int CARD_HOVER      = 0xFF1A1A38;
    private static final int CARD_BORDER     = 0xFF1E1B4B;

    private static final int COL_WHITE       = 0xFFFFFFFF;
    private static final int COL_GRAY        = 0xFF94A3B8;
    private static final int COL_DIM         = 0xFF475569;
    private static final int COL_GREEN       = 0xFF10B981;
    private static final int COL_RED         = 0xFFEF4444;
    private static final int COL_YELLOW      = 0xFFFBBF24;
    private static final int SEPARATOR       = 0xFF1E1B4B;
    private static final int SCROLLBAR_TRACK = 0xFF1A1A2E;
    private static final int SCROLLBAR_THUMB = 0xFF6D28D9;
    private static final int BTN_DL_BG       = 0xFF4C1D95;
    private static final int BTN_DL_HOVER    = 0xFF6D28D9;
    private static final int BTN_DEL_BG      = 0xFF7F1D1D;
    private static final int BTN_DEL_HOVER   = 0xFFB91C1C;
    private static final int PROGRESS_TRACK  = 0xFF1E1B4B;
    private static final int PROGRESS_FILL   = 0xFF7C3AED;
    private static final int PROGRESS_SHINE  = 0xFFBD93F9;
    // ------------------------------------------------------------------
    //  Layout
    // ------------------------------------------------------------------
    private int panelX, panelY, panelW, panelH;
    /**
     * Header and footer heights are cut out of panelH to give listH, so changing either one
     * resizes the list area and the scroll range.
     */
    private static final int HEADER_H   = 72;
    private static final int FOOTER_H   = 48;
    /**
     * One card plus its gap takes 94 px; drawList, recalcScroll, drawScrollbar and method_25402
     * all step by CARD_H + CARD_GAP and must stay in agreement.
     */
    private static final int CARD_H     = 88;
    private static final int CARD_GAP   = 6;
    /**
     * Derived in method_25426 from the panel geometry; the list rectangle is listY..listY + listH.
     */
    private int listY, listH;

    // ------------------------------------------------------------------
    //  State
    // ------------------------------------------------------------------
    private double scrollOffset = 0;
    /**
     * Derived by recalcScroll; drawScrollbar divides by it, so it is only drawn while this is
     * above zero.
     */
    private int    maxScroll    = 0;
    private final List<PackEntry> entries = new ArrayList<>();
    /**
     * An empty message makes the footer show the key hint instead; startDownload and the refresh
     * button set it together with statusOk, which picks green or red.
     */
    private String  statusMsg  = "";
    private boolean statusOk   = true;
    private String  serverAddress = "";
    private boolean connected = false;
    private float animTick = 0;

    // ------------------------------------------------------------------
    //  Inner class
    // ------------------------------------------------------------------
    private static class PackEntry {
        /**
         * Compared by reference in loadEntries to find the existing card for a pack, so the card
         * keeps download state across refreshes.
         */
        final PackInfo pack;
        boolean isDownloading  = false;
        /**
         * Runs from 0 to 1; the progress callback in startDownload writes it and drawCard scales
         * the bar and the percentage from it.
         */
        float   downloadProgress = 0f;

        PackEntry(PackInfo pack) {
            this.pack = pack;
        }
    }

    public PackSyncScreen() {
        super(class_2561.method_43470("PackSync"));
    }

    // ------------------------------------------------------------------
    @Override
    protected void method_25426() {
        // Example: with field_22789 = 1000 and field_22790 = 600, panelW = min(960, 720) = 720,
        // panelH = min(550, 520) = 520, panelX = 140, panelY = 40, listY = 112, listH = 400.
        panelW   = Math.min(field_22789 - 40, 720);
        panelH   = Math.min(field_22790 - 50, 520);
        panelX   = (field_22789 - panelW) / 2;
        panelY   = (field_22790 - panelH) / 2;
        listY    = panelY + HEADER_H;
        listH    = panelH - HEADER_H - FOOTER_H;

        // Both steps of the chain are checked for null; when either is null, connected and
        // serverAddress are not touched.
        if (field_22787 != null && field_22787.method_1558() != null) {
            serverAddress = field_22787.method_1558().field_3761;
            connected     = true;
        }

        // Entries load before the buttons are built, and both come after the geometry above,
        // because recalcScroll reads listH and buildButtons reads the panel position.
        loadEntries();
        buildButtons();
    }

    private void loadEntries() {
        // The old list is copied before clearing because the lookup below matches new packs
        // against the previous cards.
        List<PackEntry> old = new ArrayList<>(entries);
        entries.clear();
        for (PackInfo p : PackSyncClient.getAvailablePacks()) {
            // Verify the local file actually exists — if not, reset local state.
            if (p.isInstalled() && p.getLocalPath() != null && !p.getLocalPath().isEmpty()) {
                File f = new File(p.getLocalPath());
                if (!f.exists()) {
                    p.setInstalled(false);
                    p.setLocalPath("");
                }
            }
            // A pack still listed keeps its card, so a running download keeps its progress.
            entries.add(old.stream().filter(o -> o.pack == p).findFirst().orElseGet(() -> new PackEntry(p)));
        }
        // The card count may have changed, so the scroll range is recomputed and the current
        // offset is pulled back into it.
        recalcScroll();
    }

    private void recalcScroll() {
        // Example: 5 cards with listH 400 give total 5 × 94 + 6 = 476 and maxScroll 76; 4 cards
        // give 382, so maxScroll is 0 and no scrollbar is drawn.
        int total = entries.size() * (CARD_H + CARD_GAP) + CARD_GAP;
        maxScroll = Math.max(0, total - listH);
        // Only the upper bound is applied here; the offset never goes below 0 because method_25401
        // clamps it at 0.
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }

    private void buildButtons() {
        method_37067();
        // Buttons sit 13 px below the top of the footer; the 22 px height leaves them centred
        // within FOOTER_H 48.
        int footerY = panelY + panelH - FOOTER_H + 13;

        // The refresh button reloads from PackSyncClient and recalculates the scroll, but it does
        // not rebuild the buttons.
        method_37063(class_4185.method_46430(class_2561.method_43470("⟳  Odswiez"), btn -> {
            loadEntries();
            statusMsg = "Odswiezone!";
            statusOk  = true;
        }).method_46434(panelX + panelW - 190, footerY, 85, 22).method_46431());

        // Placed at panelW - 98, so with 85 px widths the two buttons end 13 px from the right
        // edge with a 7 px gap between them.
        method_37063(class_4185.method_46430(class_2561.method_43470("✕  Zamknij"), btn ->
                method_25419()
        ).method_46434(panelX + panelW - 98, footerY, 85, 22).method_46431());
    }

    // ------------------------------------------------------------------
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Left empty: super.method_25394 calls this after the panel is drawn, and the overlay
        // would darken the whole UI. method_25394 draws the overlay itself, first.
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Advances by 0.05 per unit of delta on each frame; nothing else in the class changes it.
        animTick += delta * 0.05f;

        // Drawing order matters, because each call paints over the previous one. super runs last
        // so the buttons it draws land on top of the panel.
        ctx.method_25294(0, 0, field_22789, field_22790, BG_OVERLAY);
        // Panel, header, list and footer go in that order, because later rectangles such as the
        // header gradient and the cards cover parts of the panel fill.
        drawPanel(ctx);
        drawHeader(ctx);
        drawList(ctx, mx, my);
        drawFooter(ctx, mx, my);

        super.method_25394(ctx, mx, my, delta);
    }

    // ------------------------------------------------------------------
    //  Panel background + border
    // ------------------------------------------------------------------
    private void drawPanel(class_332 ctx) {
        // Drop shadow (solid dark area offset)
        ctx.method_25294(panelX + 6, panelY + 6, panelX + panelW + 6, panelY + panelH + 6, 0x55000000);

        // Main panel
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL_BG);

        // Left accent stripe
        ctx.method_25294(panelX, panelY, panelX + 3, panelY + panelH, ACCENT_PURPLE);

        // Top accent line (gradient via method_25296)
        ctx.method_25296(panelX + 3, panelY, panelX + panelW, panelY + 2, ACCENT_PURPLE, ACCENT_CYAN);

        // Right and bottom 1-px border
        ctx.method_25294(panelX + panelW - 1, panelY, panelX + panelW,     panelY + panelH,     BORDER);
        // The border is drawn as the last step so that it stays visible over the panel fill along
        // the right and bottom edges.
        ctx.method_25294(panelX,               panelY + panelH - 1, panelX + panelW, panelY + panelH, BORDER);
    }

    // ------------------------------------------------------------------
    //  Header
    // ------------------------------------------------------------------
    private void drawHeader(class_332 ctx) {
        // Header vertical gradient
        ctx.method_25296(panelX + 3, panelY + 2, panelX + panelW - 1, panelY + HEADER_H, HEADER_TOP, HEADER_BOT);

        // Separator line under header
        ctx.method_25296(panelX, panelY + HEADER_H - 2, panelX + panelW, panelY + HEADER_H, ACCENT_PURPLE, ACCENT_CYAN);

        // Title
        int titleX = panelX + 18;
        // The header's text and status elements use fixed offsets from panelY, and all of them
        // fall within HEADER_H.
        int titleY = panelY + 10;
        ctx.method_51433(field_22793, "§b§lPack§d§lSync", titleX, titleY, COL_WHITE, true);
        ctx.method_51433(field_22793, "§7by §5exampleuser", titleX + 2, titleY + 14, COL_GRAY, false);

        // Right: download icon area
        int iconX = panelX + panelW - 54;
        int iconY = panelY + 12;
        // The gradient square with a PANEL_BG square 1 px inside it leaves a 1 px gradient frame
        // around the arrow.
        ctx.method_25296(iconX, iconY, iconX + 36, iconY + 36, ACCENT_PURPLE, ACCENT_CYAN);
        ctx.method_25294(iconX + 1, iconY + 1, iconX + 35, iconY + 35, PANEL_BG);
        // Draw the download arrow using text
        ctx.method_25300(field_22793, "§d⬇", iconX + 18, iconY + 13, COL_WHITE);

        // Server status line
        if (connected) {
            ctx.method_25294(panelX + 16, panelY + 44, panelX + 22, panelY + 50, COL_GREEN);
            ctx.method_25294(panelX + 17, panelY + 45, panelX + 21, panelY + 49, 0xFF6EE7B7);
            ctx.method_51433(field_22793, "§aPodlaczony §7- §f" + serverAddress,
                    panelX + 28, panelY + 44, COL_WHITE, false);
        } else {
            ctx.method_25294(panelX + 16, panelY + 44, panelX + 22, panelY + 50, COL_RED);
            ctx.method_51433(field_22793, "§cNie podlaczono do serwera",
                    panelX + 28, panelY + 44, COL_WHITE, false);
        }

        // Pack count on the right side of header
        String counter = entries.size() + " pack" + (entries.size() == 1 ? "" : "i");
        // The text is right-aligned by subtracting its measured width, so it ends 60 px from the
        // panel edge, left of the icon box.
        ctx.method_51433(field_22793, "§7" + counter,
                panelX + panelW - 60 - field_22793.method_1727(counter), panelY + 44, COL_GRAY, false);
    }

    // ------------------------------------------------------------------
    //  Pack list
    // ------------------------------------------------------------------
    private void drawList(class_332 ctx, int mx, int my) {
        // With no entries, a single centred message is shown whose wording depends on the
        // connection flag, and no scissor region or scrollbar is set up.
        if (entries.isEmpty()) {
            String msg = connected
                    ? "§7Serwer nie udostepnia zadnych texture packow."
                    : "§cPolacz sie z serwerem aby pobrac texture packi.";
            ctx.method_25300(field_22793, msg, panelX + panelW / 2, listY + listH / 2 - 4, COL_GRAY);
            return;
        }

        // Scissor
        ctx.method_44379(panelX + 4, listY, panelX + panelW - 8, listY + listH);

        // The first card starts one gap below listY and moves up by the truncated offset; card k
        // starts at listY + 6 + k × 94 - offset.
        int cy = listY + CARD_GAP - (int) scrollOffset;
        for (PackEntry e : entries) {
            drawCard(ctx, e, cy, mx, my);
            cy += CARD_H + CARD_GAP;
        }

        // This closes the region opened by the method_44379 call above, so the scrollbar drawn
        // next is not clipped to the card area.
        ctx.method_44380();

        // Scrollbar
        if (maxScroll > 0) drawScrollbar(ctx);
    }

    // ------------------------------------------------------------------
    //  Individual pack card
    // ------------------------------------------------------------------
    private void drawCard(class_332 ctx, PackEntry e, int cy, int mx, int my) {
        int cx = panelX + 10;
        int cw = panelW - 22;

        // Hovering also requires the pointer to be inside the list band, so a card scrolled partly
        // out of view does not highlight when the pointer is over the header or footer.
        boolean hovered = mx >= cx && mx <= cx + cw && my >= cy && my <= cy + CARD_H
                && my >= listY && my <= listY + listH;

        // Card background
        int bg = hovered ? CARD_HOVER : CARD_BG;
        ctx.method_25294(cx, cy, cx + cw, cy + CARD_H, bg);

        // Left accent stripe
        int accent = e.pack.isInstalled() ? COL_GREEN
                : e.isDownloading ? ACCENT_CYAN
                : ACCENT_PURPLE;
        // The installed state outranks the downloading state when the stripe colour is chosen.
        ctx.method_25294(cx, cy, cx + 4, cy + CARD_H, accent);

        // Card top/bottom border
        ctx.method_25294(cx + 4, cy, cx + cw, cy + 1, CARD_BORDER);
        ctx.method_25294(cx + 4, cy + CARD_H - 1, cx + cw, cy + CARD_H, CARD_BORDER);

        // Pack icon area — square with vertical gradient
        int iX = cx + 10;
        // The 20 px icon square is centred vertically on the card.
        int iY = cy + CARD_H / 2 - 10;
        ctx.method_25296(iX, iY, iX + 20, iY + 20, accent, PANEL_BG);
        ctx.method_25294(iX + 1, iY + 1, iX + 19, iY + 19, CARD_BG);
        ctx.method_25300(field_22793, "§f⬜", iX + 10, iY + 6, accent);

        // Text content
        int tx = cx + 38;
        int ty = cy + 8;

        ctx.method_51433(field_22793, "§f§l" + e.pack.getName(), tx, ty, COL_WHITE, true);
        ctx.method_51433(field_22793, "§7v" + e.pack.getVersion(), tx, ty + 13, COL_GRAY, false);

        // Truncated description
        String desc = e.pack.getDescription();
        // Text longer than 55 characters is cut to 52 plus "...": a 60-character description
        // becomes exactly 55 characters, and one of 55 is left unchanged.
        if (desc.length() > 55) desc = desc.substring(0, 52) + "...";
        ctx.method_51433(field_22793, "§8" + desc, tx, ty + 26, COL_DIM, false);

        // File size
        ctx.method_51433(field_22793, "§7" + e.pack.getFormattedSize(), tx, ty + 39, COL_GRAY, false);

        // Button area (right side of card)
        int bx = cx + cw - 108;
        // by is the card's vertical centre, and every button and badge rectangle is offset from
        // it; method_25402 repeats these offsets.
        int by = cy + CARD_H / 2;

        // The branch order matters: a download in progress shows the bar even if the pack is
        // already marked installed.
        if (e.isDownloading) {
            // Progress bar
            int barW = 96, barH = 8, barX = bx + 6, barY = by - 10;
            ctx.method_25294(barX, barY, barX + barW, barY + barH, PROGRESS_TRACK);

            // Example: a progress of 0.5 fills 48 of the 96 px.
            int fw = (int)(barW * e.downloadProgress);
            ctx.method_25296(barX, barY, barX + fw, barY + barH, ACCENT_PURPLE, ACCENT_CYAN);

            // Glow on progress bar
            if (fw > 4) {
                // The highlight is drawn only when fw > 4, which is progress above about 0.052, so
                // it is never drawn with an inverted width.
                ctx.method_25294(barX + 1, barY + 1, barX + fw - 1, barY + 3, 0x55FFFFFF);
            }

            // The percentage is rounded to a whole number, so 0.5 prints "50%".
            String pct = String.format("%.0f%%", e.downloadProgress * 100);
            ctx.method_25300(field_22793, "§b" + pct, barX + barW / 2, barY - 11, COL_WHITE);
            ctx.method_25300(field_22793, "§7Pobieranie...", barX + barW / 2, barY + 11, COL_GRAY);

        } else if (e.pack.isInstalled()) {
            // Downloaded badge
            ctx.method_25294(bx + 4, by - 12, bx + 104, by - 2, 0xFF0A2E1F);
            ctx.method_25294(bx + 4, by - 12, bx + 104, by - 11, COL_GREEN);
            ctx.method_25300(field_22793, "§a✔ Zapisano", bx + 54, by - 10, COL_WHITE);

            // Folder button — drawn manually
            boolean btnFolderHovered = mx >= bx + 4 && mx <= bx + 104
                    && my >= by && my <= by + 14;
            // The hit area is by..by + 14, the same rectangle that method_25402 tests for a folder
            // click.
            int btnFolderBg = btnFolderHovered ? 0xFF334155 : 0xFF1E293B;
            ctx.method_25294(bx + 4, by, bx + 104, by + 14, btnFolderBg);
            ctx.method_25294(bx + 4, by, bx + 104, by + 1, COL_GRAY);
            ctx.method_25300(field_22793, "§f\uD83D\uDCC1 Otworz folder", bx + 54, by + 3, COL_WHITE);

        } else {
            // Download button — custom drawn, not class_4185
            boolean btnHovered = mx >= bx + 4 && mx <= bx + 104
                    && my >= by - 12 && my <= by + 8;
            // Spans by - 12..by + 8, the same rectangle that method_25402 tests before it starts a
            // download.
            int btnBg = btnHovered ? BTN_DL_HOVER : BTN_DL_BG;
            ctx.method_25294(bx + 4,   by - 12, bx + 104, by + 8, btnBg);
            ctx.method_25294(bx + 4,   by - 12, bx + 104, by - 11, ACCENT_PURPLE);
            ctx.method_25300(field_22793, "§f⬇  Pobierz", bx + 54, by - 5, COL_WHITE);
        }
    }

    // ------------------------------------------------------------------
    //  Footer
    // ------------------------------------------------------------------
    private void drawFooter(class_332 ctx, int mx, int my) {
        int fy = panelY + panelH - FOOTER_H;
        ctx.method_25294(panelX + 3, fy, panelX + panelW - 1, fy + 1, SEPARATOR);

        // A status message, once set, replaces the key hint until another message overwrites it;
        // the screen never clears it back to empty.
        if (!statusMsg.isEmpty()) {
            int col = statusOk ? COL_GREEN : COL_RED;
            ctx.method_25300(field_22793, statusMsg, panelX + panelW / 2, fy + 14, col);
        } else {
            ctx.method_25300(field_22793, "§8Nacisnij §7H §8aby otworzyc/zamknac",
                    panelX + panelW / 2, fy + 14, COL_DIM);
        }
    }

    // ------------------------------------------------------------------
    //  Scrollbar
    // ------------------------------------------------------------------
    private void drawScrollbar(class_332 ctx) {
        // The track sits to the right of the scissor edge at panelW - 8, so the cards never cover
        // it.
        int sx = panelX + panelW - 7;
        int sy = listY + 2;
        int sh = listH - 4;

        ctx.method_25294(sx, sy, sx + 4, sy + sh, SCROLLBAR_TRACK);

        int totalH = entries.size() * (CARD_H + CARD_GAP) + CARD_GAP;
        float ratio = (float) listH / totalH;
        // Example: listH 400, totalH 476 and sh 396 give a thumb of 332 px; the 16 px minimum
        // keeps it usable when the list is long.
        int thumbH  = Math.max(16, (int)(sh * ratio));
        // The offset's fraction of maxScroll sets the thumb position: an offset of 38 of 76 places
        // it 32 px down, halfway along the remaining 64 px.
        int thumbY  = sy + (int)(scrollOffset / maxScroll * (sh - thumbH));

        ctx.method_25294(sx, thumbY, sx + 4, thumbY + thumbH, SCROLLBAR_THUMB);
        ctx.method_25294(sx + 1, thumbY + 1, sx + 3, thumbY + 2, 0xAABD93F9); // glow
    }

    // ------------------------------------------------------------------
    //  Input
    // ------------------------------------------------------------------
    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        // Wheel input is used only over the list band of the panel, and returning true keeps it
        // away from super.
        if (mx >= panelX && mx <= panelX + panelW && my >= listY && my <= listY + listH) {
            // Each wheel step moves 18 px, and a positive vAmt scrolls back toward the top; the
            // result is clamped to 0..maxScroll.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - vAmt * 18));
            return true;
        }
        return super.method_25401(mx, my, hAmt, vAmt);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only button 0 is handled here, and other buttons go straight to super. The loop walks
        // the cards with the same cy stepping as drawList, so the hit boxes follow the scroll.
        if (button == 0) {
            int cy = listY + CARD_GAP - (int) scrollOffset;
            for (PackEntry e : entries) {
                int cx  = panelX + 10;
                int cw  = panelW  - 22;
                int bx  = cx + cw - 108;
                int by  = cy + CARD_H / 2;

                boolean inCard = mx >= cx && mx <= cx + cw && my >= cy && my <= cy + CARD_H;
                boolean inList = my >= listY && my <= listY + listH;

                if (inCard && inList) {
                    // Download clicks count only on cards that are neither downloading nor
                    // installed, which is why a second click during a download does nothing.
                    if (!e.isDownloading && !e.pack.isInstalled()) {
                        // Download button
                        boolean inBtn = mx >= bx + 4 && mx <= bx + 104
                                && my >= by - 12 && my <= by + 8;
                        if (inBtn) { startDownload(e); return true; }
                    } else if (e.pack.isInstalled()) {
                        // Folder button
                        boolean inFolderBtn = mx >= bx + 4 && mx <= bx + 104
                                && my >= by && my <= by + 14;
                        // The click is consumed even when the file is gone and nothing opens; when
                        // getLocalPath is null the click falls through to the next card and then
                        // to super.
                        if (inFolderBtn && e.pack.getLocalPath() != null) {
                            File f = new File(e.pack.getLocalPath());
                            // The parent directory of the pack file is passed to method_672, not
                            // the file itself.
                            if (f.exists()) class_156.method_668().method_672(f.getParentFile());
                            return true;
                        }
                    }
                }
                cy += CARD_H + CARD_GAP;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private void startDownload(PackEntry e) {
        // The flags are set before calling the downloader, so the very next frame shows the
        // progress bar and further clicks on the card are ignored.
        e.isDownloading    = true;
        e.downloadProgress = 0f;
        statusMsg = "Pobieranie " + e.pack.getName() + "...";
        statusOk  = true;
        PackDownloader.download(
                e.pack, serverAddress,
                progress -> e.downloadProgress = progress,
                (ok, msg) -> {
                    // The completion callback clears isDownloading, so the card leaves the
                    // progress view. It switches to the installed view only if pack.isInstalled
                    // now returns true, because nothing in this method sets it.
                    e.isDownloading = false;
                    statusOk  = ok;
                    statusMsg = ok
                            ? "§a" + e.pack.getName() + " pobrano! Wlacz w Opcje > Resource Packs."
                            : "§cBlad: " + msg;
                }
        );
    }

    @Override
    public boolean method_25421() { return false; }
}
