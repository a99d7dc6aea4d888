/*
 * Holds one instance of each use case that the Bukkit layer calls. They cover reloading and
 * scheduling, creating, starting, joining, eliminating and finishing events, and menus and config
 * edits. Commands and listeners invoke them like functions, e.g. UseCases.openMenuUseCase(menuId,
 * player). Every property except the chat-edit handler is built, in declaration order, the first
 * time the object is accessed.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.abstractions.usecases.config.HandleConfigEditInputUseCase
import me.elmemex.surfEventsRemake.abstractions.usecases.config.UpdateConfigValueUseCase
import me.elmemex.surfEventsRemake.abstractions.usecases.visual.OpenMenuUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.config.HandleConfigEditInputUseCaseImpl
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.config.UpdateConfigValueUseCaseImpl
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.CacheAllMinigamesUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.CreateMinigameUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.EliminationUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.FinishGameUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.ForceJoinUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.HandlePlayerJoinMinigameUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.LoadMinigameUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.minigame.StartMinigameUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.player.RestorePlayerSnapshotUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.plugin.ReloadPluginUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.plugin.ToggleSchedulerUseCase
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.visual.OpenMenuUseCaseImpl
import me.elmemex.surfEventsRemake.abstractions.usecasesimpl.visual.UpdateMenuUseCase

/**
 * The handler of chat edits is built lazily, because its constructor reads the other containers.
 */
object UseCases {
    val reloadPluginUseCase = ReloadPluginUseCase()
    val toggleSchedulerUseCase = ToggleSchedulerUseCase()
    val cacheAllMinigamesUseCase = CacheAllMinigamesUseCase()
    val createMinigameUseCase = CreateMinigameUseCase()
    val loadMinigameUseCase = LoadMinigameUseCase()
    val startMinigameUseCase = StartMinigameUseCase()
    val handlePlayerJoinMinigameUseCase = HandlePlayerJoinMinigameUseCase()
    val forceJoinUseCase = ForceJoinUseCase()
    /**
     * The disconnection listener calls it with the player's UUID, an elimination type and that
     * player's current game.
     */
    val eliminationUseCase = EliminationUseCase()
    val finishGameUseCase = FinishGameUseCase()
    /**
     * The join listener calls it with both inventory and location restore turned on.
     */
    val restorePlayerSnapshotUseCase = RestorePlayerSnapshotUseCase()
    /**
     * Like updateConfigValue and the chat-edit handler, this is typed by its interface, so callers
     * see only the abstract use case.
     */
    val openMenuUseCase: OpenMenuUseCase = OpenMenuUseCaseImpl()
    val updateMenuUseCase = UpdateMenuUseCase()
    val updateConfigValue: UpdateConfigValueUseCase = UpdateConfigValueUseCaseImpl()
    /**
     * The first canHandle call from the chat listener builds it. Kotlin's default lazy is
     * synchronized, which matters because that listener runs off the main thread.
     */
    val handleConfigEditInputUseCase: HandleConfigEditInputUseCase by lazy { HandleConfigEditInputUseCaseImpl() }
}
