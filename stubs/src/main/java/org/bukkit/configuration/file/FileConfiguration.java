// Stand-in for the server API, which no registry serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Nested maps read and written by dotted paths, such as "door.pos1.x". */
public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<String, Object>();

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(map.get(keys[i]) instanceof Map)) map.put(keys[i], new LinkedHashMap<String, Object>());
			map = (Map<String, Object>) map.get(keys[i]);
		}
		// A null value is stored and saved as null here, where Bukkit's set removes the key.
		map.put(keys[keys.length - 1], value);
	}

	public boolean contains(String path) { return get(path) != null; }
	/**
	 * This returns nothing, where Bukkit's createSection returns the new section.
	 */
	public void createSection(String path) { set(path, new LinkedHashMap<String, Object>()); }
	public double getDouble(String path) { return number(path).doubleValue(); }
	public long getLong(String path) { return number(path).longValue(); }
	public String getString(String path) { return getString(path, null); }
	public String getString(String path, String def) { Object value = get(path); return value == null ? def : value.toString(); }

	private Number number(String path) { Object value = get(path); return value instanceof Number ? (Number) value : 0; }

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		addKeys(root, "", deep, keys);
		return keys;
	}

	private static void addKeys(Map<?, ?> map, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<?, ?> e : map.entrySet()) {
			keys.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof Map) addKeys((Map<?, ?>) e.getValue(), prefix + e.getKey() + ".", deep, keys);
		}
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			new Yaml(options).dump(root, out);
		}
	}
}
