// Stand-in for Paper.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
