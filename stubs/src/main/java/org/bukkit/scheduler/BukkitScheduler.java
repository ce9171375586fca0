// Stand-in for the server API, which no registry serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period) { this.run = run; this.next = next; this.period = period; }
	}

	private final Map<Integer, Task> tasks = new TreeMap<Integer, Task>();
	private int lastId;
	private long now;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(task, now + Math.max(delay, 1), Math.max(period, 1)));
		return lastId;
	}

	public void cancelTask(int id) { tasks.remove(id); }

	/** One tick passes: each task that is due runs. */
	public void tick() {
		// Time advances only through calls to tick, while a real server ticks on its own twenty
		// times a second.
		now++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			Task t = tasks.get(id);
			if (t != null && t.next <= now) {
				t.next += t.period;
				t.run.run();
			}
		}
	}
}
