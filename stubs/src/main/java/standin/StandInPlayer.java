// Stand-in for an online player, with his inventory; he comes online standing at 0.5, 64, 0.5.
package standin;

import java.util.HashMap;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private double x = 0.5;
    private double y = 64;
    private double z = 0.5;
    private final PlayerInventory inventory = new PlayerInventory() {
        @Override
        public void clear() {
            server.print("inventory of " + name + " cleared");
        }

        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            for (ItemStack item : items) {
                server.print(name + " got " + item.getAmount() + " " + item.getType());
            }
            return new HashMap<>();
        }
    };

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("message to " + name + ": " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Player getPlayer() {
        return this;
    }

    @Override
    public Location getLocation() {
        return new Location(server.world, x, y, z);
    }

    @Override
    public World getWorld() {
        return server.world;
    }

    /**
     * Only prints the value: nothing stops health below 0 or above the maximum, and 0 does not
     * kill, unlike Bukkit.
     */
    @Override
    public void setHealth(double health) {
        server.print("health of " + name + " set to " + health);
    }

    @Override
    public boolean teleport(Location location) {
        x = location.getX();
        y = location.getY();
        z = location.getZ();
        server.print(name + " teleported to " + StandInServer.where(location));
        return true;
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        server.print("effect " + effect + " for " + name + " at " + StandInServer.where(location));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("sound " + sound + " for " + name + " at " + StandInServer.where(location));
    }

    @Override
    public void chat(String message) {
        if (message.startsWith("/")) {
            server.dispatch(this, message.substring(1));
        } else {
            server.print("<" + name + "> " + message);
        }
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }
}
