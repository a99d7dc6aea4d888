/*
 * Handles one chat message from a player who has an open config-edit session, and chooses what to
 * do from the session's configType. List types collect entries in session.currentList until "done"
 * writes the whole list through UpdateConfigValueUseCase. Kit types save the player's serialized
 * inventory as JSON under games/<configName>/. Any other type writes the message itself as a
 * single value. Every "cancel" and "done" removes the session and reopens a menu, and a
 * single-value write removes it whether or not it succeeds, so canHandle is false for the player's
 * next message.
 */
package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.config

import kotlin.math.floor

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.managers.ItemManager
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.abstractions.services.LoggerService
import me.elmemex.surfEventsRemake.abstractions.services.MinigameMessagingService
import me.elmemex.surfEventsRemake.abstractions.usecases.config.HandleConfigEditInputUseCase
import me.elmemex.surfEventsRemake.abstractions.usecases.config.UpdateConfigValueUseCase
import me.elmemex.surfEventsRemake.abstractions.usecases.visual.OpenMenuUseCase
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.application.repository.ConfigEditSessionRepository
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.centerLocation
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toStringLocation
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases
import me.elmemex.surfEventsRemake.lite.bukkit.file.FileFactory
import me.elmemex.surfEventsRemake.lite.bukkit.utils.JsonParser
import me.elmemex.surfEventsRemake.lite.bukkit.utils.format

class HandleConfigEditInputUseCaseImpl : HandleConfigEditInputUseCase {
    /**
     * Each dependency is read from the Repositories, UseCases, Services, Managers or Adapters
     * container once, when an instance is constructed.
     */
    private val sessionRepository: ConfigEditSessionRepository = Repositories.configEditSessionRepository
    private val updateConfigValueUseCase: UpdateConfigValueUseCase = UseCases.updateConfigValue
    private val openMenuUseCase: OpenMenuUseCase = UseCases.openMenuUseCase
    private val messagingService: MinigameMessagingService = Services.messagingService
    private val itemManager: ItemManager = Managers.itemManager
    private val fileFactory: FileFactory = Services.fileFactory
    private val logService: LoggerService = Services.loggerService
    private val jsonParser: JsonParser = Adapters.jsonParser

    /**
     * True whenever the repository holds a session for the player's UUID; invoke also returns at
     * once when it does not.
     */
    override fun canHandle(player: PlayerEntity): Boolean = sessionRepository.get(player.uuid) != null

    override fun invoke(
        player: PlayerEntity,
        input: String,
        filePath: String,
    ) {
        val session = sessionRepository.get(player.uuid) ?: return
        // Removes every U+00A7 character before the text is compared with the keywords or stored.
        // The comparisons that follow are exact and case-sensitive.
        val parsedInput = input.replace("\u00a7", "")

        // In "list" mode, any message that is not "cancel", "done" or "clear" is appended to the
        // list word for word.
        if (session.configType == "list") {
            when (parsedInput) {
                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    return
                }

                "done" -> {
                    // The whole collected list is passed as the value. The session is removed only
                    // after the write and the menu reopen, so an exception from the update leaves
                    // the session in place.
                    updateConfigValueUseCase(session.currentKey, session.currentList, session.configName, player, filePath)
                    player.sendMessage("<green>List values updated!")
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    messagingService.sendMessage("<green>New location successfully updated!", player)
                    return
                }

                "clear" -> {
                    // Empties the collected entries but keeps the session open, so the player can
                    // go on adding new ones.
                    session.currentList.clear()
                    val message =
                        "<aqua>- String list setup! " +
                            "\n<yellow>Add new values if you want." +
                            "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                            "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                            "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
                    player.sendMessage(message)
                    player.sendMessage("&c&lCurrent Values:")
                    return
                }
            }

            // Entries are appended in the order they arrive, and a repeated value is added again.
            session.currentList.add(parsedInput)
            val message =
                "<aqua>- String list setup! " +
                    "\n<yellow>Add new values if you want." +
                    "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                    "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                    "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
            player.sendMessage(message)
            player.sendMessage("&c&lCurrent Values:")
            sendEditingListMessage(session.currentList, player)
            return
        }

