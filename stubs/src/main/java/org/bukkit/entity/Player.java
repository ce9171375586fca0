// Stand-in for the server API, which no registry serves.
package org.bukkit.entity;

import java.io.PrintStream;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Bukkit's Player is an interface without public fields.
 */
public class Player extends CommandSender {
	public World world;
	public ItemStack hand = new ItemStack(Material.AIR);

	public Player(PrintStream out, World world) { super(out); this.world = world; }
	public World getWorld() { return world; }
	public ItemStack getItemInHand() { return hand; }
}
