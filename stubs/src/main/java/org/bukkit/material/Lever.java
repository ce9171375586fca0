// Stand-in for the server API, which no registry serves.
package org.bukkit.material;

public class Lever extends MaterialData {
	private final boolean powered;

	public Lever(boolean powered) { this.powered = powered; }
	public boolean isPowered() { return powered; }
}
