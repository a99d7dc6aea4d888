/*
 * Holds one shared potion parser and one shared game mode parser.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.containers

import me.elmemex.surfEventsRemake.lite.bukkit.parsers.GameModeParser
import me.elmemex.surfEventsRemake.lite.bukkit.parsers.PotionParser

object Parsers {
    val potionParser = PotionParser()
    val gameModeParser = GameModeParser()
}
