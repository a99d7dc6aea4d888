// Stand-in for the host (server and console) used to run the plug-in here; not a Minecraft server.
package host

import java.io.File
import java.util.Collections
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import me.clip.placeholderapi.PlaceholderAPI
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.command.CommandMap
import org.bukkit.command.CommandSender
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.AsyncPlayerChatEvent
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause
import org.bukkit.hostOut
import org.bukkit.inventory.ItemStack
import org.bukkit.label
import org.bukkit.plain
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler
import org.bukkit.scoreboard.DisplaySlot
import org.bukkit.scoreboard.ScoreboardManager
import org.yaml.snakeyaml.Yaml

class HostServer(val root: File, val pluginsPresent: List<String>) : Server {
    private val commandMap = CommandMap()
    private val players = LinkedHashMap<UUID, Player>()
    private val shown = mutableMapOf<UUID, String?>()
    private val world = World("world")
    val output: MutableList<String> = Collections.synchronizedList(mutableListOf())
    lateinit var plugin: JavaPlugin
        private set
    var stopped = false
        private set
    override val scheduler = BukkitScheduler()
    override val pluginManager = PluginManager()
    override val consoleSender = ConsoleCommandSender()
    override val scoreboardManager = ScoreboardManager()
    override val onlinePlayers: Collection<Player> get() = players.values.toList()
    override val worlds = listOf(world)

    init {
        hostOut = { output += it; println(it) }
        Bukkit.setServer(this)
    }

    fun enable() {
        val y = javaClass.classLoader.getResourceAsStream("plugin.yml")!!.use { Yaml().load<Map<String, Any?>>(it) }
        val name = y["name"].toString()
        plugin = Class.forName(y["main"].toString()).getDeclaredConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.description = PluginDescriptionFile(name, y["version"].toString())
        plugin.dataFolder = File(root, "plugins/$name").apply { mkdirs() }
        (y["commands"] as? Map<*, *>)?.keys?.forEach { c ->
            val pc = PluginCommand(c.toString(), plugin)
            plugin.commands[pc.name.lowercase()] = pc
            commandMap.register(name, pc)
        }
        (y["permissions"] as? Map<*, *>)?.forEach { (k, v) ->
            if ((v as? Map<*, *>)?.get("default").toString() == "true") pluginManager.everyone += k.toString()
        }
        pluginManager.plugins[name] = plugin
        pluginsPresent.forEach { n -> pluginManager.plugins[n] = object : Plugin { override val name = n } }
        plugin.onEnable()
    }

    fun tick(n: Int = 1) = repeat(n) {
        scheduler.tick()
        players.values.toList().forEach { p ->
            val o = p.scoreboard.objectives.values.find { it.displaySlot == DisplaySlot.SIDEBAR }
            val r = o?.let {
                (listOf(plain(it.title)) + it.scores.entries.sortedByDescending { e -> e.value }
                    .map { e -> plain(LegacyComponentSerializer.legacySection().deserialize(e.key)) }).joinToString(" | ")
            }
            if (shown.put(p.uniqueId, r) != r) hostOut("[${p.name}] sidebar: ${r ?: "none"}")
        }
    }

