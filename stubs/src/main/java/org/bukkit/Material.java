// Stand-in for the server API, which no registry serves.
package org.bukkit;

public enum Material {
	AIR, STONE, WOOD_HOE, LEVER, WOOD_BUTTON;

	public static Material getMaterial(String name) {
		for (Material m : values()) if (m.name().equals(name)) return m;
		return null;
	}
}
