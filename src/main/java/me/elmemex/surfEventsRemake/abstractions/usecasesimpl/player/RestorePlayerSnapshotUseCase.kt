/*
 * Puts a player back into the state saved when they joined an event, then deletes that saved
 * state, so a second call finds nothing and does nothing.
 */
package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.player

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories

/**
 * Gives back what the player's snapshot holds and drops it. Nothing happens without a snapshot.
 */
class RestorePlayerSnapshotUseCase {
    operator fun invoke(player: PlayerEntity, restoreInventory: Boolean, restoreLocation: Boolean) {
        val snapshot = Repositories.playerSnapshotRepository.get(player.uuid) ?: return
        if (restoreInventory) {
            // Cleared first so event items don't stay mixed with the restored ones.
            player.clearInventory()
            Managers.itemManager.giveItems(player, snapshot.inventory)
        }
        if (restoreLocation) player.teleport(snapshot.location)
        // These fields are restored whatever the two flags say.
        player.gameMode = snapshot.gameMode
        player.health = snapshot.health
        player.food = snapshot.food
        player.exp = snapshot.exp
        player.level = snapshot.level
        player.flyingState = snapshot.flying
        // Event effects are removed before the saved ones are put back.
        player.clearPotionEffects()
        snapshot.effects.forEach { player.applyPotionEffect(it) }
        Repositories.playerSnapshotRepository.remove(player.uuid)
        player.sendMessage("<green>Your inventory was restored.")
    }
}
