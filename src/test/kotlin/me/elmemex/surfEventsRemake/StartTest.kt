/*
 * Builds its own host without calling start(), to watch the plug-in's delayed start tick by tick.
 * Alex's saved snapshot, written before enabling, must be restored once start-up runs: his
 * position, health, food, level and game mode return and the file is deleted. The same start-up
 * writes config.yml and warns that PlaceholderAPI is absent, since no plug-ins are listed.
 */
package me.elmemex.surfEventsRemake

import host.HostServer
import java.io.File
import java.util.UUID
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest : HostTest() {
    @Test
    fun `the delayed start writes config yml, gives back saved snapshots and answers event`() {
        // Uses the offline-mode UUID scheme, so the snapshot file name matches the Alex who joins.
        val uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".toByteArray())
        val snapshot = File(data, "snapshots/$uuid.json").apply { parentFile.mkdirs() }
        snapshot.writeText(
            """{"inventory":{},"location":{"world":"world","x":3.0,"y":70.0,"z":4.0,"yaw":0.0,"pitch":0.0},"gameMode":"CREATIVE",""" +
                """"health":12.0,"food":7,"exp":0.5,"level":3,"flying":false,"effects":[]}""",
        )
        host = HostServer(root, emptyList())
        host.enable()
        run("join Alex")
        // The join line adds one tick, so 18 ticks pass in silence and start-up runs within the
        // next two.
        assertTrue(ticks(17).isEmpty())
        ticks(2).has("PlaceholderAPI not found", "[Alex] Your inventory was restored.")
        assertTrue(File(data, "config.yml").isFile)
        assertFalse(snapshot.exists())
        Bukkit.getPlayerExact("Alex")!!.run {
            // foodLevel and level are Int, so they are converted to Double to compare in one list.
            assertEquals(listOf(3.0, 70.0, 4.0, 12.0, 7.0, 3.0), listOf(location.x, location.y, location.z, health, foodLevel.toDouble(), level.toDouble()))
            assertEquals(GameMode.CREATIVE, gameMode)
        }
        // A bare /event with no open event answers with the not-open message.
        run("join Steve op", "Steve: /event").has("[Steve] That event is not open.")
    }
}
