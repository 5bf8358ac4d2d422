// Stand-in for a block of the flat world, which is also its own state, a sign's when it is one.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

final class StandInBlock implements Block, Sign {
    private final FlatWorld world;
    private final int x;
    private final int y;
    private final int z;
    private final String[] signLines = {"", "", "", ""};

    StandInBlock(FlatWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Block getRelative(BlockFace face) {
        return new StandInBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public Material getType() {
        Material set = world.setBlocks.get(where());
        return set != null ? set : y >= 0 && y < 64 ? Material.STONE : Material.AIR;
    }

    @Override
    public void setType(Material type) {
        world.setBlocks.put(where(), type);
        world.server.print("block at " + where() + " set to " + type);
    }

    /**
     * Returns the block itself, a Sign whatever its type; in Bukkit the state is a snapshot, and a
     * Sign only for a sign block.
     */
    @Override
    public BlockState getState() {
        return this;
    }

    @Override
    public void setLine(int index, String line) {
        signLines[index] = line;
    }

    @Override
    public boolean update() {
        world.server.print("sign at " + where() + ": " + String.join(" | ", signLines));
        return true;
    }

    private String where() {
        return x + ", " + y + ", " + z;
    }
}
