// Stand-in for the server API, which no registry serves.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name) { this.name = name; }
	public String getName() { return name; }

	public Block getBlockAt(Location l) {
		String key = l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ();
		// Every block starts as AIR here, unlike a generated world.
		if (!blocks.containsKey(key)) blocks.put(key, new Block(this, l.getBlockX(), l.getBlockY(), l.getBlockZ()));
		return blocks.get(key);
	}
}
