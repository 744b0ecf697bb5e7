// Stand-in for bStats' pie chart.
package no.solsavia.tidycast.libs.bstats.charts;

import java.util.concurrent.Callable;

public record SimplePie(String chartId, Callable<String> value) {
}
