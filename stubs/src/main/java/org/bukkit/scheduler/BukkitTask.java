// Stand-in for the Bukkit API type of this name, which no registry here serves: the plug-in calls none of its members.
package org.bukkit.scheduler;

public interface BukkitTask {
}
