// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.scheduler

import org.bukkit.guard
import org.bukkit.plugin.Plugin

class BukkitTask internal constructor(internal val task: Runnable, internal var due: Long, internal val period: Long) {
    var isCancelled = false
        private set
    fun cancel() { isCancelled = true }
}

class BukkitScheduler {
    private var now = 0L
    private val tasks = mutableListOf<BukkitTask>()

    private fun add(r: Runnable, delay: Long, period: Long) = BukkitTask(r, now + delay.coerceAtLeast(1), period).also { tasks += it }
    /**
     * The plugin argument is ignored here, while the platform rejects a disabled plugin.
     */
    fun runTask(plugin: Plugin, task: Runnable) = add(task, 1, 0)
    fun runTaskLater(plugin: Plugin, task: Runnable, delay: Long) = add(task, delay, 0)
    fun runTaskTimer(plugin: Plugin, task: Runnable, delay: Long, period: Long) = add(task, delay, period.coerceAtLeast(1))

    internal fun tick() {
        now++
        tasks.filter { it.due <= now }.forEach { t ->
            if (!t.isCancelled) guard("task") { t.task.run() }
            if (t.period > 0) t.due += t.period else t.cancel()
        }
        tasks.removeAll { it.isCancelled }
    }
}
