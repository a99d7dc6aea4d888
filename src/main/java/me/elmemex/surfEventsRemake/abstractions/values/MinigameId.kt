package me.elmemex.surfEventsRemake.abstractions.values

/**
 * An event's id, the folder name under games/. MinigameId("null") matches no event.
 */
data class MinigameId(val value: String)
