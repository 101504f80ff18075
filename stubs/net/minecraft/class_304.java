// Stand-in for Minecraft: a key binding. press(code) is the host's key press; method_1436 is
// true once for each pending press.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();

    public final String name;
    public final int code;
    public final String category;
    private int pending;

    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.name = name;
        this.code = code;
        this.category = category;
        ALL.add(this);
    }

    public static void press(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) binding.pending++;
        }
    }

    public boolean method_1436() {
        if (pending == 0) return false;
        pending--;
        return true;
    }
}
