/*
 * Finds the permission, chat and economy services registered with the server and keeps them in
 * public static fields. load must be called first, because provider reaches the server through the
 * stored plug-in. Each setup method answers whether its field is now non-null.
 */
package belvevel.com.gmail;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault {
	
	/**
	 * Stays null until load runs, and any setup method called before that throws a
	 * NullPointerException inside provider.
	 */
	private static JavaPlugin plugin = null;
	public static Permission permission = null;
	public static Chat chat = null;
	public static Economy economy = null;
	
	public static void load (JavaPlugin javaPlugin) {
		plugin = javaPlugin;
	}
	
	public static boolean setupPermissions () {
		permission = provider(Permission.class);
		return permission != null;
	}
	
	public static boolean setupChat () {
		chat = provider(Chat.class);
		return chat != null;
	}
	
	public static boolean setupEconomy () {
		economy = provider(Economy.class);
		return economy != null;
	}
	
	private static <T> T provider (Class<T> service) { // le fournisseur enregistre aupres du serveur, ou null
		RegisteredServiceProvider<T> registration = plugin.getServer().getServicesManager().getRegistration(service);
		return registration == null ? null : registration.getProvider();
	}
}
