/*
 * Names which menu to open; EventEdit and EditSection carry the event, and menuToReturn is the
 * menu its Back item reopens.
 */
package me.elmemex.surfEventsRemake.abstractions.menu

import me.elmemex.surfEventsRemake.abstractions.values.MinigameId

sealed class MenuId {
    data object MainMenu : MenuId()

    data object EventsList : MenuId()

    data class EventsRunning(val isAdmin: Boolean) : MenuId()

    data class EventEdit(val minigameId: MinigameId, val menuToReturn: MenuId?) : MenuId()

    data class EditSection(val sectionType: String, val minigameId: MinigameId) : MenuId()
}
