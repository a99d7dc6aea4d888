package me.elmemex.surfEventsRemake.lite.bukkit.features.games

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId

/**
 * An event of type team: at start the players are dealt round-robin to the event's teams, and
 * each team gets games/<id>/<team>_kit.json.
 */
class TeamBasedGame(id: MinigameId) : Minigame(id, "team") {
    private val teams = mutableMapOf<UUID, String>()

    override fun start() {
        val names = config?.getStringList("teams").orEmpty()
        if (names.isNotEmpty()) playerRepository.keys.forEachIndexed { index, uuid -> teams[uuid] = names[index % names.size] }
        super.start()
    }

    override fun kitPath(player: PlayerEntity) = teams[player.uuid]?.let { "games/${id.value}/${it}_kit.json" } ?: super.kitPath(player)

    /** Sends "[team] name: words" to the player's team only. */
    fun handleTeamChat(player: PlayerEntity, args: Array<String>) {
        val team = teams[player.uuid] ?: return
        playerRepository.values.filter { teams[it.uuid] == team }
            .forEach { it.sendMessage("<aqua>[$team] <white>${player.name}: ${args.joinToString(" ")}") }
    }
}
