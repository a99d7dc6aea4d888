package me.elmemex.surfEventsRemake.application.config

/**
 * The main config.yml values, filled at start and on reload.
 */
object MainConfigSettings {
    var KEEP_RUNNING_AFTER_UNLOAD = false

    /** testing and debug log lines are written only while this is on. */
    var DEBUG = false
}

object MainConfigDiscordIntegration {
    var ENABLED = false
    var WEBHOOK = ""
    var NEXTEVENTMESSAGE = ""
    var STARTINGMESSAGE = ""
}

object MainConfigMessages {
    var NO_PERMISSION = "<red>You don't have permission to do that."
    var NEXT_EVENT = ""
    var STATS_MESSAGE: List<String> = emptyList()
}

object MainConfigPlaceholders {
    var RANDOM_NAME = "Random event"
}

fun List<String>.parseString(): String = joinToString("\n")
