/*
 * Drives an event's life cycle: registering and creating events, opening a lobby, starting,
 * joining, eliminating and finishing. All shared state lives in the factory repository, where
 * registeredGames maps ids to types and gamesRunning holds the open game objects that these use
 * cases read and change in place. The expected order is create, then load, which schedules start
 * after the lobby time, then joins, then eliminations until one or no players remain, when finish
 * restores snapshots and drops the game. The use cases call each other through the UseCases
 * container, so a change to one step reaches every caller.
 */
package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame

import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity
import me.elmemex.surfEventsRemake.abstractions.enums.EliminationType
import me.elmemex.surfEventsRemake.abstractions.usecases.minigame.FinishMinigameIntent
import me.elmemex.surfEventsRemake.abstractions.usecases.minigame.ForceJoinTarget
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Integrations
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

/**
 * A getter, so each use reads the current repository from the container instead of capturing it
 * once.
 */
private val factory get() = Repositories.minigameFactoryRepository

/**
 * Builds a fresh console sender on each call; it is the sender whenever the game itself, not a
 * person, ends an event.
 */
private fun console(): SenderEntity = BukkitSenderAdapter(SurfEvents.instance.server.consoleSender)

/** Sends the message to every online player and the console. */
private fun announce(message: String) {
    (Services.playerProvider.getOnlinePlayers() + console()).forEach { Services.messagingService.sendMessage(message, it) }
}

/** Registers every cached games/<id>/config.yml as an event of its type. */
class CacheAllMinigamesUseCase {
    operator fun invoke() {
        // An event whose config has no type key is registered as solo.
        Repositories.configRepository.gameConfigs.forEach { (id, config) -> factory.registerGame(id, config.getString("type") ?: "solo") }
    }
}

class CreateMinigameUseCase {
    operator fun invoke(type: String, name: String, sender: SenderEntity) {
        val id = MinigameId(name)
        // A type can only be created when it has a template; the message names solo and team as
        // the known types.
        if (Repositories.configRepository.template(type) == null) return sender.sendMessage("<red>Unknown event type $type. Use solo or team.")
        // Names are compared as MinigameId, so an id that is already registered is refused
        // whatever its type.
        if (id in factory.registeredGames()) return sender.sendMessage("<red>The event $name already exists.")
        // The config file is created before the id is registered, so the file is written before
        // the game becomes known.
        Repositories.configRepository.createGameFile(type, id)
        factory.registerGame(id, type)
        sender.sendMessage("<green>Event $name created. Edit it with /event edit $name")
    }
}

/** Opens the event's lobby; the event starts after its lobby-time. */
class LoadMinigameUseCase {
    operator fun invoke(id: MinigameId, sender: SenderEntity) {
        // Only one open copy per id: a second load is refused while the first is in its lobby or
        // running.
        if (factory.getGameRunning(id) != null) return sender.sendMessage("<red>The event ${id.value} is already open.")
        // createGame returning null means the id is not a created event.
        val game = factory.createGame(id) ?: return sender.sendMessage("<red>The event ${id.value} doesn't exist.")
        // The game goes into gamesRunning before the timer is set, so players can join during the
        // lobby.
        factory.gamesRunning()[id] = game
        // Falls back to 30 seconds both when the key is missing and when the game has no config.
        val lobbyTime = game.config?.getInt("lobby-time", 30) ?: 30
        announce("<green>The event <white>${game.displayName}</white> is open! Join with <white>/event join ${id.value}</white>. It starts in $lobbyTime seconds.")
        Integrations.discordIntegrationSystem?.sendCurrentEventMessage(game.displayName)
        // The delay is the announced seconds times 20, e.g. 30 gives 600; the handle is kept on
        // the game so StartMinigameUseCase can cancel it.
        game.lobbyTask = Managers.schedulerManager.runLater(lobbyTime * 20L) { UseCases.startMinigameUseCase(id) }
    }
}

class StartMinigameUseCase {
    operator fun invoke(id: MinigameId) {
        val game = factory.getGameRunning(id) ?: return
        // Guards against starting the same game twice.
        if (game.isRunning) return
        // Cancelling covers a start made before the lobby time ran out, so the timer can't fire a
        // second start later.
        game.lobbyTask?.cancel()
        // With nobody joined the event is cancelled instead of started, which also removes it from
        // the open events.
        if (game.playerRepository.isEmpty()) return UseCases.finishGameUseCase(FinishMinigameIntent.Cancel, id, console())
        game.start()
        game.broadcast("<green>The event has started!")
    }
}

