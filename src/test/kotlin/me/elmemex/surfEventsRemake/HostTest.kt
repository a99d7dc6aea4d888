package me.elmemex.surfEventsRemake

import host.HostServer
import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.TestInstance

/**
 * Starts the stand-in host with the plug-in, as the console does; one host per test class.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class HostTest {
    val root: File = Files.createTempDirectory("surfevents").toFile()
    val data = File(root, "plugins/SurfEvents")
    lateinit var host: HostServer

    /** Enables the plug-in (after writing config.yml lines when given) and runs its delayed start. */
    fun start(vararg plugins: String, config: String? = null) {
        config?.let { File(data, "config.yml").apply { parentFile.mkdirs() }.writeText(it) }
        host = HostServer(root, plugins.toList())
        host.enable()
        host.tick(21)
    }

    /** Runs console lines, each followed by one tick, and returns what they printed. */
    fun run(vararg lines: String): List<String> {
        val from = host.output.size
        lines.forEach { host.line(it); host.tick() }
        return host.output.toList().drop(from)
    }

    fun ticks(n: Int): List<String> {
        val from = host.output.size
        host.tick(n)
        return host.output.toList().drop(from)
    }

    fun List<String>.has(vararg texts: String) = texts.forEach { text -> assertTrue(any { text in it }, "no '$text' in $this") }

    fun List<String>.hasNo(text: String) = assertTrue(none { text in it }, "'$text' in $this")
}
