package me.elmemex.surfEventsRemake.lite.extra.discord

/**
 * Sends event notices to a Discord webhook.
 */
interface DiscordIntegrationSystem {
    fun sendNextEventMessage(gameName: String)
    fun sendCurrentEventMessage(gameName: String)
    fun updateWebhook(webhookUrl: String)
    fun checkForNextEvents()
}
