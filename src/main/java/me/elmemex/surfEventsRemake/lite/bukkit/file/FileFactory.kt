/*
 * Resolves relative paths against the plugin's data folder and reads or writes text and YAML
 * there. Both save methods create missing parent folders first. readContent returns null for a
 * file that does not exist.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.file

import java.io.File
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import org.bukkit.configuration.file.YamlConfiguration

/**
 * Files under the plug-in's data folder, by relative path.
 */
class FileFactory {
    fun file(path: String): File = File(SurfEvents.instance.dataFolder, path)

    fun saveSerializedContent(content: String, path: String) {
        file(path).apply { parentFile.mkdirs() }.writeText(content)
    }

    fun readContent(path: String): String? = file(path).takeIf { it.exists() }?.readText()

    /**
     * YamlConfiguration.loadConfiguration returns an empty configuration when the file is missing.
     */
    fun loadYaml(path: String): YamlConfiguration = YamlConfiguration.loadConfiguration(file(path))

    fun saveYaml(config: YamlConfiguration, path: String) {
        config.save(file(path).apply { parentFile.mkdirs() })
    }
}
