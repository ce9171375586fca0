package belvevel.com.gmail;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataConfig {
	
	private final File file;
	private final FileConfiguration config;
	
	public DataConfig (File file) {
		this.file = file;
		config = YamlConfiguration.loadConfiguration(file); // charger la sauvegarde (vide si elle n'existe pas)
	}
	
	public FileConfiguration getConfig () {
		return config;
	}
	
	public void save () {
		try {
			config.save(file); // ecrire la sauvegarde (cree le dossier si besoin)
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
