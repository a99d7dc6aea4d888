package me.elmemex.surfEventsRemake.abstractions.entities

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

data class ScheduleDateEntity(val time: LocalDateTime)

/**
 * One line of the daily schedule at its next date.
 */
data class ScheduledMinigameEntity(
    val gameId: String,
    val datetime: ScheduleDateEntity,
)

fun ScheduleDateEntity.toStringFormat(): String = time.format(DateTimeFormatter.ofPattern("HH:mm"))
