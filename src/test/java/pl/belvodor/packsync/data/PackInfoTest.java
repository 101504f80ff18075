/*
 * Checks PackInfo's size text at each unit boundary and which characters its safe name keeps.
 */
package pl.belvodor.packsync.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Locale;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;

class PackInfoTest {
    private static PackInfo pack(String name, long size) {
        return new PackInfo(name, "", "", size, "1", null, "");
    }

    @Test
    void formattedSizeAtUnitBoundaries() {
        Locale saved = Locale.getDefault();
        // ROOT fixes the decimal point to '.' whatever the machine's locale; finally restores the
        // old one.
        Locale.setDefault(Locale.ROOT);
        try {
            // Sizes up to 0 are unknown; 1048575 bytes is 1023.999 KB, shown as 1024.0 KB, since
            // MB starts only at 1048576.
            assertEquals(List.of("Nieznany rozmiar", "Nieznany rozmiar", "1 B", "1023 B", "1.0 KB", "1.5 KB",
                            "1024.0 KB", "1.0 MB", "5.0 MB"),
                    LongStream.of(-1, 0, 1, 1023, 1024, 1536, 1048575, 1048576, 5242880)
                            .mapToObj(size -> pack("p", size).getFormattedSize()).toList());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void safeNameKeepsLettersDigitsUnderscoreAndDash() {
        // Space, dot and non-ASCII letters each become '_'.
        assertEquals(List.of("Pack_v1_2", "Ab_-9", "___w"),
                List.of(pack("Pack v1.2", 1).getSafeName(), pack("Ab_-9", 1).getSafeName(), pack("Żółw", 1).getSafeName()));
    }
}
