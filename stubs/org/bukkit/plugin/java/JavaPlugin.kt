// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.Server
import org.bukkit.command.PluginCommand
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.hostOut
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile

abstract class JavaPlugin : Plugin {
    lateinit var server: Server
        internal set
    lateinit var description: PluginDescriptionFile
        internal set
    lateinit var dataFolder: File
        internal set
    internal val commands = mutableMapOf<String, PluginCommand>()
    private var cfg: FileConfiguration? = null
    override val name get() = description.name
    val config: FileConfiguration get() = cfg ?: reloadConfig().let { cfg!! }
    val logger: Logger by lazy {
        Logger.getLogger(name).apply {
            useParentHandlers = false
            handlers.forEach(::removeHandler)
            addHandler(object : Handler() {
                override fun publish(r: LogRecord) =
                    hostOut("[$name] ${if (r.level.intValue() >= Level.WARNING.intValue()) "ERROR: " else ""}${r.message}")
                override fun flush() {}
                override fun close() {}
            })
        }
    }

    open fun onEnable() {}
    open fun onDisable() {}
    fun getResource(name: String) = javaClass.classLoader.getResourceAsStream(name)
    fun getCommand(name: String) = commands[name.lowercase()]
    /**
     * Bundled defaults are not applied here, while the platform also uses the jar's config.yml as
     * defaults.
     */
    fun reloadConfig() { cfg = YamlConfiguration.loadConfiguration(File(dataFolder, "config.yml")) }
    fun saveDefaultConfig() {
        val f = File(dataFolder, "config.yml")
        if (f.exists()) return
        f.parentFile.mkdirs()
        // A missing bundled config.yml is skipped silently here, while the platform throws.
        getResource("config.yml")?.use { i -> f.outputStream().use { i.copyTo(it) } }
    }
}
