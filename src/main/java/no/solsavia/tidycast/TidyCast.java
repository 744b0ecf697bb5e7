/*
 * Periodically broadcasts configured chat messages to the whole server, in sequential or random
 * order. onEnable reads the config through loadSettings, registers this class as the tidycast
 * command handler, and then startTask schedules broadcastNext on a fixed tick timer. The reload
 * command runs loadSettings again and replaces the timer. The field nextIndex is shared by loading
 * and broadcasting; it holds the next entry in sequential mode and the last one sent in random
 * mode.
 */
package no.solsavia.tidycast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import no.solsavia.tidycast.libs.bstats.bukkit.Metrics;
import no.solsavia.tidycast.libs.bstats.charts.SimplePie;
import no.solsavia.tidycast.libs.common.update.ModrinthUpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class TidyCast extends JavaPlugin implements CommandExecutor, TabCompleter {

    private static final int BSTATS_PLUGIN_ID = 32366;
    private static final String MODRINTH_SLUG = "tidycast";
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    /**
     * Each entry is a list of lines that is joined by newlines into one broadcast. The list stays
     * empty until loadSettings runs.
     */
    private List<List<String>> messages = List.of();
    private boolean randomOrder;
    private int intervalSeconds = 300;
    private int nextIndex;
    private BukkitTask task;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadSettings();

        PluginCommand command = getCommand("tidycast");
        if (command != null) {
            command.setExecutor(this);
            command.setTabCompleter(this);
        }

        startTask();

        Metrics metrics = new Metrics(this, BSTATS_PLUGIN_ID);
        metrics.addCustomChart(new SimplePie("order_mode", () -> randomOrder ? "random" : "sequential"));

        ModrinthUpdateChecker.check(this, MODRINTH_SLUG);
    }

    @Override
    public void onDisable() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void loadSettings() {
        // The interval has a floor of 5 seconds, so a configured 2 becomes 5 seconds, or 100
        // ticks.
        intervalSeconds = Math.max(5, getConfig().getInt("interval-seconds", 300));
        // Any value other than "random", compared case-insensitively, selects sequential order.
        randomOrder = "random".equalsIgnoreCase(getConfig().getString("order", "sequential"));

        List<List<String>> parsed = new ArrayList<>();
        for (Object raw : getConfig().getList("messages", List.of())) {
            // A nested list becomes a multi-line entry, and an empty nested list is dropped. A
            // single value becomes a one-line entry, and null items are skipped.
            if (raw instanceof List<?> lines) {
                List<String> entry = lines.stream().map(String::valueOf).toList();
                if (!entry.isEmpty()) parsed.add(entry);
            } else if (raw != null) {
                parsed.add(List.of(String.valueOf(raw)));
            }
        }
        this.messages = parsed;
        // Restarts the rotation from the first entry after every load. In random mode this also
        // makes index 0 the one avoided on the first pick.
        this.nextIndex = 0;

        if (parsed.isEmpty()) {
            getLogger().warning("No messages configured — TidyCast will broadcast nothing.");
        }
    }

    private void startTask() {
        // 20 server ticks per second
        long period = intervalSeconds * 20L;
        // The first run also waits a full period, so nothing is sent at the moment of enable or
        // reload.
        task = getServer().getScheduler().runTaskTimer(this, this::broadcastNext, period, period);
    }

    private void broadcastNext() {
        if (messages.isEmpty()) return;

        List<String> entry;
        if (randomOrder) {
            int pick = ThreadLocalRandom.current().nextInt(messages.size());
            // avoid repeating the previous message when there is a choice
            if (messages.size() > 1 && pick == nextIndex) pick = (pick + 1) % messages.size();
            nextIndex = pick;
            entry = messages.get(pick);
        } else {
            entry = messages.get(nextIndex);
            // Wraps around, so with 3 entries the index after 2 is 0.
            nextIndex = (nextIndex + 1) % messages.size();
        }

        // Placeholders are replaced before the ampersand codes are parsed, so the player counts
        // are read at send time.
        String joined = String.join("\n", entry)
                .replace("{online}", String.valueOf(Bukkit.getOnlinePlayers().size()))
                .replace("{max}", String.valueOf(Bukkit.getMaxPlayers()));

        getServer().sendMessage(LEGACY.deserialize(joined));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("tidycast.reload")) {
                sender.sendMessage(Component.text("You don't have permission to do that.", NamedTextColor.RED));
                return true;
            }
            // The config is reloaded before loadSettings reads it. The old task is cancelled
            // before startTask, so two timers never run at once.
            reloadConfig();
            loadSettings();
            if (task != null) task.cancel();
            startTask();
            sender.sendMessage(Component.text(
                    "TidyCast reloaded — " + messages.size() + " message(s), every " + intervalSeconds + "s.",
                    NamedTextColor.GREEN));
            return true;
        }
        sender.sendMessage(Component.text("Usage: /tidycast reload", NamedTextColor.YELLOW));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Matches the typed prefix case-insensitively, so an empty argument also suggests reload.
        if (args.length == 1 && "reload".startsWith(args[0].toLowerCase(Locale.ROOT))) {
            return List.of("reload");
        }
        return List.of();
    }
}
