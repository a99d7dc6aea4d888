/*
 * Models one open event with its joined players, kept in join order, and drives its lifecycle.
 * addPlayer sends joiners to the configured lobby. start spreads players over the spawns, hands
 * out the kit, counts a play and shows a sidebar redrawn every 20 ticks. close cancels the timers
 * and removes the sidebar. Subclasses change where kits come from by overriding kitPath.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.features.games

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledTaskEntity
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarData
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarLine
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.utils.placeholders
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toLocationEntityOrNull
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.visual.BukkitScoreboardFeature
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

/**
 * An open event of type solo: players gather in the lobby, then play from the spawns until the
 * event finishes. TeamBasedGame adds teams.
 */
open class Minigame(val id: MinigameId, val type: String) {
    /**
     * A custom getter, so the config is looked up again on each access. It is nullable, so every
     * use below goes through ?. and does nothing without it.
     */
    val config get() = Repositories.configRepository.getGameConfig(id)
    val displayName get() = Services.minigameInfoService.getMinigameName(id.value)
    var isRunning = false
        private set
    /**
     * Keyed by UUID, so adding a player again replaces the entry. linkedMapOf keeps join order,
     * which decides the spawn each player gets in start.
     */
    val playerRepository = linkedMapOf<UUID, PlayerEntity>()
    /**
     * Set from outside this class; close cancels it when it is set.
     */
    var lobbyTask: ScheduledTaskEntity? = null
    private var sidebarTask: ScheduledTaskEntity? = null
    /**
     * Receives the display name once, when the event object is created.
     */
    private val scoreboard = BukkitScoreboardFeature(displayName)

    /** Adds the player and sends them to the lobby, when one is set. */
    fun addPlayer(player: PlayerEntity) {
        playerRepository[player.uuid] = player
        // Nothing happens when there is no config, no lobby entry, or an entry that does not
        // parse.
        config?.getString("lobby")?.toLocationEntityOrNull()?.let { player.teleport(it) }
    }

    fun removePlayer(player: PlayerEntity) {
        playerRepository.remove(player.uuid)
        scoreboard.removeViewer(player)
    }

    /** Each player goes to a spawn (in turn), gets the kit, one play and the sidebar. */
    open fun start() {
        isRunning = true
        // Spawn lines that do not parse are dropped rather than failing the start.
        val spawns = config?.getStringList("spawns").orEmpty().mapNotNull { it.toLocationEntityOrNull() }
        // Spawns are dealt in turn. With 3 spawns the fourth player (index 3) gets spawns[0]. With
        // no spawns, players stay where they are.
        playerRepository.values.forEachIndexed { index, player ->
            if (spawns.isNotEmpty()) player.teleport(spawns[index % spawns.size])
            // The inventory is cleared before the kit is given, so kit items do not mix with what
            // the player carried.
            player.clearInventory()
            // A missing kit file gives null, and the player starts with an empty inventory. The
            // file maps slot numbers to encoded items.
            Services.fileFactory.readContent(kitPath(player))?.let {
                Managers.itemManager.giveItems(player, Adapters.jsonParser.parseFromJson<Map<Int, String>>(it))
            }
            Repositories.statisticsRepository.addPlay(player.uuid, id)
            scoreboard.addViewer(player)
        }
        // Drawn once now, so the sidebar appears before the first timer run 20 ticks later.
        updateSidebar()
        // Runs every 20 ticks after a 20-tick delay until close cancels it.
        sidebarTask = Managers.schedulerManager.runTimer(20, 20) { updateSidebar() }
    }

    protected open fun kitPath(player: PlayerEntity) = "games/${id.value}/items.json"

    private fun updateSidebar() {
        val lines = config?.getStringList("sidebar").orEmpty()
        // Scores count down from lines.size, so the first config line gets the highest score. With
        // 3 lines the scores are 3, 2 and 1.
        val content = lines.mapIndexed { index, line ->
            SidebarLine(line.placeholders("event" to displayName, "players" to playerRepository.size.toString()), lines.size - index)
        }
        // Every current player gets the same lines, sent together with the event id.
        scoreboard.updateSidebar(playerRepository.keys.map { SidebarData(it, content) }.toSet(), id.value)
    }

    /** Stops the timers and takes the sidebar from every player. */
    fun close() {
        // Either timer may be null; cancelling the sidebar task stops further updateSidebar runs.
        lobbyTask?.cancel()
        sidebarTask?.cancel()
        // Players stay in playerRepository; only their sidebar is removed.
        playerRepository.values.forEach { scoreboard.removeViewer(it) }
    }

    fun broadcast(message: String) = playerRepository.values.forEach { it.sendMessage(message) }
}
