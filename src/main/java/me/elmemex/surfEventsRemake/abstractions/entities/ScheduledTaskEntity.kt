/*
 * A handle to a task queued by the scheduler manager, which can be cancelled.
 */
package me.elmemex.surfEventsRemake.abstractions.entities

interface ScheduledTaskEntity {
    fun cancel()
}
