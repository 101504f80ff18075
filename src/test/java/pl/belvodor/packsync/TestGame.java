package pl.belvodor.packsync;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.Launcher;

/** The mod, started once for all tests by the stand-in launcher on a fresh run folder. */
public final class TestGame {
    public static final Launcher LAUNCHER = start();

    private static Launcher start() {
        try {
            return new Launcher(Files.createTempDirectory("packsync-run").toFile());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.nanoTime() > end) fail("timed out");
        }
    }
}
