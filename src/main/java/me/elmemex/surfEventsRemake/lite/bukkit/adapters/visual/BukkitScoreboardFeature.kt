/*
 * Keeps one private sidebar scoreboard per viewer, keyed by player UUID, and redraws its lines on
 * each update. addViewer builds a new scoreboard with a single dummy objective named "custom",
 * stores it and puts it on the player. removeViewer drops the entry and gives the player the
 * server's main scoreboard. updateSidebar draws only for players already added through addViewer.
 */
package me.elmemex.surfEventsRemake.lite.bukkit.adapters.visual

import io.papermc.paper.scoreboard.numbers.NumberFormat
import java.util.UUID
import me.elmemex.surfEventsRemake.abstractions.entities.PlayerEntity
import me.elmemex.surfEventsRemake.abstractions.features.ScoreboardFeature
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarData
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.toBukkit
import me.elmemex.surfEventsRemake.lite.bukkit.utils.handleLegacy
import me.elmemex.surfEventsRemake.lite.bukkit.utils.legacyParser
import me.elmemex.surfEventsRemake.lite.bukkit.utils.parseColors
import org.bukkit.Bukkit
import org.bukkit.scoreboard.Criteria
import org.bukkit.scoreboard.DisplaySlot
import org.bukkit.scoreboard.Scoreboard

class BukkitScoreboardFeature(val title: String) : ScoreboardFeature {

	private val scoreboards = mutableMapOf<UUID, Scoreboard>()

	private fun buildPlayerScoreboard(player: PlayerEntity) {
		val scoreboard = Bukkit.getScoreboardManager().newScoreboard
		// The objective name "custom" must match the lookup in updateSidebar, or that player's
		// sidebar is never filled.
		val objective = scoreboard.registerNewObjective("custom", Criteria.DUMMY, parseColors(title))
		objective.displaySlot = DisplaySlot.SIDEBAR
		// A blank number format hides the numbers, so scores only set the order of the lines.
		objective.numberFormat(NumberFormat.blank())
		scoreboards[player.uuid] = scoreboard
		// The map entry is kept even when toBukkit yields null, because the safe call only skips
		// the assignment.
		player.toBukkit()?.scoreboard = scoreboard
	}

	override fun addViewer(player: PlayerEntity) {
		// Calling this again for the same player replaces the stored scoreboard with a new, empty
		// one.
		buildPlayerScoreboard(player)
	}

	override fun removeViewer(player: PlayerEntity) {
		scoreboards.remove(player.uuid)
		Bukkit.getScoreboardManager().let { player.toBukkit()?.scoreboard = it.mainScoreboard }
	}

	override fun updateSidebar(sidebars: Set<SidebarData>, gameId: String) {

		sidebars.forEach {

			// A player who is not a viewer is skipped; the later sidebars in the set are still drawn.
			val scoreboard = scoreboards[it.playerId] ?: return@forEach
			val lines = it.content

			//for every score on scoreboard
			scoreboard.entries.toList().forEach { entry ->
				scoreboard.resetScores(entry)
			}
			// All old scores were reset above, so a missing objective leaves the sidebar empty.
			val obj = scoreboard.getObjective("custom") ?: return@forEach
			lines.forEach { line ->
				if (line.text.contains("<empty>")) {
					// Lines marked "<empty>" lose the marker and go through legacyParser without
					// the white prefix or parseColors.
					val text = line.text.replace("<empty>", "")
					val legacy = legacyParser(text)
					obj.getScore(legacy).score = line.index
				} else {
					// Other lines start white, for example "Kills: 3" becomes "&fKills: 3" before
					// colour parsing. Two lines with the same final text share one score entry, so
					// the later index wins.
					val text = "&f${line.text}"
					val legacy = handleLegacy(parseColors(text))
					obj.getScore(legacy).score = line.index
				}

			}


		}

	}
}
