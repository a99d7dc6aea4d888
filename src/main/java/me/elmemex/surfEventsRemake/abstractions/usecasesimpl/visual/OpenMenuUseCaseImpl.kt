/*
 * Turns a MenuId into a title and a list of items, each with a click action that mostly opens
 * another MenuId, and hands them to the menu manager. Editing goes through EventEdit, which lists
 * the layout sections of a config kind, then EditSection, which lists that section's keys.
 * Clicking a key stores a config edit session for the player and asks for chat input.
 */
package me.elmemex.surfEventsRemake.abstractions.usecasesimpl.visual

import me.elmemex.surfEventsRemake.abstractions.entities.ConfigEditSessionEntity
import me.elmemex.surfEventsRemake.abstractions.entities.MenuItemEntity
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.menu.MenuId
import me.elmemex.surfEventsRemake.abstractions.usecases.minigame.FinishMinigameIntent
import me.elmemex.surfEventsRemake.abstractions.usecases.visual.OpenMenuUseCase
import me.elmemex.surfEventsRemake.abstractions.values.MinigameId
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Managers
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.UseCases

/**
 * Builds a menu's items and opens it. An event that doesn't exist, or a config kind without a
 * layout, opens nothing.
 */
class OpenMenuUseCaseImpl : OpenMenuUseCase {
    override fun invoke(menuId: MenuId, player: PlayerEntity) {
        val factory = Repositories.minigameFactoryRepository
        val (title, items) = when (menuId) {
            MenuId.MainMenu -> "<dark_aqua>Events menu" to listOf(
                MenuItemEntity("BOOK", "<yellow>Created events") { player.openMenu(MenuId.EventsList) },
                MenuItemEntity("CLOCK", "<green>Open events") { player.openMenu(MenuId.EventsRunning(true)) },
                MenuItemEntity("COMPARATOR", "<aqua>Main config") {
                    // The main config is passed as a MinigameId so the edit menus treat it like an
                    // event; sectionsOf handles that id as its own kind.
                    player.openMenu(MenuId.EventEdit(MinigameId("main_config"), MenuId.MainMenu))
                },
            )

            // Each registered id is shown with its type as lore, and a click opens its edit menu
            // with this list as the return menu.
            MenuId.EventsList -> "<dark_aqua>Created events" to factory.registeredGames().map { (id, type) ->
                MenuItemEntity("GRASS_BLOCK", "<yellow>${id.value}", listOf("<gray>Type: $type")) {
                    player.openMenu(MenuId.EventEdit(id, MenuId.EventsList))
                }
            }

            is MenuId.EventsRunning -> "<dark_aqua>Open events" to factory.gamesRunning().values.map { game ->
                val lore = listOf("<gray>Players: ${game.playerRepository.size}", "<green>Click to join")
                // Only the admin menu shows the cancel line and honours right click; a non-admin
                // right click joins.
                MenuItemEntity("LIME_WOOL", game.displayName, if (menuId.isAdmin) lore + "<red>Right click to cancel" else lore) { rightClick ->
                    player.closeInventory()
                    // An admin's right click cancels the event with the admin as sender; any other
                    // click tries to join, and the join checks decide.
                    if (rightClick && menuId.isAdmin) UseCases.finishGameUseCase(FinishMinigameIntent.Cancel, game.id, player)
                    else UseCases.handlePlayerJoinMinigameUseCase(player, game.id)
                }
            }

            is MenuId.EventEdit -> {
                // An unknown event opens no menu; sectionsOf has already told the player.
                val sections = sectionsOf(menuId.minigameId, player) ?: return
                // Back is added only when a return menu is given, and it comes last.
                val back = menuId.menuToReturn?.let { menu -> listOf(MenuItemEntity("ARROW", "<gray>Back") { player.openMenu(menu) }) }
                "<dark_aqua>Edit ${menuId.minigameId.value}" to sections.keys.map { section ->
                    MenuItemEntity("CHEST", "<yellow>$section") { player.openMenu(MenuId.EditSection(section, menuId.minigameId)) }
                } + back.orEmpty()
            }

            is MenuId.EditSection -> {
                val id = menuId.minigameId
                val keys = sectionsOf(id, player)?.get(menuId.sectionType) ?: return
                // The main config is read from the plugin's own config, and events from the cached
                // game config.
                val config = if (id.value == "main_config") SurfEvents.instance.config else Repositories.configRepository.getGameConfig(id) ?: return
                // A team_kit line becomes one key per team of the event.
                val entries = keys.flatMap { (key, type) ->
                    if (type == "team_kit") config.getStringList("teams").map { "team_kit_$it" to type } else listOf(key to type)
                }
                "<dark_aqua>${id.value}: ${menuId.sectionType}" to entries.map { (key, type) ->
                    val value = config.get(key)
                    val (material, hint) = editInfo(type)
                    // A list value shows one lore line per element, a single value one line, and a
                    // missing value none; e.g. [a, b] gives two lines.
                    MenuItemEntity(material, "<yellow>$key", (value as? List<*> ?: listOfNotNull(value)).map { "<white>$it" }) {
                        player.closeInventory()
                        // A list edit starts from the current list, so typed values are added to
                        // it; other types start empty.
                        val list = if (type.endsWith("list")) config.getStringList(key).toMutableList() else mutableListOf()
                        // This replaces any earlier session for the player; the session keeps this
                        // menu as the one to return to.
                        Repositories.configEditSessionRepository.start(
                            player.uuid,
                            ConfigEditSessionEntity(type, key, id.value, menuId.sectionType, menuId, list),
                        )
                        player.sendMessage(hint)
                    }
                }
            }
        }
        // Slots follow list order from zero, so the first item goes in slot 0.
        Managers.menuManager.openMenu(player, menuId, title, items.withIndex().associate { it.index to it.value })
    }

    /**
     * The layout sections of the event's config kind ("main_config", or the event's type); null
     * after telling the player when the event doesn't exist.
     */
    private fun sectionsOf(id: MinigameId, player: PlayerEntity): Map<String, Map<String, String>>? {
        // main_config is its own kind; any other id uses its registered type, e.g. an event of
        // type solo uses the solo layout.
        val kind = if (id.value == "main_config") id.value else Repositories.minigameFactoryRepository.registeredGames()[id]
        if (kind == null) {
            player.sendMessage("<red>This event doesn't exist")
            return null
        }
        // Returns null when the kind has no layout, which the callers treat like a missing event
        // but without a message.
        return Repositories.menuRepository.sections(kind)
    }

    /**
     * The item material of an edit type, and what the player is told to type.
     */
    private fun editInfo(type: String): Pair<String, String> = when (type) {
        "string" -> "NAME_TAG" to "<yellow>Type the new value in chat, or <red>cancel"
        "int" -> "CLOCK" to "<yellow>Type the new value in chat, or <red>cancel"
        "list" -> "WRITABLE_BOOK" to "<yellow>Type a value to add; <white>done<yellow>, <white>clear<yellow> or <red>cancel"
        "locations-list" -> "MAP" to
            "<yellow>Stand on a spawn and type anything to add it; <white>done<yellow>, <white>clear<yellow> or <red>cancel"
        "location-player" -> "ENDER_PEARL" to "<yellow>Stand there, then type <white>done<yellow>; or <red>cancel"
        else -> "DIAMOND_SWORD" to "<yellow>Fill your inventory with the kit, then type <white>done<yellow>; or <red>cancel"
    }
}
