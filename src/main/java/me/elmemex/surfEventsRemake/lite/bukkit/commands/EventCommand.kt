/*
 * Handles the /event command by choosing a subcommand from the first argument and handing the work
 * to shared use cases, repositories and services held in the UseCases, Repositories and Services
 * containers. The platform calls onCommand, which passes everything to the companion's execute.
 * execute wraps the sender once as commandUser and then routes on args[0] to join, leave, menu,
 * statistics and game-lifecycle actions. Most admin subcommands go through requireAdmin, with the
 * real work in the action lambda and the no-permission reply in action2. The others check
 * permission nodes or isAdmin themselves.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.commands

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.entities.toStringFormat
import me.elmemex.surfEventsRemake.abstractions.enums.EliminationType
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.abstractions.usecases.minigame.FinishMinigameIntent
import me.elmemex.surfEventsRemake.abstractions.usecases.minigame.ForceJoinTarget
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.config.MainConfigMessages
import me.elmemex.surfEventsRemake.application.config.MainConfigPlaceholders
import me.elmemex.surfEventsRemake.application.config.parseString
import me.elmemex.surfEventsRemake.application.utils.placeholders
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.BukkitSenderAdapter
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import me.elmemex.surfEventsRemake.lite.bukkit.utils.format
import me.elmemex.surfEventsRemake.lite.bukkit.utils.requireAdmin

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

/**
 * Adapts the platform's CommandExecutor callback to the static execute routine, so the parsing
 * logic lives in one place.
 */
