/*
 * A player's sidebar as lines, each a text with its row index.
 */
package me.elmemex.surfEventsRemake.abstractions.sidebar

import java.util.UUID

data class SidebarLine(val text: String, val index: Int)

data class SidebarData(val playerId: UUID, val content: List<SidebarLine>)
