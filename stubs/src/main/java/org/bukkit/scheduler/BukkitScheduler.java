// Stand-in for the server API, which no registry serves.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, long[]> times = new TreeMap<Integer, long[]>();
	private final Map<Integer, Runnable> tasks = new TreeMap<Integer, Runnable>();
	private int lastId;
	private long now;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		times.put(++lastId, new long[] { now + Math.max(delay, 1), Math.max(period, 1) });
		tasks.put(lastId, task);
		return lastId;
	}

	public void cancelTask(int id) { times.remove(id); tasks.remove(id); }

	/** One tick passes: each task that is due runs. */
	public void tick() {
		now++;
		for (Integer id : new ArrayList<Integer>(times.keySet())) {
			long[] t = times.get(id);
			if (t != null && t[0] <= now) {
				t[0] += t[1];
				tasks.get(id).run();
			}
		}
	}
}
