// Stand-in for the server API, which no registry serves.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit {
	static Server server;

	public static Player[] getOnlinePlayers() { return new Player[] { server.player }; }
	public static World getWorld(String name) { return server.getWorld(name); }
}
