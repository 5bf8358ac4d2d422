/*
 * A Bukkit plugin that answers four commands with prank deaths. onCommand picks a branch by
 * command name. "opme" rolls a number from 1 to 6 and kills the sending player in one of six ways.
 * "fakeop" runs the delayed fake-op death on a named online player, "forceopme" makes a named
 * player type "/opme", and "opmefx" flips the "Enabled" config value between "true" and "false".
 * Config values set the grave sign lines, explosion size, delays and switches, and several
 * outcomes leave a sign grave where the player stands. Delayed steps are queued on the server
 * scheduler, so they run after onCommand has returned.
 */
package com.gmail.haitherecreepermc.opmefx;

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
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import com.gmail.HaitherecreeperMC.OpMeFX.Metrics;

public final class opmefx extends JavaPlugin implements Listener {

	/**
	 * Registers this object as its own listener and merges default config values. It writes the
	 * bundled config.yml if none exists, then constructs and starts Metrics. An IOException there
	 * is swallowed, so the plugin stays enabled without metrics.
	 */
	@Override
	public void onEnable() {
		this.getLogger().info("OpMeFX started successfully!");
		getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		try{
    		Metrics metrics = new Metrics(this);
    		metrics.start();
    		this.getLogger().info("OpMeFX Metrics started successfully!");
    	}catch(IOException e){
    		//Nothing
    	}
	}
	
	
	@Override
	public void onDisable() {
		this.getLogger().info("OpMeFX closed!");
	}

	
	/**
	 * Returns false, which Bukkit answers with the command's usage text, whenever a branch falls
	 * through. That happens for an unknown name, opme from the console or with any argument, and
	 * fakeop without exactly one argument.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) { 

		//opme
		if(cmd.getName().equalsIgnoreCase("opme")) {
			if(!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
			} else {
				// nextInt(6) yields 0 to 5, so death is uniform over 1 to 6, and each value
				// selects one case of the switch below.
				Random deathchoose = new Random();
							int death = 1 + deathchoose.nextInt(6);
							//Define grave lines
					    	String ln1n = getConfig().getString("Graveline1");
					    	String ln2n = getConfig().getString("Graveline2");
					    	String ln3n = getConfig().getString("Graveline3");
					    	String ln4n = getConfig().getString("Graveline4");
					    	// Only the no-argument form acts; with any argument the branch falls
					    	// through to return false.
					    	if (args.length < 1) {
					    		Player target = (Player)sender;
					    		
					    		// Enabled is compared as text, so only the exact string true lets
					    		// the command run; anything else sends DisabledMessage.
					    		if(!(getConfig().getString("Enabled").equals("true"))){
					    			sender.sendMessage(ChatColor.RED + getConfig().getString("DisabledMessage"));
					    			return true;
					    		}
					    		if(target != null) {
					    			//Define graves
							    	String n = target.getPlayer().getName();
							    	// Every occurrence of the token playername is replaced, so a
							    	// Graveline1 of "R.I.P. playername" for player Alex becomes
							    	// "R.I.P. Alex".
							    	String ln1 = ln1n.replace("playername", n);
							    	String ln2 = ln2n.replace("playername", n);
							    	String ln3 = ln3n.replace("playername", n);
							    	String ln4 = ln4n.replace("playername", n);
					    			Location loc = target.getLocation();
							    	World w = loc.getWorld();
							    	Block b = w.getBlockAt(loc);
							    	
							    	switch ( death )
										{
										case 1:
											// Explosion power comes from ExplosionSize as a whole
											// number; health is then set to 0, so the player dies
											// even if the blast leaves him alive.
											target.getWorld().createExplosion(target.getLocation(), this.getConfig().getInt("ExplosionSize"));
											target.setHealth(0);
											return true;
										case 2:
											//Attempt to spawn sign on location
											target.setHealth(0);
											if(getConfig().getString("EnableGraves").equals("true")){
												// A grave is placed only when the block under the
												// feet is not air. Setting the type replaces
												// whatever block fills the player's own position.
												if(target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
													loc = target.getLocation();
											    	w = loc.getWorld();
											    	b = w.getBlockAt(loc);
											    	b.setType(Material.SIGN_POST);
											    	// The state is cast to Sign only after the type
											    	// became SIGN_POST; update() writes the four lines
											    	// into the world.
											    	Sign s = (Sign) b.getState();
											    	s.setLine(0, ln1);
											    	s.setLine(1, ln2);
											    	s.setLine(2, ln3);
											    	s.setLine(3, ln4);
											    	s.update();
												}
											}
											//Particle effect thing
											target.playEffect(target.getLocation(), Effect.SMOKE, 4);
											target.playSound(target.getLocation(), Sound.CHICKEN_EGG_POP, 1, 0);
											return true;
										case 3:
											target.getWorld().strikeLightning(target.getLocation());
											target.setHealth(0);
											//Attempt to spawn sign on location
											if(getConfig().getString("EnableGraves").equals("true")){
												if(target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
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
											//spawn sign on location
											if(getConfig().getString("EnableGraves").equals("true")){
												// The grave is placed before the teleport, so it
												// stands where the player was, not where he lands.
												if(target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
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
											//Drop the player below the world
											Location location=target.getLocation(); 
											// Only Y changes, so X and Z are kept and the player
											// is sent below the world floor into the void.
											location.setY(-3); 
											//Potato mode
											if(getConfig().getString("PotatoMode").equals("true")){    
												// After clearing, 36 stacks of 64 are added, one per
												// main inventory slot, 2304 potatoes in all.
												target.getInventory().clear();
										    	int counter = 0;
											    while(counter < 36) {
											    	target.getInventory().addItem(new ItemStack(Material.POTATO_ITEM,64));
											        counter++;
											    }
											}
											//teleport
											target.teleport(location);
											return true;
										case 5:
											target.sendMessage("\u00a7eYou are now op!");
											// OpDelay is read in milliseconds and waited in server ticks of 50 ms, so
											// 2000 sends the "JK!" line 40 ticks later; the grave and death follow half a
											// second (10 ticks) after it, while the server runs on.
											int jkTicks = this.getConfig().getInt("OpDelay") / 50;
											getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
											target.sendMessage("\u00a74JK!");
											}}, jkTicks);
											// The outer loc, w and b are reassigned in other
											// cases, so they are not effectively final and cannot
											// be used in the task. It declares its own locals
											// while capturing target and ln1 to ln4.
											getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
											Location loc; World w; Block b;
											// Air below is checked when the task runs, at the
											// player's position then, not where the command was
											// typed.
											if(getConfig().getString("EnableGraves").equals("true")){
												if(target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
													//Attempt to spawn sign on location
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
												//Freeze stuff
												// FreezeDelay is read in milliseconds: once a tick (50 ms) for that long the
												// player is put back on the spot, while the server runs on; then he dies.
												int freezeTicks = this.getConfig().getInt("FreezeDelay") / 50;
												Location coords=target.getLocation();
												// Example: FreezeDelay 3000 gives 60 ticks, so tasks
												// at ticks 1 through 60 each put the player back on
												// coords, and death follows at tick 61. Below 50 no
												// freeze task is queued and death comes at tick 1.
												int freezecount = 0;
												while(freezecount < freezeTicks){
													freezecount++;
													getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
													target.teleport(coords);
													}}, freezecount);
												}
												// After the loop freezecount equals freezeTicks, so
												// this task runs one tick after the last freeze
												// teleport.
												getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
												Location loc; World w; Block b;
												//Attempt to spawn sign on location
												if(getConfig().getString("EnableGraves").equals("true")){
													if(target.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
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
			}else if(cmd.getName().equalsIgnoreCase("fakeop")){
				if(args.length == 1) {
					String playerarg = args[0];
					// getPlayer returns null when no online player matches the argument, which
					// leads to the error reply below.
					Player targetoffake = Bukkit.getServer().getPlayer(playerarg);
					if(targetoffake != null){
						targetoffake.sendMessage("\u00a7eYou are now op!");
						// "JK!" follows OpDelay milliseconds later, counted in ticks of 50 ms, and the
						// grave and death half a second (10 ticks) after it.
						int jkTicks = this.getConfig().getInt("OpDelay") / 50;
						getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
						targetoffake.sendMessage("\u00a74JK!");
						}}, jkTicks);
						// Grave lines are read from config when the task runs, so the values in
						// effect at that moment are used.
						getServer().getScheduler().runTaskLater(this, new Runnable() { public void run() {
						//Define grave lines
						if(getConfig().getString("EnableGraves").equals("true")){
							if(targetoffake.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR ) {
								String ln1n = getConfig().getString("Graveline1");
		    			    	String ln2n = getConfig().getString("Graveline2");
		    			    	String ln3n = getConfig().getString("Graveline3");
		    			    	String ln4n = getConfig().getString("Graveline4");
		    			    	
		    			    	//Define graves
		    			    	String n = targetoffake.getPlayer().getName();
		    			    	String ln1 = ln1n.replace("playername", n);
		    			    	String ln2 = ln2n.replace("playername", n);
		    			    	String ln3 = ln3n.replace("playername", n);
		    			    	String ln4 = ln4n.replace("playername", n);
		    					Location loc = targetoffake.getLocation();
		    			    	World w = loc.getWorld();
		    			    	Block b = w.getBlockAt(loc);
		    			    	
		  								//Attempt to spawn sign on location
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
							// Death happens whether or not a grave was placed.
							targetoffake.setHealth(0);
							}}, jkTicks + 10);
							return true;
					}
					sender.sendMessage(ChatColor.RED + "That player isn't online!");
					return true;
			}
				
			}else if(cmd.getName().equalsIgnoreCase("forceopme")){
				if(args.length == 1) {
					String playerarg = args[0];
					Player targetoffake = Bukkit.getServer().getPlayer(playerarg);
					if(targetoffake != null){
						//Forceopme it
						targetoffake.chat("/opme");
					}else{
						sender.sendMessage(ChatColor.RED + "That player isn't online!");
					}
				}
			// True is returned even with the wrong argument count, so no usage text is shown.
			return true;
				
			}else if(cmd.getName().equalsIgnoreCase("opmefx")){
				//Enable or disable command
				if(getConfig().getString("Enabled").equals("true")){
					getConfig().set("Enabled", "false");
					saveConfig();
					sender.sendMessage(ChatColor.RED + "OpMeFX disabled.");
	    		}else if(getConfig().getString("Enabled").equals("false")){
	    			getConfig().set("Enabled", "true");
	    			saveConfig();
	    			sender.sendMessage(ChatColor.GREEN + "OpMeFX enabled.");
	    		}
					return true;
								}
								return false; 
							}
}
