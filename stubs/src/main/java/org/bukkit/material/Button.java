// Stand-in for the server API, which no registry serves.
package org.bukkit.material;

public class Button extends MaterialData {
	private final boolean powered;

	public Button(boolean powered) { this.powered = powered; }
	public boolean isPowered() { return powered; }
}
