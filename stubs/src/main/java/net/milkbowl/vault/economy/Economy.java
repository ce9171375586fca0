// Stand-in for Vault's API, which no registry serves.
package net.milkbowl.vault.economy;

public interface Economy {
}
