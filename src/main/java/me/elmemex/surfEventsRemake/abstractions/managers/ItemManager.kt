package me.elmemex.surfEventsRemake.abstractions.managers

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity

/**
 * Inventories as slot to serialized item, the form kits and snapshots are stored in.
 */
interface ItemManager {
    fun serializeInventory(player: PlayerEntity): Map<Int, String>

    fun giveItems(player: PlayerEntity, items: Map<Int, String>)
}
