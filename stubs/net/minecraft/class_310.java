// Stand-in for Minecraft: the game client, with only the members that PackSync calls, plus the
// host's own handles (join a world, run queued tasks).
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    /** The run folder. */
    public final File field_1697;
    /** The world; null when none is loaded. */
    public Object field_1687;
    public class_437 currentScreen;
    private final int width, height;
    private final class_327 textRenderer = new class_327();
    private class_642 serverEntry;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310(File runDir, int width, int height) {
        this.field_1697 = runDir;
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** The current server entry; null in single player. */
    public class_642 method_1558() {
        return serverEntry;
    }

    /** Loads a world: on the server at this address, or in single player when it is null. */
    public void join(String address) {
        field_1687 = new Object();
        serverEntry = address == null ? null : new class_642(address);
    }

    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) screen.init(this, textRenderer, width, height);
    }

    /** Queues the task for the client thread; runTasks runs it there. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
