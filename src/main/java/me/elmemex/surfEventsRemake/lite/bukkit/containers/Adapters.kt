/*
 * Holds single shared instances of the entity, health and JSON adapters, created when the object
 * is first accessed.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.adapters.EntityAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitHealthAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.entity.BukkitEntityAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.utils.JsonParser

object Adapters {
    val entity: EntityAdapter = BukkitEntityAdapter()
    val health = BukkitHealthAdapter()
    val jsonParser = JsonParser()
}
