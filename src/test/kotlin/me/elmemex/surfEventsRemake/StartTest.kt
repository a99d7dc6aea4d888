package me.elmemex.surfEventsRemake

import host.HostServer
import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest : HostTest() {
    @Test
    fun `the delayed start writes config yml, logs the PlaceholderAPI notice and answers event`() {
        host = HostServer(root, emptyList())
        host.enable()
        assertTrue(ticks(19).isEmpty())
        ticks(2).has("PlaceholderAPI not found")
        assertTrue(File(data, "config.yml").isFile)
        run("join Steve op", "Steve: /event").has("[Steve] That event is not open.")
    }
}
