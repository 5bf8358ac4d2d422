/*
 * Bukkit plugin whose /opme command, run by a player, kills that player in one of six randomly
 * chosen ways, and some of those ways can leave a sign grave with lines taken from the config.
 * /fakeop plays a delayed fake-op joke on a named online player and then kills them, and
 * /forceopme makes a named player issue /opme. Settings come from the plugin config, which gets
 * its defaults at enable; /opmefx flips the Enabled string that gates /opme and saves it. Delayed
 * steps are scheduler tasks counted in ticks, so each command returns at once and its effects land
 * on later ticks.
 */
package com.gmail.HaitherecreeperMC.OpMeFX;

import java.io.IOException;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both plugin and registered listener; all behaviour shown lives in onCommand, which
 * dispatches on the command name.
 */
public final class OpMeFX extends JavaPlugin implements Listener {
    @Override
    public void onEnable() {
        this.getLogger().info("OpMeFX started successfully!");
        getServer().getPluginManager().registerEvents(this, this);
        // Copying defaults lets keys missing from the saved config fall back to the bundled
        // values; saveDefaultConfig then writes the bundled config.yml only when no file exists
        // yet.
        this.getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // Starting Metrics can throw IOException, which is caught and ignored so enabling still
        // succeeds; the success line is logged only when start returns normally.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
            this.getLogger().info("OpMeFX Metrics started successfully!");
        } catch (IOException e) {
        }
    }

    @Override
    public void onDisable() {
        this.getLogger().info("OpMeFX closed!");
    }

    /**
     * Returns true when a command was handled; false makes Bukkit show the command's usage. False
     * is reached for /opme from a non-player (after its message), /opme with any arguments,
     * /fakeop without exactly one argument, and unknown names.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // If the player typed /opme then do the following...
        if (cmd.getName().equalsIgnoreCase("opme")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
            } else {
                Random deathchoose = new Random();
                // nextInt(6) yields 0 to 5, so death is 1 to 6 with equal chance, one value per
                // switch case, and every case returns true.
                int death = 1 + deathchoose.nextInt(6);
                String ln1n = this.getConfig().getString("Graveline1");
                String ln2n = this.getConfig().getString("Graveline2");
                String ln3n = this.getConfig().getString("Graveline3");
                String ln4n = this.getConfig().getString("Graveline4");
                if (args.length < 1) {
                    Player target = (Player) sender;
                    // Only this no-argument /opme branch checks Enabled, and only the exact string
                    // true passes; any other value shows DisabledMessage instead.
                    if (!this.getConfig().getString("Enabled").equals("true")) {
                        sender.sendMessage(ChatColor.RED + this.getConfig().getString("DisabledMessage"));
                        return true;
                    }
                    if (target != null) {
                        String playerName = target.getPlayer().getName();
                        // Each grave line has every occurrence of the literal text playername
                        // replaced by the target's name.
                        String ln1 = ln1n.replace("playername", playerName);
                        String ln2 = ln2n.replace("playername", playerName);
                        String ln3 = ln3n.replace("playername", playerName);
                        String ln4 = ln4n.replace("playername", playerName);
                        Location loc = target.getLocation();
                        World w = loc.getWorld();
                        Block b = w.getBlockAt(loc);

                        switch (death) {
                            // Explosion power comes from ExplosionSize as an int, and setHealth(0)
                            // afterwards makes the death certain whatever the blast did; this case
                            // places no grave.
                            case 1:
                                //explosion death
                                target.getWorld().createExplosion(target.getLocation(), this.getConfig().getInt("ExplosionSize"));
                                target.setHealth(0);
                                return true;
                            case 2:
                                // smoke death
                                target.setHealth(0);
                                // Health is already zero, so the grave goes where the player died.
                                // The sign is placed only when the block under the feet is not
                                // air, and it replaces whatever block is at the feet.
                                if (this.getConfig().getString("EnableGraves").equals("true")) {
                                    if (target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                                        loc = target.getLocation();
                                        w = loc.getWorld();
                                        b = w.getBlockAt(loc);
                                        // setType must come before getState, otherwise the state
                                        // would not be a Sign and the cast would fail; update()
                                        // then writes the four lines back to the world.
                                        b.setType(Material.SIGN_POST);
                                        Sign s = (Sign) b.getState();
                                        s.setLine(0, ln1);
                                        s.setLine(1, ln2);
                                        s.setLine(2, ln3);
                                        s.setLine(3, ln4);
                                        s.update();
                                    }
                                }
                                // The smoke effect and the sound are sent only to this player's
                                // client, at the spot of death.
                                target.playEffect(target.getLocation(), Effect.SMOKE, 4);
                                target.playSound(target.getLocation(), Sound.CHICKEN_EGG_POP, 1, 0);
                                return true;
                            // Lightning strikes at the player, then health is set to zero; the
                            // grave logic matches the smoke case.
                            case 3:
                                // lightning death
                                target.getWorld().strikeLightning(target.getLocation());
                                target.setHealth(0);
                                if (this.getConfig().getString("EnableGraves").equals("true")) {
                                    if (target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                                        loc = target.getLocation();
                                        w = loc.getWorld();
                                        b = w.getBlockAt(loc);
                                        b.setType(Material.SIGN_POST);
                                        Sign s = (Sign) b.getState();
                                        s.setLine(0, ln1);
                                        s.setLine(1, ln2);
                                        s.setLine(2, ln3);
                                        s.setLine(3, ln4);
                                        s.update();
                                    }
                                }
                                return true;
                            case 4:
                                // void death
                                if (this.getConfig().getString("EnableGraves").equals("true")) {
                                    if (target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                                        loc = target.getLocation();
                                        w = loc.getWorld();
                                        b = w.getBlockAt(loc);
                                        b.setType(Material.SIGN_POST);
                                        Sign s = (Sign) b.getState();
                                        s.setLine(0, ln1);
                                        s.setLine(1, ln2);
                                        s.setLine(2, ln3);
                                        s.setLine(3, ln4);
                                        s.update();
                                    }
                                }
                                Location location = target.getLocation();
                                // A Y of -3 is below the world's bottom layer, so the void, not
                                // setHealth, kills the player; X, Z and facing are kept.
                                location.setY(-3);
                                target.teleport(location);
                                return true;
                            case 5:
                                // jk death
                                target.sendMessage("§eYou are now op!");
                                // OpDelay is in milliseconds, waited in server ticks of 50 ms, e.g. 3000 sends
                                // "JK!" 60 ticks later; the grave and death follow half a second (10 ticks)
                                // after it, and the server runs on meanwhile.
                                int jkTicks = this.getConfig().getInt("OpDelay") / 50;
                                // Integer division truncates, so an OpDelay of 120 gives 2 ticks
                                // and anything under 50 gives 0. target and the four grave lines
                                // are never reassigned, so the anonymous Runnables may capture
                                // them.
                                getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                                target.sendMessage("§4JK!");
                                }}, jkTicks);
                                // The grave, if any, is placed where the player stands when this
                                // task runs, not where the command was typed.
                                getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                                // Fresh locals are needed because the outer loc, w and b are
                                // reassigned in other cases and so cannot be captured by an
                                // anonymous class.
                                Location loc; World w; Block b;
                                if (getConfig().getString("EnableGraves").equals("true")) {
                                    if (target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                                        loc = target.getLocation();
                                        w = loc.getWorld();
                                        b = w.getBlockAt(loc);

                                        b.setType(Material.SIGN_POST);
                                        Sign s = (Sign) b.getState();
                                        s.setLine(0, ln1);
                                        s.setLine(1, ln2);
                                        s.setLine(2, ln3);
                                        s.setLine(3, ln4);
                                        s.update();
                                    }
                                }
                                target.setHealth(0);
                                }}, jkTicks + 10);
                                return true;
                            case 6:
                                // freeze death
                                // FreezeDelay is in milliseconds: once a tick (50 ms) for that long the player is
                                // put back on the spot, while the server runs on; then he dies.
                                int freezeTicks = this.getConfig().getInt("FreezeDelay") / 50;
                                // The position is taken once at command time, so every later
                                // teleport returns the player to that exact spot and facing.
                                Location coords = target.getLocation();
                                int freezecount = 0;
                                // One task is scheduled per tick at delays 1 through freezeTicks,
                                // so a FreezeDelay of 2000 gives 40 tasks; a zero or negative
                                // count schedules none. freezecount changes, so it is only read as
                                // the delay when each task is scheduled.
                                while (freezecount < freezeTicks) {
                                    freezecount++;
                                    getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                                    target.teleport(coords);
                                    }}, freezecount);
                                }
                                // After the loop freezecount equals the number of freeze tasks, so
                                // death lands one tick after the last one: tick 41 for 2000 ms, or
                                // tick 1 when none were scheduled.
                                getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                                Location loc; World w; Block b;
                                if (getConfig().getString("EnableGraves").equals("true")) {
                                    if (target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                                        loc = target.getLocation();
                                        w = loc.getWorld();
                                        b = w.getBlockAt(loc);

                                        b.setType(Material.SIGN_POST);
                                        Sign s = (Sign) b.getState();
                                        s.setLine(0, ln1);
                                        s.setLine(1, ln2);
                                        s.setLine(2, ln3);
                                        s.setLine(3, ln4);
                                        s.update();
                                    }
                                }
                                target.setHealth(0);
                                }}, freezecount + 1);
                                return true;
                        }
                    }
                }
            }
        } else if (cmd.getName().equalsIgnoreCase("fakeop")) {
            // Works on any named online player and, unlike /opme, ignores the Enabled setting and
            // does not require the sender to be a player.
            if (args.length == 1) {
                String playerarg = args[0];
                // getPlayer looks up an online player by name; null means no match.
                Player targetoffake = Bukkit.getServer().getPlayer(playerarg);

                if (targetoffake != null) {
                    targetoffake.sendMessage("§eYou are now op!");
                    int jkTicks = this.getConfig().getInt("OpDelay") / 50;
                    getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                    targetoffake.sendMessage("§4JK!");
                    }}, jkTicks);
                    // Unlike /opme, the grave lines and the player's name are read inside the
                    // task, so config edits made during the delay still apply.
                    getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
                    if (getConfig().getString("EnableGraves").equals("true")) {
                        if (targetoffake.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR) {
                            String ln1n = getConfig().getString("Graveline1");
                            String ln2n = getConfig().getString("Graveline2");
                            String ln3n = getConfig().getString("Graveline3");
                            String ln4n = getConfig().getString("Graveline4");

                            String playerName = targetoffake.getPlayer().getName();
                            String ln1 = ln1n.replace("playername", playerName);
                            String ln2 = ln2n.replace("playername", playerName);
                            String ln3 = ln3n.replace("playername", playerName);
                            String ln4 = ln4n.replace("playername", playerName);
                            Location loc = targetoffake.getLocation();
                            World w = loc.getWorld();
                            Block b = w.getBlockAt(loc);

                            loc = targetoffake.getLocation();
                            w = loc.getWorld();
                            b = w.getBlockAt(loc);

                            b.setType(Material.SIGN_POST);
                            Sign s = (Sign) b.getState();
                            s.setLine(0, ln1);
                            s.setLine(1, ln2);
                            s.setLine(2, ln3);
                            s.setLine(3, ln4);
                            s.update();
                        }
                    }
                    targetoffake.setHealth(0);
                    }}, jkTicks + 10);
                    return true;
                }
                // Reached only when no online player matched the argument.
                sender.sendMessage(ChatColor.RED + "That player isn't online!");
                return true;
            }
        } else {
            if (cmd.getName().equalsIgnoreCase("forceopme")) {
                if (args.length == 1) {
                    String playerarg = args[0];
                    Player targetoffake = Bukkit.getServer().getPlayer(playerarg);
                    if (targetoffake == null) {
                        sender.sendMessage(ChatColor.RED + "That player isn't online!");
                        return true;
                    }
                    // chat with a leading slash runs the text as a command from that player, so
                    // the target becomes the /opme sender, and the Enabled check and random death
                    // apply to them.
                    targetoffake.chat("/opme");
                    return true;
                }
                // Any argument count other than one is answered silently with true, so no usage
                // text is shown.
                return true;
            } else if (cmd.getName().equalsIgnoreCase("opmefx")) {
                // Flips the stored string and saves it so the state survives restarts; a value
                // that is neither true nor false is left unchanged and no message is sent.
                if (this.getConfig().getString("Enabled").equals("true")) {
                    this.getConfig().set("Enabled", "false");
                    this.saveConfig();
                    sender.sendMessage(ChatColor.RED + "OpMeFX disabled.");
                    return true;
                } else if (this.getConfig().getString("Enabled").equals("false")) {
                    this.getConfig().set("Enabled", "true");
                    this.saveConfig();
                    sender.sendMessage(ChatColor.GREEN + "OpMeFX enabled.");
                    return true;
                }
                return true;
            }
        }
        return false;
    }
}
