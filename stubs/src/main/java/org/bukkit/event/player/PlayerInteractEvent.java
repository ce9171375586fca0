// Stand-in for the server API, which no registry serves.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {
	private final Player player;
	private final Action action;
	private final Block clicked;
	/**
	 * A plain flag; Bukkit's cancel also denies block and item use.
	 */
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clicked) { this.player = player; this.action = action; this.clicked = clicked; }
	public Player getPlayer() { return player; }
	public Action getAction() { return action; }
	public Block getClickedBlock() { return clicked; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}
