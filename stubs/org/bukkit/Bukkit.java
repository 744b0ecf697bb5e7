// Stand-in for the Paper server, with nobody online.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import no.solsavia.tidycast.TidyCast;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class Bukkit implements CommandSender {
    private static Bukkit server;
    public final List<String> received = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private long now;

    public Bukkit() { server = this; }

    public static Bukkit getServer() { return server; }

    /**
     * Fixed empty player list and 20 slots here, where Paper reports the live server.
     */
    public static Collection<?> getOnlinePlayers() { return List.of(); }

    public static int getMaxPlayers() { return 20; }

    public Bukkit getScheduler() { return this; }

    /**
     * Time moves only when tick is called; Paper's scheduler runs on its own server ticks.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        long first = now + delay;
        Runnable timer = () -> {
            if (now >= first && (now - first) % period == 0) task.run();
        };
        tasks.add(timer);
        return () -> tasks.remove(timer);
    }

    public void tick() {
        now++;
        tasks.forEach(Runnable::run);
    }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public void sendMessage(Component message) {
        String text = LegacyComponentSerializer.legacySection().serialize(message);
        received.add(text);
        System.out.println(text);
    }

    public static void main(String[] args) {
        Bukkit server = new Bukkit();
        TidyCast plugin = new TidyCast();
        plugin.onEnable();
        var command = plugin.getCommand("tidycast");
        var thread = Executors.newSingleThreadScheduledExecutor();
        thread.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().split(" ");
            thread.execute(() -> command.executor.onCommand(server, command, "tidycast", words));
        }
    }
}
