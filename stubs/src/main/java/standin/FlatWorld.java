// Stand-in for a Minecraft world: flat, solid ground where 0 <= y < 64 and air elsewhere, except where a block was set.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;

final class FlatWorld implements World {
    final StandInServer server;
    final Map<String, Material> setBlocks = new HashMap<>();

    FlatWorld(StandInServer server) {
        this.server = server;
    }

    @Override
    public Block getBlockAt(Location location) {
        return new StandInBlock(this, (int) Math.floor(location.getX()), (int) Math.floor(location.getY()),
                (int) Math.floor(location.getZ()));
    }

    /**
     * Only prints a line here: no block breaks and no one is hurt, unlike a Bukkit server.
     */
    @Override
    public boolean createExplosion(Location location, float power) {
        server.print("explosion at " + StandInServer.where(location) + " power " + power);
        return true;
    }

    @Override
    public LightningStrike strikeLightning(Location location) {
        server.print("lightning at " + StandInServer.where(location));
        return new LightningStrike() {
        };
    }
}
