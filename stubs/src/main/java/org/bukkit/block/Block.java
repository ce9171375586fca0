// Stand-in for the server API, which no registry serves.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	/** Whether a lever or button is on; the server sets it. */
	public boolean powered;

	public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }
	public Material getType() { return type; }
	public void setType(Material type) { this.type = type; powered = false; }
	public Location getLocation() { return new Location(world, x, y, z); }
	public BlockState getState() { return new BlockState(type, powered); }
}
