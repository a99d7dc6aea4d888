package me.elmemex.surfEventsRemake.application.utils

/**
 * Replaces each "{key}" by its value.
 */
fun String.placeholders(vararg pairs: Pair<String, String>): String =
    pairs.fold(this) { text, (key, value) -> text.replace("{$key}", value) }
