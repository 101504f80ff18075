// Stand-in for Minecraft: the OS helper. The opener reports what it is asked to open; the host
// may set its own.
package net.minecraft;

import java.io.File;
import java.util.function.Consumer;

public class class_156 {
    private static final class_158 OS = new class_158();

    public static class_158 method_668() {
        return OS;
    }

    public static class class_158 {
        public static Consumer<File> opener = file -> System.out.println("[os] open " + file);

        public void method_672(File file) {
            opener.accept(file);
        }
    }
}
