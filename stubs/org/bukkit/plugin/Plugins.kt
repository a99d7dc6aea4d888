// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.plugin

import java.lang.reflect.Method
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.guard

interface Plugin {
    val name: String
}

class PluginDescriptionFile(val name: String, val version: String)

class PluginManager {
    internal val plugins = mutableMapOf<String, Plugin>()
    internal val everyone = mutableSetOf<String>()
    private val handlers = mutableListOf<Pair<Listener, Method>>()

    fun getPlugin(name: String) = plugins[name]
    /**
     * Handlers run in registration order with no priorities or ignoreCancelled, and the plugin
     * argument is unused.
     */
    fun registerEvents(listener: Listener, plugin: Plugin) {
        (listener.javaClass.methods + listener.javaClass.declaredMethods).toSet()
            .filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterCount == 1 }
            .forEach { it.isAccessible = true; handlers += listener to it }
    }
    fun callEvent(event: Event) = handlers.toList().forEach { (l, m) ->
        if (m.parameterTypes[0].isInstance(event)) guard("event ${event.javaClass.simpleName}") { m.invoke(l, event) }
    }
}
