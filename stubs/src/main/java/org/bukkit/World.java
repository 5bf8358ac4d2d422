// Stand-in for the Bukkit API type of this name, which no registry here serves: only what the plug-in calls.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;

public interface World {
    Block getBlockAt(Location location);

    boolean createExplosion(Location location, float power);

    LightningStrike strikeLightning(Location location);
}
