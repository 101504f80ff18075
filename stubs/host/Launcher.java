// Stand-in launcher for the game and the Fabric loader: it makes the client on a run folder,
// loads the mod from fabric.mod.json as the loader does, applies its mixins' handlers for
// onResourcePackSend, then plays what the game or the server does, one typed line a command.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2720;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_8673;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.belvodor.packsync.data.PackInfo;
import pl.belvodor.packsync.network.PackListPayload;

public final class Launcher {
    private static final class_2960 PACK_LIST = class_2960.method_60655("packsync", "pack_list");

    public final class_310 client;
    private final class_8673 networkHandler = new class_8673();
    private final List<Consumer<class_2720>> packHandlers = new ArrayList<>();

    public Launcher(File runDir) throws Exception {
        client = new class_310(runDir, 854, 480);
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) applyMixins(readJson(config.getAsString()));
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entrypoint.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (Reader reader = new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Each @Inject handler at HEAD of onResourcePackSend in the listed classes runs before it. */
    private void applyMixins(JsonObject config) throws Exception {
        List<JsonElement> names = new ArrayList<>();
        for (String side : new String[] {"mixins", "client"}) {
            if (config.has(side)) config.getAsJsonArray(side).forEach(names::add);
        }
        for (JsonElement name : names) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            Object instance = mixin.getDeclaredConstructor().newInstance();
            for (Method method : mixin.getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                // Only @Inject handlers aimed at onResourcePackSend at HEAD are applied, each
                // called by reflection; the real Mixin system weaves every injector of every
                // listed mixin into its target.
                if (inject == null || !List.of(inject.method()).contains("onResourcePackSend")
                        || !inject.at()[0].value().equals("HEAD")) continue;
                method.setAccessible(true);
                packHandlers.add(packet -> {
                    try {
                        method.invoke(instance, packet, new CallbackInfo("onResourcePackSend", inject.cancellable()));
                    } catch (ReflectiveOperationException e) {
                        // Exceptions from a handler arrive wrapped in IllegalStateException here,
                        // while a real injected handler's exceptions propagate unwrapped from the
                        // target method.
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                });
            }
        }
    }

    /** One client tick: the queued tasks, then the end-of-tick listeners. */
    public void tick() {
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.fire(client);
    }

    /** The server's pack list, through the codec and the receiver registered for packsync:pack_list. */
    public void sendPackList(List<PackInfo> packs) {
        class_9139<class_2540, class_8710> codec = PayloadTypeRegistry.playS2C().codec(PACK_LIST);
        class_2540 buf = new class_2540();
        codec.encode(buf, new PackListPayload(packs));
        ClientPlayNetworking.receive(client, codec.decode(buf));
        client.runTasks();
    }

    /** The server's own resource pack: the mixins' handlers, then the vanilla handling. */
    public void sendResourcePack(class_2720 packet) {
        packHandlers.forEach(handler -> handler.accept(packet));
        // The vanilla handling runs even when a cancellable handler cancels its CallbackInfo,
        // whereas with Mixin a cancelled HEAD injection returns before the vanilla code.
        networkHandler.onResourcePackSend(packet);
    }

    public void run(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> client.join(words.length > 1 ? words[1] : null);
            case "list" -> sendPackList(parsePacks(line.trim().substring(4)));
            case "pack" -> sendResourcePack(new class_2720(UUID.fromString(words[1]), words[2], words.length > 3 ? words[3] : null));
            case "key" -> {
                class_304.press(Integer.parseInt(words[1]));
                tick();
            }
            case "render" -> screen().method_25394(new class_332(System.out::println), 0, 0, 1f);
            case "click" -> screen().method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
            case "scroll" -> screen().method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "wait" -> awaitDownloads();
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    /** Downloads run on the common pool, or on a thread each where the pool has fewer than two workers. */
    private static void awaitDownloads() throws InterruptedException {
        ForkJoinPool.commonPool().awaitQuiescence(10, TimeUnit.MINUTES);
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread != Thread.currentThread() && !thread.isDaemon() && thread.getThreadGroup() == group) thread.join();
        }
    }

    private class_437 screen() {
        if (client.currentScreen == null) throw new IllegalStateException("no screen is open");
        return client.currentScreen;
    }

    /** name|description|url|size|version, packs apart by ';'. */
    private static List<PackInfo> parsePacks(String text) {
        List<PackInfo> packs = new ArrayList<>();
        for (String pack : text.split(";")) {
            if (pack.isBlank()) continue;
            String[] fields = pack.trim().split("\\|", -1);
            packs.add(new PackInfo(fields[0], fields[1], fields[2], Long.parseLong(fields[3]), fields[4], null, ""));
        }
        return packs;
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(new File(args.length > 0 ? args[0] : "run"));
        System.out.println("Ready: join [address] | list name|description|url|size|version;... | pack uuid url [hash]"
                + " | key code | render | click x y | scroll x y amount | wait");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                launcher.run(line);
            } catch (Exception e) {
                System.out.println("Cannot do \"" + line + "\": " + e);
            }
        }
    }
}
