// Stand-in for the Bukkit API type of this name, which no registry here serves: only what the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Block getRelative(BlockFace face);

    Material getType();

    void setType(Material type);

    BlockState getState();
}
