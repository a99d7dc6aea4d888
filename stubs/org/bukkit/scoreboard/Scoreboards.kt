// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.scoreboard

import io.papermc.paper.scoreboard.numbers.NumberFormat
import net.kyori.adventure.text.Component

enum class Criteria { DUMMY }

enum class DisplaySlot { SIDEBAR }

class ScoreboardManager {
    val mainScoreboard = Scoreboard()
    val newScoreboard get() = Scoreboard()
}

class Scoreboard {
    internal val objectives = LinkedHashMap<String, Objective>()
    val entries get() = objectives.values.flatMap { it.scores.keys }.toSet()
    /**
     * A taken name replaces the old objective, while the platform throws.
     */
    fun registerNewObjective(name: String, criteria: Criteria, title: Component) = Objective(title).also { objectives[name] = it }
    fun getObjective(name: String) = objectives[name]
    fun resetScores(entry: String) = objectives.values.forEach { it.scores.remove(entry) }
}

class Objective(internal val title: Component) {
    var displaySlot: DisplaySlot? = null
    internal val scores = LinkedHashMap<String, Int>()
    /**
     * Ignored here, while Paper uses it to format displayed scores.
     */
    fun numberFormat(format: NumberFormat?) {}
    fun getScore(entry: String) = Score(this, entry)
}

class Score(private val objective: Objective, private val entry: String) {
    var score: Int
        get() = objective.scores[entry] ?: 0
        set(value) { objective.scores[entry] = value }
}
