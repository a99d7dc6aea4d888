// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.event

abstract class Event

interface Listener

interface Cancellable {
    var isCancelled: Boolean
}

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler
