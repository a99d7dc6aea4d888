package me.elmemex.surfEventsRemake.abstractions.repository

import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledMinigameEntity

interface MinigameScheduleRepository {
    /**
     * The soonest upcoming line of the daily schedule, today or tomorrow; null when there is none.
     */
    fun getNextMinigameScheduled(): ScheduledMinigameEntity?
}
