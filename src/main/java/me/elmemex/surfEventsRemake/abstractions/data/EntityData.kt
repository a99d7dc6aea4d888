/*
 * Value holders for entity spawn settings: shared invisibility and invulnerability flags, an armor
 * stand helmet, and firework effects.
 */
package me.elmemex.surfEventsRemake.abstractions.data

import org.bukkit.Color

data class EntityOptions(val isInvisible: Boolean = false, val isInvulnerable: Boolean = false)

data class ArmorStandInventory(val helmetMaterialName: String)

data class FireworkEffectsData(
    val colors: List<Color>,
    val fadeColor: Color,
    val hasTrail: Boolean,
    val flicker: Boolean,
)
