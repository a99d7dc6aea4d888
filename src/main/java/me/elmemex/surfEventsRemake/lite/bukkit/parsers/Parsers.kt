/*
 * Converts potion effect types and game modes between Bukkit and the plugin's enums by matching
 * constant names.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.parsers

import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum
import org.bukkit.GameMode
import org.bukkit.potion.PotionEffectType

/** Potion effect types by name, both ways. */
class PotionParser {
    /**
     * valueOf throws IllegalArgumentException when the enum has no constant with that name.
     */
    fun fromBukkitToEnum(type: PotionEffectType): PotionEffectTypeEnum = PotionEffectTypeEnum.valueOf(type.name)

    /**
     * !! throws when Bukkit knows no effect with this name.
     */
    fun fromEnumToBukkit(type: PotionEffectTypeEnum): PotionEffectType = PotionEffectType.getByName(type.name)!!
}

class GameModeParser {
    fun parseToGamemodeType(gameMode: GameMode): GamemodeType = GamemodeType.valueOf(gameMode.name)

    fun getGamemode(type: GamemodeType): GameMode = GameMode.valueOf(type.name)
}
