/*
 * Turns a player's inventory into a map from slot index to the Base64 text of each item's bytes,
 * and back. The reverse sets each decoded item into its slot. Minigame reads kit files into this
 * same map shape.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.managers

import java.util.Base64
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.managers.ItemManager
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toBukkit
import org.bukkit.inventory.ItemStack

/**
 * Each filled slot as its item's bytes in Base64.
 */
class BukkitItemManager : ItemManager {
    override fun serializeInventory(player: PlayerEntity): Map<Int, String> {
        val inventory = player.toBukkit()?.inventory ?: return emptyMap()
        // Empty slots are left out of the map. giveItems only sets listed slots, so those slots
        // are never cleared.
        return (0 until inventory.size).mapNotNull { slot ->
            inventory.getItem(slot)?.let { slot to Base64.getEncoder().encodeToString(it.serializeAsBytes()) }
        }.toMap()
    }

    override fun giveItems(player: PlayerEntity, items: Map<Int, String>) {
        // An offline player receives nothing.
        val inventory = player.toBukkit()?.inventory ?: return
        items.forEach { (slot, item) -> inventory.setItem(slot, ItemStack.deserializeBytes(Base64.getDecoder().decode(item))) }
    }
}
