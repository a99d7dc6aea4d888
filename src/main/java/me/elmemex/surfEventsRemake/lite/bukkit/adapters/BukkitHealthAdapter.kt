package me.elmemex.surfEventsRemake.lite.bukkit.adapters

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import org.bukkit.attribute.Attribute

class BukkitHealthAdapter {
    /** Sets the player's health to the maximum health attribute. */
    fun restoreMaxHealth(player: PlayerEntity) {
        val bukkitPlayer = player.toBukkit() ?: return
        bukkitPlayer.health = bukkitPlayer.getAttribute(Attribute.MAX_HEALTH)?.value ?: 20.0
    }
}
