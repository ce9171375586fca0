/*
 * Runs a Bukkit plugin that animates block gates. A player marks two corners with a wooden hoe,
 * /gcreate stores the box, delay, block material and world in save.yml, and /glinktoaction ties a
 * gate to the block marked by the left click. Opening or closing, by command or by right-clicking
 * a linked lever or wooden button, goes through OpenGate or CloseGate. These read the stored
 * corners and hand them to SetGateAnimation, which schedules a repeating task that rewrites one
 * horizontal layer per run: upward with air to open, downward with the stored material to close.
 * The running task id is kept per gate name, so a new animation cancels the old one, and the two
 * marked corners live in one pair of fields shared by every player.
 */
package belvevel.com.gmail;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.Button;
import org.bukkit.material.Lever;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
	
	/**
	 * Wraps save.yml, where every gate is a top-level section keyed by its name; it is null until
	 * onEnable, so commands and click handlers rely on enable having run.
	 */
	private DataConfig dataConfig = null;
	/**
	 * Last block left-clicked (location1) and right-clicked (location2) with a wooden hoe; shared
	 * by all players, so one player's click replaces the corner another player marked.
	 */
	private Location location1 = null, location2 = null;
	/**
	 * Gate name to the id of its running animation task; StopGateAnimation removes the entry when
	 * it cancels the task.
	 */
	Map<String, Integer> schedulerCollection = new HashMap<String, Integer>();
	
	@Override
	public void onEnable () {
		Vault.load(this);
		Vault.setupChat();
		Vault.setupEconomy();
		Vault.setupPermissions();
		dataConfig = new DataConfig(new File(getDataFolder(), "save.yml")); // initialise dataconfig (sauvegarde)
		// Registered after dataConfig exists, because the click handler looks gates up in it.
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@Override
	public void onDisable () {
		
	}
	
	@Override
	public boolean onCommand (CommandSender sender, Command command, String label, String [] args) {
		if(!(sender instanceof Player)) { // verifier si on est un joueur ou la console
			getLogger().info("Vous devez etre un joueur !");
			return true;
		}
		Player player = (Player) sender;
		// Each command block returns true once it has handled the call; a call whose arguments do
		// not match falls through to the final return false.
		if(command.getLabel().equalsIgnoreCase("gcreate")) {
			if(!Vault.permission.playerHas(player, "gates.create")) { // verifier si on a les droits
				player.sendMessage(ChatColor.RED + "Vous n'avez pas accees a cette commande !");
				return true;
			}
			if(location1 != null && location2 != null) { // verifier si on a selectonner une zone
				// Needs a name and a whole-number delay in seconds, as in /gcreate door 2; with
				// fewer arguments the call falls through to return false.
				if(args.length > 1 && args[1].matches("-?[0-9]+")) { // verifier si on a rentrer les arguments
					
					if(dataConfig.getConfig().contains(args[0])) { // verifier si la gate n'est pas deja dans la BDD
						player.sendMessage(ChatColor.RED + "Une porte avec le meme nom existe deja !");
						return true;
					}
					
					dataConfig.getConfig().createSection(args[0]); // section 1 (nom de la gate)
					dataConfig.getConfig().createSection(args[0] + ".pos1");
					// pos1 holds the upper row and pos2 the lower one, whichever corner was clicked first.
					dataConfig.getConfig().set(args[0] + ".pos1.x", location1.getX());
					dataConfig.getConfig().set(args[0] + ".pos1.y", Math.max(location1.getY(), location2.getY()));
					dataConfig.getConfig().set(args[0] + ".pos1.z", location1.getZ());
					dataConfig.getConfig().createSection(args[0] + ".pos2");
					dataConfig.getConfig().set(args[0] + ".pos2.x", location2.getX());
					dataConfig.getConfig().set(args[0] + ".pos2.y", Math.min(location1.getY(), location2.getY()));
					dataConfig.getConfig().set(args[0] + ".pos2.z", location2.getZ());
					dataConfig.getConfig().set(args[0] + ".delay", Long.parseLong(args[1]));
					// The block marked by the left click gives the material the gate is refilled
					// with on closing, so that corner should hold the gate's material at creation;
					// the world also comes from that corner.
					dataConfig.getConfig().set(args[0] + ".blocktype", location1.getBlock().getType().toString());
					dataConfig.getConfig().set(args[0] + ".world", location1.getWorld().getName());
					dataConfig.getConfig().createSection(args[0] + ".lever");
					// 999 on each lever coordinate marks the gate as not yet linked;
					// GetGateFromLever matches it only for a block clicked at exactly that
					// position.
					dataConfig.getConfig().set(args[0] + ".lever.x", 999);
					dataConfig.getConfig().set(args[0] + ".lever.y", 999);
					dataConfig.getConfig().set(args[0] + ".lever.z", 999);
					dataConfig.save();
					player.sendMessage(ChatColor.YELLOW + "Creation terminee");
					return true;
					
				}
			} else {
				player.sendMessage(ChatColor.RED + "Vous devez d'abord selectonner une zone");
				return true;
			}
		}
		
		if(command.getLabel().equalsIgnoreCase("gopen")) {
			if(!Vault.permission.playerHas(player, "gates.open")) { // verifier si on a les droits
				player.sendMessage(ChatColor.RED + "Vous n'avez pas accees a cette commande !");
				return true;
			}
			// Exactly one argument, the gate name; any other count falls through to return false.
			if(args.length == 1) { // verifier si on a rentrer les arguments
				
				if(!dataConfig.getConfig().contains(args[0])) {
					player.sendMessage(ChatColor.RED + "La gate n'existe pas !");
					return true; // la gate a ouvrir n'existe pas
				}
				
				player.sendMessage(ChatColor.YELLOW + "Ouverture en cours...");
				OpenGate(args[0]);
				return true;
				
			}
		}
		if(command.getLabel().equalsIgnoreCase("gsetdelay")) {
			if(!Vault.permission.playerHas(player, "gates.setdelay")) { // verifier si on a les droits
				player.sendMessage(ChatColor.RED + "Vous n'avez pas accees a cette commande !");
				return true;
			}
			if(args.length > 1 && args[1].matches("-?[0-9]+")) { // verifier si on a rentrer les arguments
				if(!dataConfig.getConfig().contains(args[0])) {
					player.sendMessage(ChatColor.RED + "La gate n'existe pas !");
					return true; // la gate a modifier n'existe pas
				}
				// Zero passes this check; only negative values are refused.
				if(Integer.parseInt(args[1]) < 0) {
					player.sendMessage(ChatColor.RED + "Le delay dois etre superieur a 0");
					return true;
				}
				player.sendMessage(ChatColor.YELLOW + "Modification terminee");
				// The new delay applies to the next animation started; a running task keeps the
				// period it was scheduled with.
				dataConfig.getConfig().set(args[0] + ".delay", Long.parseLong(args[1]));
				dataConfig.save();
				return true;
			}
		}
		
		if(command.getLabel().equalsIgnoreCase("glinktoaction")) {
			if(!Vault.permission.playerHas(player, "gates.linktoaction")) { // verifier si on a les droits
				player.sendMessage(ChatColor.RED + "Vous n'avez pas accees a cette commande !");
				return true;
			} else {
				// The lever is the block marked with the left click (location1), not the
				// right-click corner.
				if(location1 == null) {
					player.sendMessage(ChatColor.RED + "Vous devez d'abord selectonner un levier");
					return true;
				}
				if(args.length == 1) { // verifier si on a rentrer les arguments
					if(!dataConfig.getConfig().contains(args[0])) {
						player.sendMessage(ChatColor.RED + "La gate n'existe pas !");
						return true; // la gate a lier n'existe pas
					}
					player.sendMessage(ChatColor.YELLOW + "Modifcation terminee");
					// Stores the block coordinates that GetGateFromLever compares exactly against
					// a clicked lever or button; no world is stored with them.
					dataConfig.getConfig().set(args[0] + ".lever.x", location1.getX());
					dataConfig.getConfig().set(args[0] + ".lever.y", location1.getY());
					dataConfig.getConfig().set(args[0] + ".lever.z", location1.getZ());
					dataConfig.save();
					return true;
					
				}
			}
			
		}
		return false;
	}
	
	public void OpenGate (String gateName) {
		// GetGateFromLever returns an empty name for an unlinked lever or button, so clicking one
		// does nothing here.
		if(gateName.length() > 0) { // si le nom n'est pas vide
			getLogger().info(gateName + " openned");
			Player[] players = Bukkit.getOnlinePlayers(); // recuperer la liste des joueurs
			// A gate saved without its world uses the first online player's world. This needs at
			// least one player online.
			World world = Bukkit.getWorld(dataConfig.getConfig().getString(gateName + ".world", players[0].getWorld().getName()));
			Location position1 = new Location(world, dataConfig.getConfig().getDouble(gateName + ".pos1.x"), dataConfig.getConfig().getDouble(gateName + ".pos1.y"), dataConfig.getConfig().getDouble(gateName + ".pos1.z"));
			Location position2 = new Location(world, dataConfig.getConfig().getDouble(gateName + ".pos2.x"), dataConfig.getConfig().getDouble(gateName + ".pos2.y"), dataConfig.getConfig().getDouble(gateName + ".pos2.z"));
			// Opening always fills with air; the stored y order (pos1 above pos2) sets where the
			// animation starts and stops.
			SetGateAnimation(gateName, position1, position2, dataConfig.getConfig().getLong(gateName + ".delay"), true, Material.AIR);
		}
	}
	
	public void CloseGate (String gateName) {
		if(gateName.length() > 0) { // si le nom n'est pas vide
			getLogger().info(gateName + " closed");
			Player[] players = Bukkit.getOnlinePlayers(); // recuperer la liste des joueurs
			World world = Bukkit.getWorld(dataConfig.getConfig().getString(gateName + ".world", players[0].getWorld().getName()));
			Location position1 = new Location(world, dataConfig.getConfig().getDouble(gateName + ".pos1.x"), dataConfig.getConfig().getDouble(gateName + ".pos1.y"), dataConfig.getConfig().getDouble(gateName + ".pos1.z"));
			Location position2 = new Location(world, dataConfig.getConfig().getDouble(gateName + ".pos2.x"), dataConfig.getConfig().getDouble(gateName + ".pos2.y"), dataConfig.getConfig().getDouble(gateName + ".pos2.z"));
			// Closing refills with the material name saved at creation.
			SetGateAnimation(gateName, position1, position2, dataConfig.getConfig().getLong(gateName + ".delay"), false, Material.getMaterial(dataConfig.getConfig().getString(gateName + ".blocktype")));
		}
	}
	
	public void SetGateAnimation (final String gateName, final Location pos1, final Location pos2, long delay, boolean state, final Material block) {
		final World world = pos1.getWorld();
		// Cancels any animation still running for this gate, so opening and closing never run at
		// once on the same gate.
		StopGateAnimation(gateName);
		if(state) { // ouverture de la gate
			// Counts rows in the column at pos2's x and z, from the bottom row up to just below
			// the top row, that already hold air, so a partly opened gate resumes above them.
			// Example: pos2.y 64, pos1.y 67, rows 64 and 65 already air gives 2, and the first
			// layer cleared is 66.
			int movedRows = 0;
			for (int i = (int) pos2.getY(); i < pos1.getY(); i++) {
				if(world.getBlockAt(new Location(world, pos2.getX(), i, pos2.getZ())).getType() == block) {
					movedRows++;
				}
			}
			
			final int newPos = movedRows;
			
			// The task id returned by the scheduler is kept so StopGateAnimation can cancel it
			// later.
			schedulerCollection.put(gateName, getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				// Current layer, owned by this task alone; it starts at the first row still to
				// clear and rises by one each run.
				double line = pos2.getY() + newPos; 
				
				@Override
				public void run() {
					// Reaching the top row cancels the task, but this run still fills that row, so
					// the top is included. With pos2.y 64, pos1.y 67 and nothing open, runs clear
					// 64, 65, 66 and 67, then stop.
					if(line == pos1.getY()) {
						StopGateAnimation(gateName);
					}
					// remplir la ligne courante selon l'ordre des coordonnees x et z
					if(pos1.getX() < pos2.getX()) {
						if(pos1.getZ() < pos2.getZ()) {
							// The y loop runs exactly once, on the current layer; x and z bounds
							// include both corners, so x from 10 to 12 sets three columns.
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos1.getX(); x < pos2.getX() + 1; x++) {
									for (int z = (int) pos1.getZ(); z < pos2.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						} else {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos1.getX(); x < pos2.getX() + 1; x++) {
									for (int z = (int) pos2.getZ(); z < pos1.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						}
					} else {
						// Reached when pos1.x is not less than pos2.x, equal x included; equal z
						// values likewise take an else branch, and the range then covers that
						// single coordinate.
						if(pos2.getZ() < pos1.getZ()) {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos2.getX(); x < pos1.getX() + 1; x++) {
									for (int z = (int) pos2.getZ(); z < pos1.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						} else {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos2.getX(); x < pos1.getX() + 1; x++) {
									for (int z = (int) pos1.getZ(); z < pos2.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						}
					}
					
					line += 1; // monter la ligne de 1 bloc
				}
			}, delay * 20, delay * 20));
		} else { // fermeture de la gate
			// Same count as for opening, but against the closing material; the result is taken off
			// the top row to pick the first layer to fill.
			int movedRows = 0;
			for (int i = (int) pos2.getY(); i < pos1.getY(); i++) {
				if(world.getBlockAt(new Location(world, pos2.getX(), i, pos2.getZ())).getType() == block) {
					movedRows++;
				}
			}
			
			final int newPos = movedRows;
			
			schedulerCollection.put(gateName, getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				// Starts this many rows below the top and moves down. Example: pos1.y 67, pos2.y
				// 64, no row yet of the material: runs fill 67, 66, 65, then 64 and stop.
				double line = pos1.getY() - newPos; 
				
				@Override
				public void run() {
					// Cancelling happens before the fill, so the bottom row is still set in the
					// same run.
					if(line == pos2.getY()) {
						StopGateAnimation(gateName);
					}
					// remplir la ligne courante selon l'ordre des coordonnees x et z
					if(pos1.getX() < pos2.getX()) {
						if(pos1.getZ() < pos2.getZ()) {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos1.getX(); x < pos2.getX() + 1; x++) {
									for (int z = (int) pos1.getZ(); z < pos2.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						} else {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos1.getX(); x < pos2.getX() + 1; x++) {
									for (int z = (int) pos2.getZ(); z < pos1.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						}
					} else {
						if(pos2.getZ() < pos1.getZ()) {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos2.getX(); x < pos1.getX() + 1; x++) {
									for (int z = (int) pos2.getZ(); z < pos1.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						} else {
							for (int y = (int) line; y < line + 1; y++) {
								for (int x = (int) pos2.getX(); x < pos1.getX() + 1; x++) {
									for (int z = (int) pos1.getZ(); z < pos2.getZ() + 1; z++) {
										world.getBlockAt(new Location(world, x, y, z)).setType(block);
									}
								}
							}
						}
					}
					
					line -= 1; // descendre la ligne de 1 bloc
				}
			}, delay * 20, delay * 20));
		}
	}
	
	/**
	 * Does nothing when the gate has no task; it is also called from inside a task's own run to
	 * end that animation.
	 */
	public void StopGateAnimation (String gateName) {
		if(schedulerCollection.containsKey(gateName)) {
			int taskID = schedulerCollection.get(gateName);
			getServer().getScheduler().cancelTask(taskID);
			// Removing the entry lets containsKey tell whether the gate still has a running
			// animation.
			schedulerCollection.remove(gateName);
		}
	}
	
	public String GetGateFromLever (Location position) {
		// getKeys(true) returns every nested path, such as "door.pos1.x". The first dot-separated
		// part is the gate name, so each gate is checked several times.
		Set<String> noms = dataConfig.getConfig().getKeys(true);
		for (String s : noms) {
			String [] gateName = s.split("\\."); // charger le nom de la gate
			// Compares block coordinates exactly and ignores the world; the first gate whose lever
			// coordinates match wins, in the order getKeys returns the paths.
			if(dataConfig.getConfig().getDouble(gateName[0]+".lever.x") == position.getX() && dataConfig.getConfig().getDouble(gateName[0]+".lever.y") == position.getY() && dataConfig.getConfig().getDouble(gateName[0]+".lever.z") == position.getZ() ) {
				return gateName[0];
			}
		}
		// An empty name means no linked gate; OpenGate and CloseGate skip it.
		return "";
	}
	
	/**
	 * Returns the first gate whose box holds the target, shown when a corner is marked; the
	 * target's world is used and the stored world is ignored.
	 */
	public String GetGateFromPosition (Location targetPosition) {
		Set<String> noms = dataConfig.getConfig().getKeys(true);
		for (String s : noms) {
			String [] gateName = s.split("\\."); // charger le nom de la gate
			
			Location position1 = new Location(targetPosition.getWorld(), dataConfig.getConfig().getDouble(gateName[0]+".pos1.x"), dataConfig.getConfig().getDouble(gateName[0]+".pos1.y"), dataConfig.getConfig().getDouble(gateName[0]+".pos1.z"));
			Location position2 = new Location(targetPosition.getWorld(), dataConfig.getConfig().getDouble(gateName[0]+".pos2.x"), dataConfig.getConfig().getDouble(gateName[0]+".pos2.y"), dataConfig.getConfig().getDouble(gateName[0]+".pos2.z"));
			
			// Argument order matters: inArea needs the lower corner second and the upper corner
			// third, which is how gcreate stores pos2 and pos1.
			if(inArea(targetPosition, position2, position1)) {
				return gateName[0]; // si la position cible correspond
			}
		}
		return "";
	}
	
	/**
	 * Compares block coordinates: x and z match in either order of the two corners, but y only
	 * when the second argument is the lower corner. Example: corners (10,64,5) and (12,67,5)
	 * contain (11,65,5) but not (11,68,5).
	 */
	public boolean inArea(Location targetLocation, Location inAreaLocation1, Location inAreaLocation2) {
	    return (((targetLocation.getBlockX() >= inAreaLocation1.getBlockX() && targetLocation.getBlockX() <= inAreaLocation2.getBlockX()) || (targetLocation.getBlockX() <= inAreaLocation1.getBlockX() && targetLocation.getBlockX() >= inAreaLocation2.getBlockX()))
	                && ((targetLocation.getBlockZ() >= inAreaLocation1.getBlockZ() && targetLocation.getBlockZ() <= inAreaLocation2.getBlockZ()) || (targetLocation.getBlockZ() <= inAreaLocation1.getBlockZ() && targetLocation.getBlockZ() >= inAreaLocation2.getBlockZ())))
	                && (targetLocation.getBlockY() >= inAreaLocation1.getBlockY() && targetLocation.getBlockY() <= inAreaLocation2.getBlockY());
	}
	
	@EventHandler
	public void onPlayerInteract (PlayerInteractEvent e) {
		// A left click with a wooden hoe marks the first corner; cancelling the event stops the
		// click's normal effect on the block.
		if(e.getAction().equals(Action.LEFT_CLICK_BLOCK)) { // si on clic gauche
			Player p = e.getPlayer();
			ItemStack i = p.getItemInHand();
			if(i.getType().equals(Material.WOOD_HOE)) {
				location1 = e.getClickedBlock().getLocation();
				// The red prefix is the gate containing the clicked block, or empty when none
				// does.
				p.sendMessage(ChatColor.RED + GetGateFromPosition(location1) + " " + ChatColor.AQUA + "[Gauche] x : " + location1.getX() + " y : " + location1.getY() + " z : " + location1.getZ());
				e.setCancelled(true);
			}
		} else if(e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			Player p = e.getPlayer();
			ItemStack i = p.getItemInHand();
			// A right click marks the second corner and is not cancelled, so a hoe click on a
			// lever still reaches the checks below.
			if(i.getType().equals(Material.WOOD_HOE)) {
				location2 = e.getClickedBlock().getLocation();
				p.sendMessage(ChatColor.RED + GetGateFromPosition(location2) + " " + ChatColor.GOLD + "[Droite] x : " + location2.getX() + " y : " + location2.getY() + " z : " + location2.getZ());
			}
			
			Block block = e.getClickedBlock();
			// Any right-clicked lever or wooden button runs this, with or without the hoe; an
			// unlinked one resolves to an empty name and nothing happens.
			if(block.getType().equals(Material.LEVER)) { // levier
				Lever lever = (Lever) block.getState().getData();
				// A powered lever closes its gate and an unpowered one opens it.
				if(lever.isPowered()) {
					CloseGate(GetGateFromLever(block.getLocation()));
				} else {
					OpenGate(GetGateFromLever(block.getLocation()));
				}
			} else if(block.getType().equals(Material.WOOD_BUTTON)) { // bouton
				// Wooden buttons follow the same rule as levers.
				Button button = (Button) block.getState().getData();
				if(button.isPowered()) {
					CloseGate(GetGateFromLever(block.getLocation()));
				} else {
					OpenGate(GetGateFromLever(block.getLocation()));
				}
			}
		}
	}
}
