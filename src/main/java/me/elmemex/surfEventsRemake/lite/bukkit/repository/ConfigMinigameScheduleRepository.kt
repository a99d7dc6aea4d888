/*
 * Finds the next scheduled event from the schedule list in the plugin config. Each line becomes a
 * date-time today or tomorrow, and the earliest is returned. The result is null when no line is
 * usable.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.repository

import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

import me.elmemex.surfEventsRemake.abstractions.entities.ScheduleDateEntity
import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledMinigameEntity
import me.elmemex.surfEventsRemake.abstractions.repository.MinigameScheduleRepository
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents

/**
 * Reads the daily `schedule` lines "HH:mm <event>" of config.yml. A time already past today falls
 * on tomorrow; malformed lines are skipped.
 */
class ConfigMinigameScheduleRepository : MinigameScheduleRepository {
    private val formatter = DateTimeFormatter.ofPattern("HH:mm")

    override fun getNextMinigameScheduled(): ScheduledMinigameEntity? {
        // Truncating to minutes makes a line for the current minute count as today, not tomorrow.
        // At 14:30:45, "14:30 spleef" gives today at 14:30.
        val now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES)
        return SurfEvents.instance.config.getStringList("schedule").mapNotNull { line ->
            val parts = line.trim().split(Regex("\\s+"))
            // A line needs exactly a time and one name; "14:30" alone and "14:30 big event" are
            // both skipped.
            if (parts.size != 2) return@mapNotNull null
            val time = runCatching { LocalTime.parse(parts[0], formatter) }.getOrNull() ?: return@mapNotNull null
            val today = now.toLocalDate().atTime(time)
            // At 20:00, "18:00 x" becomes tomorrow at 18:00 and "21:00 y" today at 21:00, so y is
            // the one returned.
            ScheduledMinigameEntity(parts[1], ScheduleDateEntity(if (today < now) today.plusDays(1) else today))
        }.minByOrNull { it.datetime.time }
    }
}
