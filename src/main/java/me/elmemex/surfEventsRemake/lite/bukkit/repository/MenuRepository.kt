package me.elmemex.surfEventsRemake.lite.bukkit.repository

import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents

import org.bukkit.configuration.file.YamlConfiguration

/**
 * The editor layout of the menus.yml resource: per config kind, its sections, and per section each
 * config path with its edit type.
 */
class MenuRepository {
    private var menus = mapOf<String, Map<String, Map<String, String>>>()

    fun cacheMenus() {
        val yaml = SurfEvents.instance.getResource("menus.yml")?.reader()?.use { YamlConfiguration.loadConfiguration(it) } ?: return
        menus = yaml.getKeys(false).associateWith { kind ->
            val sections = yaml.getConfigurationSection(kind)!!
            // Each line is "<config path> <edit type>".
            sections.getKeys(false).associateWith { section ->
                sections.getStringList(section).associate { it.substringBefore(' ') to it.substringAfter(' ') }
            }
        }
    }

    /**
     * Section name to (config path to edit type); null for a kind without a layout.
     */
    fun sections(kind: String): Map<String, Map<String, String>>? = menus[kind]
}
