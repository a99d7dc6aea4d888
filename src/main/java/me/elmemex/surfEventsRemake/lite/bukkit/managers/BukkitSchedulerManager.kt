/*
 * Runs code on the main server thread through Bukkit's scheduler: now, after a delay, or
 * repeatedly. It wraps each Bukkit task so callers can cancel it without using Bukkit types.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.managers

import me.elmemex.surfEventsRemake.abstractions.entities.ScheduledTaskEntity
import me.elmemex.surfEventsRemake.lite.bukkit.SurfEvents
import org.bukkit.Bukkit
import org.bukkit.scheduler.BukkitTask

/**
 * Tasks on the server's main thread, counted in ticks.
 */
class BukkitSchedulerManager {
    private class Task(val task: BukkitTask) : ScheduledTaskEntity {
        override fun cancel() = task.cancel()
    }

    fun runLater(ticks: Long, task: () -> Unit): ScheduledTaskEntity =
        Task(Bukkit.getScheduler().runTaskLater(SurfEvents.instance, Runnable(task), ticks))

    /**
     * Delay and period are in ticks: runTimer(20, 20) first runs after 20 ticks, then every 20
     * ticks.
     */
    fun runTimer(delay: Long, period: Long, task: () -> Unit): ScheduledTaskEntity =
        Task(Bukkit.getScheduler().runTaskTimer(SurfEvents.instance, Runnable(task), delay, period))

    /**
     * Returns nothing, so this task can't be cancelled. ChatListener uses it to move work onto the
     * main thread.
     */
    fun runTask(task: () -> Unit) {
        Bukkit.getScheduler().runTask(SurfEvents.instance, Runnable(task))
    }
}
