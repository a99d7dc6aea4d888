/*
 * A potion effect stored as its type, duration and amplifier.
 */
package me.elmemex.surfEventsRemake.abstractions.entities

import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum

data class PotionEffectEntity(
    val type: PotionEffectTypeEnum,
    val duration: Int,
    val amplifier: Int,
)