/** Saves the player's snapshot, clears the inventory and sends the player to the lobby. */
class HandlePlayerJoinMinigameUseCase {
    operator fun invoke(player: PlayerEntity, id: MinigameId) {
        // Every refusal comes before the snapshot is saved, so a refused join never touches the
        // player's inventory.
        val game = factory.getGameRunning(id) ?: return player.sendMessage("<red>That event is not open.")
        if (game.isRunning) return player.sendMessage("<red>The event has already started.")
        // A player may be in only one event at a time.
        if (factory.getPlayerCurrentGame(player.uuid) != null) return player.sendMessage("<red>You are already in an event.")
        // The snapshot must be saved before clearInventory, or the items would be lost;
        // RestorePlayerSnapshotUseCase gives them back later.
        Repositories.playerSnapshotRepository.save(player)
        player.clearInventory()
        game.addPlayer(player)
        // The count already includes the new player, e.g. the third player to join sees 3 players.
        game.broadcast("<yellow>${player.name} joined the event. <gray>(${game.playerRepository.size} players)")
    }
}

class ForceJoinUseCase {
    operator fun invoke(target: ForceJoinTarget?, sender: SenderEntity, id: MinigameId) {
        // A null target does nothing.
        val players = when (target) {
            ForceJoinTarget.AllOnline -> Services.playerProvider.getOnlinePlayers()
            is ForceJoinTarget.Player -> listOf(
                Services.playerProvider.getOnlinePlayerByName(target.name) ?: return sender.sendMessage("<red>Player ${target.name} is not online"),
            )
            null -> return
        }
        // Each player goes through the normal join, so all its checks apply and each refused
        // player gets their own message; one refusal does not stop the rest.
        players.forEach { UseCases.handlePlayerJoinMinigameUseCase(it, id) }
    }
}

/**
 * Takes the player out of the event. A disconnected player keeps the snapshot until the next
 * join; the others get it back at once.
 */
class EliminationUseCase {
    operator fun invoke(uuid: UUID, type: EliminationType, id: MinigameId) {
        val game = factory.getGameRunning(id) ?: return
        // A uuid that is not in this game is ignored, so a repeated elimination does nothing.
        val player = game.playerRepository[uuid] ?: return
        game.removePlayer(player)
        // Every type except DISCONNECTED is restored at once; the message only tells KICKED apart,
        // so any other type reads as leaving.
        if (type != EliminationType.DISCONNECTED) {
            UseCases.restorePlayerSnapshotUseCase(player, restoreInventory = true, restoreLocation = true)
            player.sendMessage(if (type == EliminationType.KICKED) "<red>You were kicked from the event." else "<yellow>You left the event.")
        }
        game.broadcast("<red>${player.name} is out of the event.")
        // While the event is still in its lobby, leaving never ends it.
        if (!game.isRunning) return
        // The removed player is already out of the count: e.g. 2 players with one eliminated
        // leaves 1, who wins solo; 0 cancels; 2 or more play on.
        when (game.playerRepository.size) {
            1 -> UseCases.finishGameUseCase(FinishMinigameIntent.SoloPlayer(game.playerRepository.values.first()), id, console())
            0 -> UseCases.finishGameUseCase(FinishMinigameIntent.Cancel, id, console())
        }
    }
}

/** Announces the end, counts the victories, gives every player the snapshot back and closes the event. */
class FinishGameUseCase {
    operator fun invoke(intent: FinishMinigameIntent, id: MinigameId, sender: SenderEntity) {
        // Tells the sender when the id isn't open; this also stops a second finish once the game
        // has been removed.
        val game = factory.getGameRunning(id) ?: return sender.sendMessage("<red>The event ${id.value} is not running.")
        val winners = when (intent) {
            FinishMinigameIntent.Cancel -> emptyList()
            is FinishMinigameIntent.SoloPlayer -> listOf(intent.player)
            is FinishMinigameIntent.DuoPlayers -> listOf(intent.player1, intent.player2)
        }
        // An empty winner list only comes from Cancel.
        if (winners.isEmpty()) announce("<red>The event ${game.displayName} was cancelled.")
        else announce("<gold>${winners.joinToString(" and ") { it.name }} won the event ${game.displayName}!")
        // Each winner gets one victory recorded for this event id; a cancel records none.
        winners.forEach { Repositories.statisticsRepository.addVictory(it.uuid, id, 1) }
        // close runs before the restore, so players get their snapshots only after the game is
        // shut down.
        game.close()
        // toList makes a copy first, so the loop does not walk the map that is cleared afterwards.
        game.playerRepository.values.toList().forEach {
            UseCases.restorePlayerSnapshotUseCase(it, restoreInventory = true, restoreLocation = true)
        }
        // Clearing and removing last lets the same id be loaded again.
        game.playerRepository.clear()
        factory.gamesRunning().remove(id)
    }
}
