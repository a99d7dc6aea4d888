/*
 * Sidebar display for players: viewers are added or removed, and updateSidebar pushes each
 * player's lines for one event.
 */
package me.elmemex.surfEventsRemake.abstractions.features

import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarData

interface ScoreboardFeature {
    fun addViewer(player: PlayerEntity)

    fun removeViewer(player: PlayerEntity)

    fun updateSidebar(sidebars: Set<SidebarData>, gameId: String)
}
