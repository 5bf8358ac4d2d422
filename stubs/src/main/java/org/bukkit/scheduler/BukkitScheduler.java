// Stand-in for the Bukkit API type of this name, which no registry here serves: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the server's main thread once the given number of ticks (50 ms each) has passed. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
