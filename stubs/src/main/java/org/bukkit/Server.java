// Stand-in for the Minecraft server, which is not rebuilt: it loads the plug-in, holds worlds and one player, and reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.milkbowl.vault.permission.Permission;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, World> worlds = new HashMap<String, World>();
	final Player player;
	private final CommandSender console;
	private final PrintStream out;
	private final Set<String> nodes = new HashSet<String>();
	private final Map<String, Map<String, String>> commands;
	private final JavaPlugin plugin;

	/** Enables the plug-in, with its data folder in plugins/ under dir; messages go to out. */
	@SuppressWarnings("unchecked")
	public Server(File dir, PrintStream out) throws Exception {
		this.out = out;
		player = new Player(out, world("world"));
		console = new CommandSender(out);
		Bukkit.server = this;
		// Any node granted with perm holds for every player, because p is ignored, unlike a real
		// permission plug-in, which keeps nodes per player.
		servicesManager.register(Permission.class, new Permission() {
			@Override
			public boolean playerHas(Player p, String node) { return nodes.contains(node); }
		});
		Map<String, Object> description = (Map<String, Object>) new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		String name = (String) description.get("name");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(this, name, new File(dir, "plugins/" + name));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public ServicesManager getServicesManager() { return servicesManager; }
	public World getWorld(String name) { return worlds.get(name); }

	private World world(String name) {
		if (!worlds.containsKey(name)) worlds.put(name, new World(name));
		return worlds.get(name);
	}

	/** Runs one console line; answers false at stop. */
	public boolean console(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(w, 1, w.length);
		World world = player.getWorld();
		Block block = w.length > 3 ? world.getBlockAt(new Location(world, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]))) : null;
		if (w[0].startsWith("/")) command(player, w[0].substring(1), args);
		else if (commands.containsKey(w[0])) command(console, w[0], args);
		else if (w[0].equals("perm")) nodes.add(w[1]);
		else if (w[0].equals("world")) player.world = world(w[1]);
		else if (w[0].equals("hold")) player.hand = new ItemStack(Material.valueOf(w[1]));
		else if (w[0].equals("set")) block.setType(Material.valueOf(w[4]));
		else if (w[0].equals("left") || w[0].equals("right")) click(block, w[0].equals("left"));
		else if (w[0].equals("tick")) for (int i = Integer.parseInt(w[1]); i > 0; i--) scheduler.tick();
		else if (w[0].equals("block")) out.println(block.getType() + (block.getType() == Material.LEVER || block.getType() == Material.WOOD_BUTTON ? " powered=" + block.powered : ""));
		else if (w[0].equals("stop")) return false;
		else if (!w[0].isEmpty()) out.println("Unknown line: " + line);
		return true;
	}

	private void command(CommandSender sender, String label, String[] args) {
		// An unknown command gets a fixed line here, and the usage is sent as written, without the
		// <command> substitution Bukkit makes.
		if (!commands.containsKey(label)) sender.sendMessage("Unknown command: " + label);
		else if (!plugin.onCommand(sender, new Command(label), label, args)) sender.sendMessage(commands.get(label).get("usage"));
	}

	/** Fires the click; then, unless it was cancelled, a left click breaks the block and a right click works a lever or button. */
	private void click(final Block block, boolean left) throws Exception {
		PlayerInteractEvent event = new PlayerInteractEvent(player, left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block);
		pluginManager.callEvent(event);
		if (event.isCancelled()) return;
		// A left click breaks the block at once, whatever is held, as only creative mode does on a
		// real server.
		if (left) block.setType(Material.AIR);
		else if (block.getType() == Material.LEVER) block.powered = !block.powered;
		else if (block.getType() == Material.WOOD_BUTTON && !block.powered) {
			block.powered = true;
			final int[] id = new int[1];
			id[0] = scheduler.scheduleSyncRepeatingTask(plugin, () -> { block.powered = false; scheduler.cancelTask(id[0]); }, 30, 30);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.console(line)) break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.plugin.onDisable();
	}
}
