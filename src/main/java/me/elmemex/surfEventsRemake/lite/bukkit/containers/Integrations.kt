/*
 * Holds process-wide hooks to optional server plugins and to the Discord webhook sender.
 * updateIntegrations runs one check per hook. Each check asks the server's plugin manager for a
 * plugin by name, or reads the Discord config, and stores an adapter or flag for callers to read
 * later. economy, schematicManager and discordIntegrationSystem stay null, and hasGSit stays
 * false, until a check finds their dependency. Checks only assign when they succeed and never
 * clear a field, so calling updateIntegrations again keeps hooks found earlier.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.features.EconomyFeature
import me.elmemex.surfEventsRemake.abstractions.managers.SchematicManager
import me.elmemex.surfEventsRemake.application.config.MainConfigDiscordIntegration
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.economy.BukkitEconomyFeature
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.managers.BukkitSchematicManager
import me.elmemex.surfEventsRemake.lite.extra.discord.DiscordIntegrationSystem
import me.elmemex.surfEventsRemake.lite.extra.discord.DiscordIntegrationSystemImpl
import me.elmemex.surfEventsRemake.lite.extra.papi.PapiImplementation

object Integrations {
    /**
     * Null until Vault has been found, so callers must null-check before charging or paying
     * players.
     */
    var economy: EconomyFeature? = null
    var schematicManager: SchematicManager? = null
    /**
     * Built even when PlaceholderAPI is absent, but only registered by checkPapi when the plugin
     * is present.
     */
    val papi = PapiImplementation()
    var hasGSit: Boolean = false
    var discordIntegrationSystem: DiscordIntegrationSystem? = null

    fun updateIntegrations() {
        checkEconomyIntegration()
        checkDiscordIntegration()
        checkWorldEditIntegration()
        checkPapi()
        checkGSit()
    }

    private fun checkDiscordIntegration() {
        if (!MainConfigDiscordIntegration.ENABLED) return
        // Each enabled run replaces any earlier instance, and the webhook must be set straight
        // away because a new instance starts with an empty URL.
        discordIntegrationSystem = DiscordIntegrationSystemImpl()
        discordIntegrationSystem?.updateWebhook(MainConfigDiscordIntegration.WEBHOOK)
    }

    private fun checkEconomyIntegration() {
        if (SurfEvents.instance.server.pluginManager.getPlugin("Vault") != null) {
            economy = BukkitEconomyFeature()
        }
    }

    private fun checkWorldEditIntegration() {
        if (SurfEvents.instance.server.pluginManager.getPlugin("worldedit") != null) schematicManager = BukkitSchematicManager()
    }

    private fun checkPapi() {
        if (SurfEvents.instance.server.pluginManager.getPlugin("PlaceholderAPI") != null) {
            papi.register()
            Services.loggerService.info("PlaceholderAPI hooked!")
        } else
            Services.loggerService.info("PlaceholderAPI not found. You must download it to enable the use of placeholders in this plugin.")
    }

    private fun checkGSit() {
        if (SurfEvents.instance.server.pluginManager.getPlugin("GSit") != null) {
            hasGSit = true
            Services.loggerService.info("GSit hooked!")
        }
    }
}