class EventCommand : CommandExecutor {
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        // Returning true on every path means the platform never prints its own usage text for this
        // command. Every wrong-usage reply has to come from execute itself.
        execute(sender, args)
        return true
    }

    /**
     * execute is kept in the companion so it can be called without an EventCommand instance.
     */
    companion object {

        /**
         * Parses and runs one /event invocation. Nothing is returned; every outcome is either a
         * use-case call or a message to the sender, and most branches end early with `return` or
         * `return@requireAdmin`.
         */
        fun execute(sender: CommandSender, args: Array<out String>) {
            // Real players are wrapped with surfPlayer and any other sender, such as the console,
            // with BukkitSenderAdapter. Later branches use `is PlayerEntity` checks on this value
            // to tell the two kinds of sender apart.
            val commandUser = if (sender is Player) surfPlayer(sender) else BukkitSenderAdapter(sender)

            // A bare /event is a shortcut for players to join or choose a running game. Other
            // senders fall through to the silent return below.
            if (args.isEmpty()) {
                if (commandUser is PlayerEntity) {
                    // The number of running games picks the path. With 2 or more, the
                    // EventsRunning menu opens, flagged with the player's admin status. With
                    // exactly 1, the player joins that game directly. With 0, firstOrNull gives
                    // null and the literal id "null" is passed, so the join use case decides what
                    // to tell the player.
                    if (Repositories.minigameFactoryRepository.gamesRunning().size > 1)
                        UseCases.openMenuUseCase(MenuId.EventsRunning(commandUser.isAdmin), commandUser)
                    else return UseCases.handlePlayerJoinMinigameUseCase(
                        commandUser,
                        Repositories.minigameFactoryRepository.gamesRunning().entries.firstOrNull()?.key ?: MinigameId(
                            "null"
                        )
                    )
                }
                // A sender that is not a player gets no reply for a bare /event.
                return
            }
            // Subcommand names are matched exactly and case-sensitively. Anything unrecognised
            // reaches the final else branch and gets the invalid-argument message.
            when (args[0]) {
                "cancel" -> {
                    // Cancel needs both the permission node and isAdmin. This differs from
                    // "start", which accepts either one.
                    if (commandUser.hasPermission("surfevents.event.cancel") && commandUser.isAdmin) {
                        // This usage reply goes through commandUser.sendMessage directly, not
                        // through the messaging service.
                        val id = args.getOrNull(1) ?: return commandUser.sendMessage("usage: /event cancel <game-name>")
                        // The argument "-all" is a keyword that cancels every running game instead
                        // of naming one.
                        if (id == "-all") {
                            // toMap copies the running games into a new map first. The loop
                            // therefore walks a fixed snapshot even if finishing a game changes
                            // the repository's set of running games.
                            val gamesRunning = Repositories.minigameFactoryRepository.gamesRunning().toMap()
                            for (gameRunning in gamesRunning) {
                                UseCases.finishGameUseCase(
                                    FinishMinigameIntent.Cancel,
                                    gameRunning.key,
                                    commandUser
                                )
                            }
                            // This return stops "-all" from also being treated as a game id by the
                            // single-game call below.
                            return
                        }
                        // The id is not checked here. Whether a game with that name is running is
                        // left to the finish use case.
                        return UseCases.finishGameUseCase(FinishMinigameIntent.Cancel, MinigameId(id), commandUser)
                    }
                    // Reached only when either the permission node or the admin flag is missing.
                    return commandUser.sendMessage(MainConfigMessages.NO_PERMISSION)
                }

                "create" -> {
                    // Usage is /event create <type> <name>. Both arguments must be present before
                    // the create use case runs, otherwise the usage text is sent.
                    commandUser.requireAdmin(
                        action = {
                            val type = args.getOrNull(1)
                            val name = args.getOrNull(2)
                            if (type != null && name != null) UseCases.createMinigameUseCase(type, name, commandUser)
                            else Services.messagingService.sendMessage(
                                "usage: /create <game-type> <game-name>",
                                commandUser
                            )
                        },
                        action2 = { Services.messagingService.sendMessage(MainConfigMessages.NO_PERMISSION, commandUser) }
                    )
                }

                "reload" -> {
                    // Reloads the plugin through its use case, passing the sender so the use case
                    // can report back.
                    commandUser.requireAdmin(
                        action = { UseCases.reloadPluginUseCase(commandUser) },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "schedule" -> {
                    // Flips the scheduler between on and off; the toggle use case owns the current
                    // state.
                    commandUser.requireAdmin(
                        action = { UseCases.toggleSchedulerUseCase(commandUser) },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "restoreinventory" -> {
                    // Restores both the inventory and the location from the player's stored
                    // snapshot. A missing name and a name with no online player both get the same
                    // usage message.
                    commandUser.requireAdmin(
                        action = {
                            val playerName = args.getOrNull(1)
                            if (playerName != null) {
                                // Only online players are found by this lookup, so an offline
                                // player's snapshot cannot be restored from here.
                                val player = Services.playerProvider.getOnlinePlayerByName(playerName)
                                if (player != null)
                                    UseCases.restorePlayerSnapshotUseCase(
                                        player,
                                        restoreInventory = true,
                                        restoreLocation = true
                                    )
                                else Services.messagingService.sendMessage(
                                    "usage: /event restoreinventory <player-name>",
                                    commandUser
                                )
                            } else Services.messagingService.sendMessage(
                                "usage: /event restoreinventory <player-name>",
                                commandUser
                            )
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "edit" -> {
                    // The EditEvent menu is built from the raw id with a null second argument.
                    // Whether that event exists is not checked at this point; only a missing id
                    // gives "This event doesn't exist".
                    commandUser.requireAdmin(
                        action = {
                            val menu = args.getOrNull(1)?.let { MenuId.EventEdit(MinigameId(it), null) }
                            if (menu != null) {
                                // This check comes after the id check, so the console gets the
                                // player-only reply only when an id was given.
                                // `return@requireAdmin` leaves just the action lambda, not
                                // execute.
                                if (commandUser !is PlayerEntity)
                                    return@requireAdmin Services.messagingService.sendMessage(
                                        "You must be a player to use this command",
                                        commandUser
                                    )
                                UseCases.openMenuUseCase(menu, commandUser)
                            } else Services.messagingService.sendMessage("This event doesn't exist", commandUser)
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "join" -> {
                    // Non-players and a missing game id end here with no message at all. Any
                    // validation of the id is left to the join use case.
                    if (commandUser !is PlayerEntity) return
                    val gameId = args.getOrNull(1) ?: return
                    return UseCases.handlePlayerJoinMinigameUseCase(commandUser, MinigameId(gameId))
                }

                "kick" -> {
                    // Usage is /event kick <game> <player>. It eliminates an online player from
                    // the named game with the KICKED type. The game id is not checked against
                    // running games here.
                    commandUser.requireAdmin(
                        action = {
                            val error = "usage: /event kick <game-name> <player-name>"
                            val gameId = args.getOrNull(1)
                            val playerName = args.getOrNull(2)
                            if (gameId == null || playerName == null) return@requireAdmin commandUser.sendMessage(error)
                            val player = Services.playerProvider.getOnlinePlayerByName(playerName)
                                ?: return@requireAdmin Services.messagingService.sendMessage(
                                    "Player $playerName is not online",
                                    commandUser
                                )
                            return@requireAdmin UseCases.eliminationUseCase(
                                player.uuid,
                                EliminationType.KICKED,
                                MinigameId(gameId)
                            )
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "list" -> {
                    // Opens the events list menu. Only player senders can use it because a menu
                    // needs a player to show it to.
                    commandUser.requireAdmin(
                        action = {
                            if (commandUser !is PlayerEntity) return@requireAdmin Services.messagingService.sendMessage(
                                "You must be a player to use this command",
                                commandUser
                            )
                            return@requireAdmin UseCases.openMenuUseCase(
                                MenuId.EventsList,
                                commandUser
                            )
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "menu" -> {
                    // Opens the main menu, with the same player-only restriction as "list".
                    commandUser.requireAdmin(
                        action = {
                            if (commandUser !is PlayerEntity) return@requireAdmin Services.messagingService.sendMessage(
                                "You must be a player to use this command",
                                commandUser
                            )
                            return@requireAdmin UseCases.openMenuUseCase(MenuId.MainMenu, commandUser)
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "next" -> {
                    // There is no permission check for this subcommand. If nothing is scheduled,
                    // the safe call skips the block and the sender gets no reply. Inside run,
                    // gameId and datetime come from the scheduled entry.
                    Repositories.minigameScheduleRepository.getNextMinigameScheduled()?.run {
                        // The literal id "random" shows the configured placeholder name instead of
                        // a name lookup. Any other id is resolved to a display name through the
                        // info service.
                        val name =
                            if (gameId == "random") MainConfigPlaceholders.RANDOM_NAME
                            else Services.minigameInfoService.getMinigameName(gameId)
                        Services.messagingService.sendMessage(
                            MainConfigMessages.NEXT_EVENT.placeholders(
                                "event_name" to name,
                                "time" to datetime.toStringFormat(),
                            ), commandUser
                        )
                    }
                }

                "leave" -> {
                    // Leaving needs only the leave permission node; isAdmin is not consulted.
                    if (!commandUser.hasPermission("surfevents.event.leave"))
                        return commandUser.sendMessage(MainConfigMessages.NO_PERMISSION)
                    // The safe cast both rejects non-player senders and gives the player-typed
                    // value needed for its uuid.
                    val player = commandUser as? PlayerEntity ?: return Services.messagingService.sendMessage(
                        "You must be a player to execute this command",
                        commandUser
                    )
                    // A player who is in no game still reaches the elimination use case, with the
                    // literal id "null", so that use case decides the reply.
                    val gameId =
                        Repositories.minigameFactoryRepository.getPlayerCurrentGame(player.uuid) ?: MinigameId("null")
                    UseCases.eliminationUseCase(player.uuid, EliminationType.COMMAND, gameId)
                }

                "start" -> {
                    // Start is allowed with either the start permission or admin status, so an
                    // admin without the node can still start a game.
                    if (!(commandUser.hasPermission("surfevents.event.start") || commandUser.isAdmin)) {
                        return commandUser.sendMessage(MainConfigMessages.NO_PERMISSION)
                    }
                    // The let block always returns, so the elvis branch runs only when the game
                    // name argument is missing.
                    args.getOrNull(1)?.let {
                        return UseCases.loadMinigameUseCase(MinigameId(it), commandUser)
                    } ?: return Services.messagingService.sendMessage("usage: /event start <game-name>", commandUser)
                }

                "stats" -> {
                    // Argument layout is /event stats <operation> <player> [game] [amount], where
                    // the operation is "check", "add" or "remove". Any other operation matches no
                    // when branch and produces no reply.
                    commandUser.requireAdmin(
                        action = {
                            val operation = args.getOrNull(1) ?: return@requireAdmin Services.messagingService.sendMessage(
                                "usage: /event <stats|check|add> <player-name>",
                                commandUser
                            )
                            val playerName = args.getOrNull(2) ?: return@requireAdmin Services.messagingService.sendMessage(
                                "Player null not found.",
                                commandUser
                            )
                            val intOperations = listOf("add", "remove")
                            when {
                                // Only an online player with an exact name match is looked up.
                                // When no such player is found, this branch sends nothing.
                                operation == "check" -> {
                                    val player = Bukkit.getPlayerExact(playerName)
                                    if (player != null) {
                                        // Statistics are keyed by the player's UUID. A null result
                                        // means there is no stored record, which leads to the "not
                                        // found in the database" reply.
                                        val playerStats = Repositories.statisticsRepository.getPlayerStatistics(player.uniqueId)

                                        playerStats?.run {
                                            // maxByOrNull gives null for an empty map, which
                                            // becomes "0 (None)" below. On a tie it keeps the
                                            // first entry in iteration order. For example, plays
                                            // {a=3, b=5} produce "5 (b)".
                                            val mostPlayedGame = gamePlays.maxByOrNull { it.value }
                                            val mostPlayedGameType = typePlays.maxByOrNull { it.value }
                                            val mostWinsGame = gameWins.maxByOrNull { it.value }
                                            val mostWinsGameType = typeWins.maxByOrNull { it.value }

                                            val mostPlayedGameString =
                                                if (mostPlayedGame != null) "${mostPlayedGame.value} (${mostPlayedGame.key})" else "0 (None)"
                                            val mostPlayedGameTypeString =
                                                if (mostPlayedGameType != null) "${mostPlayedGameType.value} (${mostPlayedGameType.key})" else "0 (None)"
                                            val mostWinsGameString =
                                                if (mostWinsGame != null) "${mostWinsGame.value} (${mostWinsGame.key})" else "0 (None)"
                                            val mostWinsGameTypeString =
                                                if (mostWinsGameType != null) "${mostWinsGameType.value} (${mostWinsGameType.key})" else "0 (None)"
                                            // The divisor is converted to Double, so the division
                                            // is floating-point. For example, 3 wins out of 8
                                            // plays gives 0.375 before formatting, and 0 plays
                                            // gives NaN or Infinity instead of throwing.
                                            val winRate = format(wins / totalPlays.toDouble(), 2)

                                            // The configured template is parsed first and then
                                            // filled in by placeholder name, so the template must
                                            // use exactly these keys.
                                            Services.messagingService.sendMessage(
                                                MainConfigMessages.STATS_MESSAGE.parseString().placeholders(
                                                    "player" to player.name,
                                                    "wins" to wins.toString(),
                                                    "total_plays" to totalPlays.toString(),
                                                    "win_rate" to winRate.toString(),
                                                    "most_played_game" to mostPlayedGameString,
                                                    "most_played_type" to mostPlayedGameTypeString,
                                                    "most_wins_game" to mostWinsGameString,
                                                    "most_wins_type" to mostWinsGameTypeString,
                                                ),
                                                commandUser
                                            )
                                        }

                                            ?: Services.messagingService.sendMessage(
                                                "Player $playerName not found in the database.",
                                                commandUser
                                            )
                                    }
                                }

                                // "add" and "remove" share one path. They differ only in the sign
                                // of the amount.
                                intOperations.contains(operation) -> {
                                    // The game name is the fourth argument and the amount the
                                    // fifth. Either one missing sends the same usage line.
                                    val gameId = args.getOrNull(3) ?: return@requireAdmin Services.messagingService.sendMessage(
                                        "usage: /event <add|remove> <player-name> <game-name> <amount>",
                                        commandUser
                                    )
                                    val amount = args.getOrNull(4) ?: return@requireAdmin Services.messagingService.sendMessage(
                                        "usage: /event <add|remove> <player-name> <game-name> <amount>",
                                        commandUser
                                    )
                                    // The game id is wrapped without any check that such a game
                                    // exists.
                                    val minigameId = MinigameId(gameId)

                                    // The try block catches the NumberFormatException from toInt
                                    // below, which is thrown for non-numeric text and for values
                                    // outside the Int range.
                                    try {
                                        // "remove" negates the parsed value. For example, "remove
                                        // Steve parkour 2" passes -2 to the repository, so
                                        // removing is adding a negative number of victories.
                                        val amountToAdd = amount.toInt().run { if (operation == "remove") this * -1 else this }
                                        val player = Bukkit.getPlayerExact(playerName)

                                        if (player != null) {
                                            // Both operations change only victories, through the
                                            // same repository call, and send no confirmation to
                                            // the sender.
                                            Repositories.statisticsRepository.addVictory(
                                                uuid = player.uniqueId,
                                                minigameId = minigameId,
                                                amount = amountToAdd,
                                            )
                                        } else {
                                            // As with "check", only an online player matching the
                                            // exact name is accepted.
                                            Services.messagingService.sendMessage(
                                                "Player $playerName not found.",
                                                commandUser
                                            )
                                        }
                                    } catch (e: NumberFormatException) {
                                        // Reached for any amount that is not a plain integer, such
                                        // as "2.5", "abc", or a number too large for Int.
                                        Services.messagingService.sendMessage(
                                            "usage: /event <add|remove> <player-name> <game-name> <amount> |Use an integer for the amount.",
                                            commandUser
                                        )
                                    }
                                }
                            }
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "forcestart" -> {
                    // Force start checks the surfevents.admin node directly instead of going
                    // through requireAdmin.
                    if (!commandUser.hasPermission("surfevents.admin"))
                        return commandUser.sendMessage(MainConfigMessages.NO_PERMISSION)
                    // On success the start use case is called without the sender, so any reply has
                    // to come from that use case, not from this branch.
                    val gameId = args.getOrNull(1)
                        ?: return commandUser.sendMessage("usage: /event forcestart <game-name>")
                    // The game is started directly by id, with no check here on its loading state.
                    return UseCases.startMinigameUseCase(MinigameId(gameId))
                }

                "forcewin" -> {
                    // Usage is /event forcewin <game> <solo|duo> <player> [player2]. The game must
                    // be running. Its player repository is then used to confirm each named winner
                    // is taking part in it.
                    commandUser.requireAdmin(
                        action = {
                            val error = "usage: /event forcewin <game> <solo|duo> <player> <player2>"
                            val gameId = args.getOrNull(1) ?: return@requireAdmin commandUser.sendMessage(error)
                            val intentType = args.getOrNull(2) ?: return@requireAdmin commandUser.sendMessage(error)
                            val game = Repositories.minigameFactoryRepository.getGameRunning(MinigameId(gameId))
                                ?: return@requireAdmin Services.messagingService.sendMessage(
                                    "Event $gameId is not running",
                                    commandUser
                                )

                            // Online player taking part in this game, or null after telling the sender why not
                            fun resolveParticipant(playerName: String?): PlayerEntity? {
                                // A missing name argument gets the general forcewin usage line.
                                if (playerName == null) {
                                    Services.messagingService.sendMessage(error, commandUser)
                                    return null
                                }
                                // The winner must be online; offline names are rejected before any
                                // membership check.
                                val playerEntity = Services.playerProvider.getOnlinePlayerByName(playerName)
                                // This is the not-online rejection: the sender is told and null is
                                // returned.
                                if (playerEntity == null) {
                                    Services.messagingService.sendMessage("Player $playerName is not online", commandUser)
                                    return null
                                }
                                // Membership is checked against this game's own player repository,
                                // so a player who is in a different event is also rejected.
                                if (game.playerRepository.get(playerEntity.uuid) == null) {
                                    Services.messagingService.sendMessage("Player $playerName is not playing any event.", commandUser)
                                    return null
                                }
                                // The player passed every check: named, online and in this game.
                                return playerEntity
                            }

                            val intent: FinishMinigameIntent? = when (intentType) {
                                "solo", "player" -> {
                                    // "player" is accepted as another spelling of "solo". A null
                                    // player means the sender has already been told why.
                                    val player = resolveParticipant(args.getOrNull(3))
                                    if (player != null) FinishMinigameIntent.SoloPlayer(player) else null
                                }
                                "duo" -> {
                                    // Both names are resolved even if the first one fails, so the
                                    // sender can get two error messages in one call.
                                    val player1 = resolveParticipant(args.getOrNull(3))
                                    val player2 = resolveParticipant(args.getOrNull(4))
                                    // The duo intent is built only when both players pass every
                                    // check.
                                    if (player1 != null && player2 != null) FinishMinigameIntent.DuoPlayers(player1, player2) else null
                                }
                                else -> {
                                    // Any intent word other than solo, player or duo is reported
                                    // here, and the null result skips the finish call.
                                    Services.messagingService.sendMessage(
                                        "wrong intent type $intentType. Try solo or duo", commandUser
                                    )
                                    null
                                }
                            }

                            intent?.let {
                                // The game is finished only when an intent was built. The id is
                                // wrapped again from the same argument that passed the
                                // running-game check.
                                UseCases.finishGameUseCase(it, MinigameId(gameId), commandUser)
                            }
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                "forcejoin" -> {
                    // Usage is /event forcejoin <player|-all> <game>. The keyword "-all" targets
                    // every online player; any other value is a single player name.
                    commandUser.requireAdmin(
                        action = {
                            val target = when (val playerName = args.getOrNull(1)) {
                                "-all" -> ForceJoinTarget.AllOnline
                                // A null name means fewer than two arguments. The third argument
                                // is then also missing, so the usage check below returns first and
                                // a null target never reaches the use case.
                                null -> null
                                else -> ForceJoinTarget.Player(playerName)
                            }
                            val gameId = args.getOrNull(2)
                            if (gameId == null) return@requireAdmin commandUser.sendMessage(
                                "usage: /event forcejoin <player-name> <game-name>"
                            )
                            UseCases.forceJoinUseCase(target, commandUser, MinigameId(gameId))
                        },
                        action2 = {
                            Services.messagingService.sendMessage(
                                MainConfigMessages.NO_PERMISSION,
                                commandUser
                            )
                        }
                    )
                }

                else -> Services.messagingService.sendMessage("Invalid argument for /event command.", commandUser)
            }
        }
    }
}
