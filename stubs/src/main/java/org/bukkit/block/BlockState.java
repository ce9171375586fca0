// Stand-in for the server API, which no registry serves.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.material.Button;
import org.bukkit.material.Lever;
import org.bukkit.material.MaterialData;

public class BlockState {
	private final MaterialData data;

	public BlockState(Material type, boolean powered) {
		// Only levers and buttons get typed data here.
		data = type == Material.LEVER ? new Lever(powered) : type == Material.WOOD_BUTTON ? new Button(powered) : new MaterialData();
	}
	public MaterialData getData() { return data; }
}
