// Stand-in for the Bukkit API type of this name, which no registry here serves: only what the plug-in calls.
package org.bukkit.block;

public interface BlockState {
    boolean update();
}
