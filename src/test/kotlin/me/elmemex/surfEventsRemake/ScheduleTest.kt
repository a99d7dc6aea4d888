/*
 * Tests the timed schedule, the "next" command, Discord webhook posts and command names taken from
 * settings. A local HttpServer stands in for the webhook and stores each request body in got. cfg
 * rewrites config.yml before each "event reload". Schedule entries are "HH:mm name" built relative
 * to the current wall-clock minute by at(). Ticks run instantly, so the wall-clock minute does not
 * move during a burst of ticks.
 */
package me.elmemex.surfEventsRemake

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class ScheduleTest : HostTest() {
    /**
     * Synchronized because the HTTP handler thread appends while the test thread reads.
     */
    private val got = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system pick a free port, which cfg reads back for the webhook URL.
     */
    private val web = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { got += it.requestBody.reader().readText(); it.sendResponseHeaders(204, -1); it.close() }
        start()
    }
    private val n = "Next {event_name} at {time}"

    private fun at(m: Long): String {
        // Waits past second 50 so that the minute formatted here is still the current one when the
        // plug-in checks. For example, at 12:30:55 it waits until 12:31:00.
        while (LocalTime.now().second > 50) Thread.sleep(200)
        return LocalTime.now().plusMinutes(m).format(DateTimeFormatter.ofPattern("HH:mm"))
    }

    /**
     * Also sets the command names ev and squad, which the last test relies on.
     */
    private fun cfg(msg: String, vararg s: String) = File(data, "config.yml").apply { parentFile.mkdirs() }.writeText(
        """
        settings: {event-command: ev, team-command: squad}
        discord: {enabled: true, webhook: "http://127.0.0.1:${web.address.port}/", starting-message: "open {event}", next-event-message: 'say "{event}"'}
        messages: {next-event: "$msg"}
        schedule: [${s.joinToString { "'$it'" }}]
        """.trimIndent()
    )

    /**
     * Posts arrive on another thread, so this checks every 50 ms for up to 5 s and returns the
     * first body that contains s.
     */
    private fun poll(s: String): String {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            got.toList().firstOrNull { s in it }?.let { return it }
            assertTrue(System.currentTimeMillis() < end, "no $s in $got")
            Thread.sleep(50)
        }
    }

    @BeforeAll
    fun up() {
        // Only the lucky game exists at start-up, so "random" at the current minute opens Lucky
        // during the delayed start.
        cfg(n, "${at(0)} random")
        File(data, "games/lucky/config.yml").apply { parentFile.mkdirs() }.writeText("type: solo\ndisplay-name: Lucky")
        start()
    }

    @Test
    fun `task opens the event of this minute`() {
        host.output.toList().has("The event Lucky is open")
        cfg(n, "${at(1)} plain")
        run("event create solo plain", "event reload")
        // Plain is one minute ahead and the wall clock has not moved, so it does not open.
        ticks(1200).hasNo("join plain")
        cfg(n, "${at(0)} plain")
        run("event reload")
        ticks(1200).has("/event join plain")
    }

    @Test
    fun `next shows the soonest, a passed minute is tomorrow`() {
        // "junk" is ignored. The minute that has passed counts as tomorrow, so beta, 60 minutes
        // ahead, is the soonest.
        cfg(n, "junk", "${at(-1)} alpha", "${at(60)} beta", "${at(180)} gamma")
        run("event reload", "event next").has("[CONSOLE] Next beta at ${at(60)}")
        cfg(n, "${at(9)} random")
        run("event reload", "event next").has("Next Random event at")
    }

    @Test
    fun `schedule stops and restarts the task`() {
        cfg(n, "${at(0)} tog")
        run("event create solo tog", "event reload", "event schedule").has("Scheduler stopped.")
        ticks(1200).hasNo("/event join tog")
        // Restarting checks the schedule at once, so tog opens without waiting for ticks.
        run("event schedule").has("Scheduler started.", "/event join tog")
    }

    @Test
    fun `discord posts the opening and five minutes before`() {
        poll("open Lucky")
        cfg(n, "${at(8)} far")
        run("event reload")
        ticks(1200)
        cfg(n, "${at(6)} soon")
        run("event reload")
        ticks(1200)
        // The body is JSON whose content field is next-event-message with the event name filled
        // in. An entry 6 minutes ahead is posted and one 8 minutes ahead is not.
        assertEquals("say \"soon\"", Gson().fromJson(poll("soon"), Map::class.java)["content"])
        assertTrue(got.none { "far" in it })
    }

    @Test
    fun `reload shows a changed message at once`() {
        cfg("Up {event_name}", "${at(90)} rel")
        run("event reload", "event next").has("Configuration reloaded.", "[CONSOLE] Up rel")
    }

    @Test
    fun `command names come from settings`() {
        run("join Ali", "Ali: /ev x", "Ali: /squad hi").run { has("[Ali] Invalid argument"); hasNo("Unknown") }
        // The default /team name is no longer registered, so the stub answers Unknown command.
        run("Ali: /team hi").has("[Ali] Unknown command")
    }
}