        // In "locations-list" mode the message text itself is never stored. Any non-keyword
        // message appends the player's current location, serialized by toStringLocation, so typing
        // anything records where the player stands.
        if (session.configType == "locations-list") {
            when (parsedInput) {
                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    return
                }

                "done" -> {
                    updateConfigValueUseCase(session.currentKey, session.currentList, session.configName, player, filePath)
                    player.sendMessage("<green>Location list values updated!")
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    messagingService.sendMessage("<green>New location successfully updated!", player)
                    return
                }

                "clear" -> {
                    session.currentList.clear()
                    val message =
                        "<aqua>- location list setup! " +
                            "\n<yellow>Add new locations if you want." +
                            "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                            "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                            "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
                    player.sendMessage(message)
                    player.sendMessage("&c&lCurrent Locations:")
                    return
                }
            }

            session.currentList.add(player.location.toStringLocation())
            val message =
                "<aqua>- Location list setup! " +
                    "\n<yellow>Add new values if you want." +
                    "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                    "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                    "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
            player.sendMessage(message)
            player.sendMessage("&c&lCurrent Locations:")
            sendEditingListMessage(session.currentList, player)
            return
        }
        // A pair is built across two messages. firstPairLocationList switches between capturing
        // the spawn point and capturing its center, and only the second step appends an entry.
        if (session.configType == "location-pair-list") {
            when (parsedInput) {
                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    return
                }

                "done" -> {
                    // A "done" sent after only the first step saves the completed pairs; the
                    // pending spawn string in tempCurrentLocationPairString is dropped along with
                    // the session.
                    updateConfigValueUseCase(session.currentKey, session.currentList, session.configName, player, filePath)
                    player.sendMessage("<green>Location pair list values updated!")
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                    messagingService.sendMessage("<green>New location successfully updated!", player)
                    return
                }

                "clear" -> {
                    session.currentList.clear()
                    val message =
                        "<aqua>- Location pair list setup! " +
                            "\n<yellow>Add new values if you want." +
                            "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                            "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                            "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
                    player.sendMessage(message)
                    player.sendMessage("&c&lCurrent Location pairs:")
                    sendEditingListMessage(session.currentList, player)
                    return
                }
            }

            // First step: stores x, z, yaw and pitch through format() and y as it is,
            // comma-separated, in tempCurrentLocationPairString. It then clears the flag so the
            // next message completes the pair.
            if (session.firstPairLocationList) {
                player.sendMessage("&e&lNow go to the &cCENTER &elocation for that spawn.")
                val loc = player.location
                val curLocSpawnString =
                    "${loc.x.format()},${loc.y},${loc.z.format()},${loc.yaw.format()},${loc.pitch.format()}"
                session.tempCurrentLocationPairString = curLocSpawnString
                session.firstPairLocationList = false
            } else {
                // Second step: floors x and z but truncates y with toInt, and these differ for
                // negative values. For a centered location of 10.5, 64.0, -3.5 the result is
                // "10,64,-4", while a y of -3.5 would become -3.
                val loc = player.location.centerLocation()
                val curLocCenterLocation = "${floor(loc.x).toInt()},${loc.y.toInt()},${floor(loc.z).toInt()}"

                Services.loggerService.testing("The original location is: ${loc.x},${loc.y},${loc.z}")
                Services.loggerService.testing("The modified location is: $curLocCenterLocation")
                // The stored entry joins spawn and center with ";", for example
                // "<spawn>;10,64,-4". Setting the flag back to true afterwards makes the next
                // message start a new pair.
                val finalValue = session.tempCurrentLocationPairString + ";" + curLocCenterLocation
                session.currentList.add(finalValue)
                val message =
                    "<aqua>- Location list setup! " +
                        "\n<yellow>Add new values if you want." +
                        "\n<yellow>Type <white>done <yellow>on chat when you finish. " +
                        "\n<yellow>Type <red>cancel <yellow>in chat to cancel the setup." +
                        "\n<yellow>Type <dark_red>clear <yellow>to clear all the values"
                player.sendMessage(message)
                player.sendMessage("&c&lCurrent Location pairs:")
                sendEditingListMessage(session.currentList, player)
                session.firstPairLocationList = true
            }
            return
        }
        // These two types react only to "done" and "cancel". Any other message is ignored, and the
        // session stays open for the next one.
        if (session.configType == "location-player" || session.configType == "location-block") {
            when (parsedInput) {
                "done" -> {
                    updateConfigValueUseCase(session.currentKey, parsedInput, session.configName, player, filePath)
                    messagingService.sendMessage("<green>New value successfully updated!", player)
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                else -> {}
            }
            return
        }
        // This is a prefix match, so every configType beginning with "team_kit" takes this branch.
        if (session.configType.startsWith("team_kit")) {
            when (parsedInput) {
                "done" -> {
                    // The player's current inventory becomes the kit. ItemManager serializes it,
                    // jsonParser turns it into JSON, and fileFactory writes it to the kit path.
                    val items = itemManager.serializeInventory(player)
                    val serialized = jsonParser.parseToJsonFromContent(items)
                    // currentKey must have at least three underscore-separated parts, or the index
                    // 2 lookup throws. For example, "team_kit_red" gives "red" and the path
                    // games/<configName>/red_kit.json.
                    val teamName =
                        session.currentKey
                            .split("_")[2]
                    // The kit is saved beside the game's config under games/<configName>/.
                    val kitPath = "games/${session.configName}/${teamName}_kit.json"
                    fileFactory.saveSerializedContent(serialized, kitPath)

                    messagingService.sendMessage("<green>Event kit updated for team <white>$teamName<green>!", player)
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                else -> {}
            }
            return
        }
        // A single shared kit per game: the same inventory-to-JSON flow as team kits, but always
        // written to items.json.
        if (session.configType == "kit") {
            when (parsedInput) {
                "done" -> {
                    val items = itemManager.serializeInventory(player)
                    val serialized = jsonParser.parseToJsonFromContent(items)
                    val kitPath = "games/${session.configName}/items.json"
                    fileFactory.saveSerializedContent(serialized, kitPath)

                    messagingService.sendMessage("<green>Event kit updated!", player)
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                "cancel" -> {
                    openMenuUseCase(session.menuToReturn, player)
                    sessionRepository.remove(player.uuid)
                }

                else -> {}
            }
            return
        }
        // Every other configType is a single value taken from the message itself. "cancel" here
        // opens the EditSection menu built from the session's sectionType and configName, not
        // menuToReturn.
        if (parsedInput == "cancel") {
            player.openMenu(MenuId.EditSection(session.sectionType, MinigameId(session.configName)))
            sessionRepository.remove(player.uuid)
        } else {
            val configName = session.configName
            Services.loggerService.testing("Config name is: $configName")
            // This local filePath shadows the parameter, so the target file comes only from
            // configName. "main_config" maps to config.yml at the root; any other name, for
            // example "spleef", maps to games/spleef/config.yml.
            val filePath =
                if (configName == "main_config") {
                    "config.yml"
                } else {
                    "games/$configName/config.yml"
                }
            // The finally block removes the session after both success and failure, so a failed
            // write also ends the edit. Because the catch returns first, the menu reopens only
            // after a successful write.
            try {
                updateConfigValueUseCase(session.currentKey, parsedInput, configName, player, filePath)
                messagingService.sendMessage("<green>New value successfully updated!", player)
            } catch (ex: Exception) {
                ex.printStackTrace()

                messagingService.sendMessage("<red>Error. Check your log file", player)
                logService.error(ex.message.toString())
                return
            } finally {
                sessionRepository.remove(player.uuid)
            }
            openMenuUseCase(session.menuToReturn, player)
        }
    }

    companion object {
        /**
         * Prints the collected entries between two separator lines. Each entry is preceded by a
         * clickable "[-]" that runs /surfedition remove with that entry's position in the list.
         */
        fun sendEditingListMessage(
            editingList: MutableList<String>,
            player: PlayerEntity,
        ) {
            player.sendMessage("&b&l====================")
            // forEachIndexed gives zero-based positions, so the first entry's button runs
            // "/surfedition remove 0" and the third runs "/surfedition remove 2".
            editingList.forEachIndexed { index, item ->
                player.sendMessage(
                    "<click:run_command:'/surfedition remove $index'>" +
                        "<red><hover:show_text:'<red>Click to Remove the message bellow'>[-]</hover></red> " +
                        "</click>",
                )
                player.sendMessage(item)
            }
            player.sendMessage("&b&l====================")
        }
    }
}
