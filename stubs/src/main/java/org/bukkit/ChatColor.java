// Stand-in for the server API, which no registry serves.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), AQUA('b'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00a7" + code; }
}
