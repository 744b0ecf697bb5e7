// Stand-in for bStats' client, whose service can't be reached: it sends nothing.
package no.solsavia.tidycast.libs.bstats.bukkit;

import no.solsavia.tidycast.libs.bstats.charts.SimplePie;
import org.bukkit.plugin.java.JavaPlugin;

public record Metrics(JavaPlugin plugin, int serviceId) {
    public void addCustomChart(SimplePie chart) {}
}
