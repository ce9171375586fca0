// Stand-in for the server API, which no registry serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	/** The file's settings, or none when it does not exist or cannot be read. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			Object data = new Yaml().load(in);
			if (data instanceof Map) config.root = (Map<String, Object>) data;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return config;
	}
}
