package me.elmemex.surfEventsRemake.abstractions.entities

/**
 * What a menu slot shows, and what a click on it does (rightClick tells the mouse button).
 */
data class MenuItemEntity(
    val material: String,
    val name: String,
    val lore: List<String> = emptyList(),
    val action: (rightClick: Boolean) -> Unit = {},
)
