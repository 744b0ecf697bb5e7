/*
 * Fetches a Modrinth project's version list on a background thread and completes with the first
 * version_number that differs from the plugin's own version, or with null. The API base URL comes
 * from the modrinth.api system property when set, which the test points at a bundled resource.
 */
package no.solsavia.tidycast.libs.common.update;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

public final class ModrinthUpdateChecker {

    /**
     * Scans the raw JSON text without parsing it, so the first match in the response is taken as
     * the latest version.
     */
    private static final Pattern VERSION = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private ModrinthUpdateChecker() {
    }

    public static CompletableFuture<String> check(JavaPlugin plugin, String slug) {
        String api = System.getProperty("modrinth.api", "https://api.modrinth.com/v2");
        // supplyAsync without an executor runs on the common ForkJoinPool, so the caller is never
        // blocked.
        return CompletableFuture.supplyAsync(() -> {
            try (InputStream in = new URL(api + "/project/" + slug + "/version").openStream()) {
                Matcher latest = VERSION.matcher(new String(in.readAllBytes()));
                // No match, or a match equal to the plugin's version, falls through and yields
                // null.
                if (latest.find() && !latest.group(1).equals(plugin.getDescription().getVersion())) {
                    plugin.getLogger().info("New version " + latest.group(1) + ": https://modrinth.com/plugin/" + slug);
                    return latest.group(1);
                }
            } catch (Exception e) {
                // Failures are logged and swallowed, so the future completes with null instead of
                // exceptionally.
                plugin.getLogger().warning("Update check failed: " + e);
            }
            return null;
        });
    }
}
