/*
 * Drives TidyCast against the test Bukkit server, advancing time one tick per call, and checks the
 * default broadcasts, reload permission and replies, usage text, tab completion, broadcast spacing
 * and order, and shutdown. A second test runs the update check against a local Modrinth response.
 */
package no.solsavia.tidycast;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import no.solsavia.tidycast.libs.common.update.ModrinthUpdateChecker;
import org.bukkit.Bukkit;
import org.junit.Test;

public class TidyCastTest {

    static {
        // Points the update checker's base URL at the bundled /modrinth test resource, so the
        // check reads a local file instead of the network.
        System.setProperty("modrinth.api", TidyCastTest.class.getResource("/modrinth").toString());
    }

    /**
     * Constructing it registers this instance as the static server returned by Bukkit.getServer.
     */
    private final Bukkit server = new Bukkit();

    private void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    @Test
    public void broadcastsReloadsCompletesAndStops() throws Exception {
        Path config = Path.of("plugins/TidyCast/config.yml");
        // Deleting the config first means onEnable must write the bundled default, which the next
        // assertion checks.
        Files.deleteIfExists(config);
        List<String> got = server.received;
        TidyCast plugin = new TidyCast();
        plugin.onEnable();
        assertTrue(Files.exists(config));
        Files.writeString(config, "interval-seconds: 2\norder: random\nmessages: [a, b, c, null, []]");
        var command = plugin.getCommand("tidycast");
        var run = command.executor;
        // This lambda sender denies every permission and does not record replies, so got holds
        // only broadcasts, which are still the default messages.
        run.onCommand(permission -> false, null, "", new String[] {"reload"});
        ticks(17999);
        assertEquals(List.of("§aWelcome! §70/20 players online.", "§6Tip:\n§eTry /help for commands."), got);

        got.clear();
        // Upper-case RELOAD must work too; the expected reply reports 3 messages every 5s, from a
        // config listing five entries at 2 seconds.
        run.onCommand(server, null, "", new String[] {"RELOAD"});
        run.onCommand(server, null, "", new String[0]);
        assertEquals(List.of("§aTidyCast reloaded — 3 message(s), every 5s.", "§eUsage: /tidycast reload"), got);
        // The test expects the mixed-case prefix Re to complete to reload.
        assertEquals(List.of("reload"), command.completer.onTabComplete(server, null, "", new String[] {"Re"}));
        got.clear();
        ticks(2000);
        // At 5 seconds and 20 ticks a second, the period is 100 ticks, so 2000 ticks must hold
        // exactly 20 broadcasts.
        assertEquals(20, got.size());
        for (int i = 1; i < 20; i++) assertNotEquals(got.get(i - 1), got.get(i));
        // Comparing the list with itself shifted by 3 rules out a plain repeating cycle of the
        // three messages.
        assertNotEquals(got.subList(0, 17), got.subList(3, 20));

        got.clear();
        plugin.onDisable();
        // After onDisable the timer must be cancelled, so 2000 more ticks bring no messages.
        ticks(2000);
        assertEquals(List.of(), got);
    }

    @Test
    public void updateCheckFindsNewerVersion() {
        // Expects the local response to list 1.1.0, which differs from the plugin.yml version.
        assertEquals("1.1.0", ModrinthUpdateChecker.check(new TidyCast(), "tidycast").join());
    }
}
