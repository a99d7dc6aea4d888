// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.configuration.file

import java.io.File
import java.io.Reader
import org.bukkit.configuration.ConfigurationSection
import org.bukkit.configuration.section
import org.yaml.snakeyaml.DumperOptions
import org.yaml.snakeyaml.Yaml

open class FileConfiguration : ConfigurationSection() {
    fun save(file: File) {
        file.parentFile?.mkdirs()
        file.writeText(Yaml(DumperOptions().apply { defaultFlowStyle = DumperOptions.FlowStyle.BLOCK }).dump(toMap()))
    }
}

class YamlConfiguration : FileConfiguration() {
    companion object {
        /**
         * Malformed YAML throws here, while Bukkit logs the error and returns an empty
         * configuration.
         */
        fun loadConfiguration(reader: Reader) = YamlConfiguration().apply {
            (Yaml().load<Any?>(reader) as? Map<*, *>)?.forEach { (k, v) -> map[k.toString()] = section(v) }
        }
        fun loadConfiguration(file: File) = if (file.exists()) file.reader().use { loadConfiguration(it) } else YamlConfiguration()
    }
}
