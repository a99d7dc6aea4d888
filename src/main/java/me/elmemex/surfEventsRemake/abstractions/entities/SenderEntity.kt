package me.elmemex.surfEventsRemake.abstractions.entities

/**
 * Anyone who can run a command: a player or the console.
 */
interface SenderEntity {
    val name: String
    val isAdmin: Boolean

    fun hasPermission(node: String): Boolean

    fun sendMessage(message: String)
}
