// Stand-in for the server API, which no registry serves.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
	private final PrintStream out;

	public CommandSender(PrintStream out) { this.out = out; }
	public void sendMessage(String message) { out.println(message); }
}
