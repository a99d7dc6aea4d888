package me.elmemex.surfEventsRemake.lite.bukkit.utils

import java.util.Locale
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.minimessage.MiniMessage
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer

private val legacyTags = "0123456789abcdefklmnor".toList().zip(
    listOf(
        "black", "dark_blue", "dark_green", "dark_aqua", "dark_red", "dark_purple", "gold", "gray",
        "dark_gray", "blue", "green", "aqua", "red", "light_purple", "yellow", "white",
        "obfuscated", "bold", "strikethrough", "underlined", "italic", "reset",
    ),
).toMap()

/**
 * MiniMessage tags and & colour codes to a component.
 */
fun parseColors(text: String): Component =
    MiniMessage.miniMessage().deserialize(
        Regex("&([0-9a-fk-or])", RegexOption.IGNORE_CASE).replace(text) { "<${legacyTags[it.groupValues[1].lowercase()[0]]}>" },
    )

/** A component as § text. */
fun handleLegacy(component: Component): String = LegacyComponentSerializer.legacySection().serialize(component)

/** & text as § text. */
fun legacyParser(text: String): String = handleLegacy(LegacyComponentSerializer.legacyAmpersand().deserialize(text))

fun Number.format(): String = format(toDouble(), 2)

/**
 * Fixed digits with a dot; NaN and infinities are printed as they are.
 */
fun format(value: Double, digits: Int): String = String.format(Locale.ROOT, "%.${digits}f", value)
