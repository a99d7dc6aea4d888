package me.elmemex.surfEventsRemake.abstractions.entities

import me.elmemex.surfEventsRemake.abstractions.menu.MenuId

/**
 * A player's in-chat edit of one config key. configType is the key's edit type from the menu
 * layout; configName is the event id, or "main_config".
 */
data class ConfigEditSessionEntity(
    val configType: String,
    val currentKey: String,
    val configName: String,
    val sectionType: String,
    val menuToReturn: MenuId,
    val currentList: MutableList<String> = mutableListOf(),
    var firstPairLocationList: Boolean = true,
    var tempCurrentLocationPairString: String = "",
)