    fun line(text: String) {
        val t = text.trimStart().trimEnd('\r', '\n')
        if (t.isBlank()) return
        Regex("(\\S+): (.*)").matchEntire(t)?.let { m ->
            val p = player(m.groupValues[1]) ?: return
            val msg = m.groupValues[2]
            if (msg.startsWith("/")) {
                val e = PlayerCommandPreprocessEvent(p, msg)
                pluginManager.callEvent(e)
                if (!e.isCancelled) dispatch(p, e.message.removePrefix("/"))
            } else {
                // The chat event is fired on the calling thread here, whereas Paper fires
                // AsyncPlayerChatEvent off the main thread for player chat.
                val e = AsyncPlayerChatEvent(p, msg)
                pluginManager.callEvent(e)
                if (!e.isCancelled) hostOut("<${p.name}> ${e.message}")
            }
            return
        }
        val a = t.split(" ")
        when (a[0]) {
            "join" -> Player(a[1], world.spawnLocation).also {
                it.isOp = a.getOrNull(2) == "op"
                players[it.uniqueId] = it
                pluginManager.callEvent(PlayerJoinEvent(it))
            }
            "quit" -> player(a[1])?.let {
                pluginManager.callEvent(PlayerQuitEvent(it))
                it.isOnline = false
                players.remove(it.uniqueId)
                shown.remove(it.uniqueId)
            }
            "click" -> player(a[1])?.let { p ->
                val inv = p.open ?: p.inventory
                val slot = a[2].toInt()
                val e = InventoryClickEvent(p, slot, a.getOrNull(3) == "right", inv)
                pluginManager.callEvent(e)
                // An uncancelled click here removes the item and prints it, while a real server
                // moves the item to the cursor.
                if (!e.isCancelled) inv.getItem(slot)?.let { inv.setItem(slot, null); hostOut("[${p.name}] took ${it.label()}") }
            }
            "close" -> player(a[1])?.closeInventory()
            "tp" -> player(a[1])?.teleport(Location(world, a[2].toDouble(), a[3].toDouble(), a[4].toDouble()), TeleportCause.COMMAND)
            "give" -> player(a[1])?.let { p ->
                val m = Material.matchMaterial(a[2]) ?: return consoleSender.sendMessage(Component.text("Unknown item"))
                val slot = (0 until 36).firstOrNull { p.inventory.getItem(it) == null } ?: return
                p.inventory.setItem(slot, ItemStack(m, a.getOrNull(3)?.toInt() ?: 1))
            }
            "tab" -> player(a[1])?.let { p ->
                val c = t.substringAfter("/").split(" ")
                val r = commandMap.getCommand(c[0])?.tabComplete(p, c[0], c.drop(1).toTypedArray()).orEmpty()
                hostOut("[${p.name}] tab: ${r.joinToString(", ")}")
            }
            "papi" -> if ("PlaceholderAPI" in pluginsPresent)
                hostOut("[papi] " + PlaceholderAPI.setPlaceholders(Bukkit.getPlayerExact(a[1]), t.split(" ", limit = 3).getOrElse(2) { "" }))
            else dispatch(consoleSender, t)
            "stop" -> {
                plugin.onDisable()
                stopped = true
                hostOut("Server stopped")
            }
            else -> dispatch(consoleSender, t)
        }
    }

    private fun player(name: String) =
        Bukkit.getPlayerExact(name) ?: null.also { consoleSender.sendMessage(Component.text("No player was found")) }

    private fun dispatch(sender: CommandSender, line: String) {
        val a = line.trim().removePrefix("/").split(" ")
        val c = commandMap.getCommand(a[0]) ?: return sender.sendMessage(Component.text("Unknown command"))
        try {
            // The result of execute is ignored, so returning false prints nothing, whereas a real
            // server sends the command's usage message.
            c.execute(sender, a[0], a.drop(1).toTypedArray())
        } catch (e: Throwable) {
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"))
            e.printStackTrace()
        }
    }
}

object HostConsole {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = HostServer(File("server"), args.toList())
        server.enable()
        val queue = LinkedBlockingQueue<String>()
        thread(isDaemon = true) {
            generateSequence(::readLine).forEach(queue::put)
            queue.put("stop")
        }
        while (!server.stopped) {
            val start = System.currentTimeMillis()
            server.tick()
            while (!server.stopped) {
                val l = queue.poll() ?: break
                try { server.line(l) } catch (e: Exception) { e.printStackTrace() }
            }
            Thread.sleep((50 - (System.currentTimeMillis() - start)).coerceAtLeast(0))
        }
        exitProcess(0)
    }
}
