// Stand-in for the server API, which no registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private Logger logger;
	private File dataFolder;

	public final void init(Server server, String name, File dataFolder) { this.server = server; logger = Logger.getLogger(name); this.dataFolder = dataFolder; }
	public Server getServer() { return server; }
	/**
	 * This is a plain Logger named after the plug-in, where Bukkit's plug-in logger adds a name
	 * prefix.
	 */
	public Logger getLogger() { return logger; }
	public File getDataFolder() { return dataFolder; }
	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
