/*
 * Sends one message to a player or to the console.
 */
package me.elmemex.surfEventsRemake.abstractions.services

import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity

interface MinigameMessagingService {
    fun sendMessage(message: String, sender: SenderEntity)
}
