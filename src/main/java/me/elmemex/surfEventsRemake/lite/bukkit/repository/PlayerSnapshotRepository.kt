/*
 * Captures a player's inventory, position, game mode, health, food, experience, flight and potion
 * effects into a PlayerSnapshot, and stores it as JSON in one file per player UUID so the state
 * can be given back after an event. save builds and writes the snapshot, and get reads it back, or
 * gives null when readContent yields nothing. remove deletes the file. checkInventoriesSaved
 * passes every online player who still has a file to the restore use case.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.repository

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.LocationSnapshot
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PotionEffectEntity
import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

/**
 * What a player had before joining an event.
 */
data class PlayerSnapshot(
    val inventory: Map<Int, String>,
    val location: LocationSnapshot,
    val gameMode: GamemodeType,
    val health: Double,
    val food: Int,
    val exp: Float,
    val level: Int,
    val flying: Boolean,
    val effects: List<PotionEffectEntity>,
)

/**
 * Snapshots are kept as snapshots/<uuid>.json in the data folder, so they survive a restart.
 */
class PlayerSnapshotRepository {
    fun save(player: PlayerEntity) {
        val location = player.location
        // The location is copied field by field into a LocationSnapshot, so that only plain values
        // are serialized.
        val snapshot = PlayerSnapshot(
            Managers.itemManager.serializeInventory(player),
            LocationSnapshot(location.world, location.x, location.y, location.z, location.yaw, location.pitch),
            player.gameMode, player.health, player.food, player.exp, player.level, player.flyingState, player.potionEffects,
        )
        // Every save goes to the same per-UUID path, so each player has at most one snapshot.
        Services.fileFactory.saveSerializedContent(Adapters.jsonParser.parseToJsonFromContent(snapshot), path(player.uuid))
    }

    fun get(uuid: UUID): PlayerSnapshot? = Services.fileFactory.readContent(path(uuid))?.let { Adapters.jsonParser.parseFromJson<PlayerSnapshot>(it) }

    fun remove(uuid: UUID) {
        // File.delete returns false rather than throwing when the file is absent, and that result
        // is ignored.
        Services.fileFactory.file(path(uuid)).delete()
    }

    /** Gives back the snapshot of every online player who has one. */
    fun checkInventoriesSaved() {
        // get reads the file once for each online player, and the restore is asked for both the
        // inventory and the location.
        Services.playerProvider.getOnlinePlayers().filter { get(it.uuid) != null }.forEach {
            UseCases.restorePlayerSnapshotUseCase(it, restoreInventory = true, restoreLocation = true)
        }
    }

    private fun path(uuid: UUID) = "snapshots/$uuid.json"
}
