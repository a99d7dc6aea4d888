/*
 * End-to-end tests of the event lifecycle on the HostTest harness. They cover creating events from
 * templates, lobby countdowns, joining and leaving with inventory snapshots, solo and team play,
 * kicks, forced wins, restores, statistics and command blocking. setUp writes every event folder
 * and then starts the server once, so the tests share one server and each uses its own event ids
 * and player names. Each event folder holds a lobby, two spawns, red and blue teams, a sidebar and
 * three kits.
 */
package me.elmemex.surfEventsRemake

import java.io.File
import java.util.Base64
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.Material.BOW
import org.bukkit.Material.DIAMOND_SWORD
import org.bukkit.Material.IRON_SWORD
import org.bukkit.Material.STONE
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class EventsTest : HostTest() {
    private val lobby = listOf(10.0, 70.0, 10.0)
    private fun p(n: String) = Bukkit.getPlayerExact(n)!!
    private fun item(n: String) = p(n).inventory.getItem(0)?.type
    private fun at(n: String) = p(n).location.run { listOf(x, y, z) }
    /**
     * Kit JSON holding one item at slot 0, stored as Base64 of the ItemStack's serializeAsBytes
     * output.
     */
    private fun kit(m: Material) = "{\"0\":\"${Base64.getEncoder().encodeToString(ItemStack(m).serializeAsBytes())}\"}"

    @BeforeAll
    fun setUp() {
        "f1 j1 j2 e1 q1 g1 g2 x1 w1 r1 n1 n2 k1 t1:team:30 s1:solo:2 s2:solo:2".split(" ").forEach {
            // An entry without colons gets solo with lobby time 30: "f1" becomes f1:solo:30, and
            // "t1:team:30" splits into id t1, type team and time 30.
            val (id, type, time) = (if (':' in it) it else "$it:solo:30").split(":")
            File(data, "games/$id").run {
                mkdirs()
                resolve("config.yml").writeText(
                    "type: $type\ndisplay-name: $id\nlobby-time: $time\nlobby: world,10.0,70.0,10.0,0.0,0.0\n" +
                        "spawns: ['world,1.0,65.0,1.0', 'world,2.0,65.0,2.0']\nteams: [red, blue]\nsidebar: ['Event {event}', 'Players {players}']\n"
                )
                // items.json is the solo kit, and red_kit.json and blue_kit.json are the team
                // kits; the tests tell them apart by the item in slot 0.
                resolve("items.json").writeText(kit(DIAMOND_SWORD))
                resolve("red_kit.json").writeText(kit(IRON_SWORD))
                resolve("blue_kit.json").writeText(kit(BOW))
            }
        }
        start()
    }

    /**
     * open starts an event and has each named player join it by command.
     */
    private fun open(id: String, vararg names: String) = run("event start $id", *names.map { "$it: /event join $id" }.toTypedArray())

    @Test
    fun create() {
        run("event create solo c1").has("[CONSOLE] Event c1 created")
        val template = javaClass.getResource("/templates/solo.yml")!!.readText()
        // The new config must equal the solo template with {name} replaced by the id.
        assertEquals(template.replace("{name}", "c1"), File(data, "games/c1/config.yml").readText())
        run("event start c1").has("The event c1 is open!")
        // A duplicate id and an unknown type are both refused.
        run("event create team c1", "event create race c2").has("The event c1 already exists", "Unknown event type race")
    }

    @Test
    fun lobby() {
        run("join La")
        open("s1", "La").has("[La] The event s1 is open! Join with /event join s1")
        ticks(37).hasNo("started")
        // s1 has lobby time 2; nothing has started after 37 ticks, and it starts on the next one.
        ticks(1).has("[La] The event has started!")
        run("event start s1", "event start zz").has("The event s1 is already open", "The event zz doesn't exist")
        run("event start s2").hasNo("cancelled")
        // s2 has nobody in its lobby and is cancelled once its lobby time runs out.
        ticks(40).has("The event s2 was cancelled")
    }

    @Test
    fun play() {
        run("join Fa", "join Fb")
        open("f1", "Fa", "Fb")
        // The sidebar fills {event} and {players}, giving 2 players.
        run("event forcestart f1").has("[Fa] The event has started!", "[Fb] sidebar: f1 | Event f1 | Players 2")
        assertEquals(listOf(1.0, 65.0, 1.0), at("Fa"))
        // Players are placed on the spawns in join order.
        assertEquals(listOf(2.0, 65.0, 2.0), at("Fb"))
        assertEquals(DIAMOND_SWORD, item("Fa"))
        // Starting an event counts one play.
        run("event stats check Fb").has("Wins: 0 Plays: 1 ")
    }

    @Test
    fun team() {
        run("join Ta", "join Tb", "join Tc")
        open("t1", "Ta", "Tb", "Tc")
        run("event forcestart t1")
        assertEquals(IRON_SWORD, item("Tc"))
        // Teams alternate in join order: Ta and Tc are red with the iron sword, Tb is blue with
        // the bow.
        assertEquals(BOW, item("Tb"))
        run("Ta: /team hi all").run {
            has("[Ta] [red] Ta: hi all", "[Tc] [red] Ta: hi all")
            // Team chat reaches only the sender's team.
            hasNo("[Tb]")
        }
    }

    @Test
    fun join() {
        run("join Ja", "give Ja stone")
        val home = at("Ja")
        open("j1", "Ja").has("[Ja] Ja joined the event. (1 players)")
        assertNull(item("Ja"))
        assertEquals(lobby, at("Ja"))
        // Joining clears the inventory, moves the player to the lobby and writes the snapshot
        // file.
        assertTrue(File(data, "snapshots/${p("Ja").uniqueId}.json").isFile)
        run("join Jb", "join Jc")
        // A player who is already in an event cannot join a second one.
        open("j2", "Jb", "Ja").has("[Ja] You are already in an event.")
        // Joining a started event, or one that is not open, is refused.
        run("event forcestart j2", "Jc: /event join j2", "Jc: /event join zz")
            .has("[Jc] The event has already started.", "[Jc] That event is not open.")
        run("Ja: /event leave").hasNo("cancelled")
        assertEquals(STONE, item("Ja"))
        // Leaving the lobby doesn't cancel the event and gives back the stone and the original
        // position.
        assertEquals(home, at("Ja"))
    }

    @Test
    fun noArg() {
        run("event cancel -all", "join Na", "join Nb", "event start n1", "Na: /event").has("[Na] Na joined the event")
        // Na's bare /event joins n1; once n2 is open as well, Nb's bare /event shows the menu
        // instead.
        run("event start n2", "Nb: /event").has("[Nb] menu")
    }

    @Test
    fun out() {
        run("join Ea", "give Ea stone")
        val home = at("Ea")
        run("join Eb", "join Ec")
        open("e1", "Ea", "Eb", "Ec")
        // Leaving a running event restores the snapshot at once.
        run("event forcestart e1", "Ea: /event leave").has("[Ea] You left the event.", "[Ea] Your inventory was restored.")
        assertEquals(STONE, item("Ea"))
        assertEquals(home, at("Ea"))
        // With Ea gone, the next sidebar refresh counts 2 players.
        ticks(20).has("[Eb] sidebar: e1 | Event e1 | Players 2")
        run("event kick e1 Eb").has("[Eb] You were kicked from the event.", "Ec won the event e1!")
        // Kicking Eb leaves Ec alone, so Ec wins and has the win recorded.
        run("event stats check Ec").has("Wins: 1 ")
        run("join Qa", "give Qa stone")
        open("q1", "Qa")
        // When the only player quits, q1 is cancelled.
        run("event forcestart q1", "quit Qa").has("The event q1 was cancelled.")
        // The inventory is given back when Qa rejoins, from the snapshot file that was kept.
        run("join Qa").has("[Qa] Your inventory was restored.")
        assertEquals(STONE, item("Qa"))
    }

    @Test
    fun forcejoin() {
        run("event start g1", "join Ga", "event forcejoin Ga g1").has("[Ga] Ga joined the event")
        // -all force-joins every online player: a player already in an event is refused, and an
        // offline name is reported.
        run("join Gb", "event start g2", "event forcejoin -all g2", "event forcejoin Gz g2")
            .has("[Gb] Gb joined the event", "[Ga] You are already in an event.", "Player Gz is not online")
    }

    @Test
    fun finish() {
        run("join Xa", "give Xa stone", "join Wa")
        open("x1", "Xa")
        // forcewin requires the winner to be in the event, and trio is rejected as an intent type.
        run("event forcewin x1 solo Wa", "event forcewin x1 trio Xa")
            .has("Player Wa is not playing any event.", "wrong intent type trio")
        run("event cancel x1").has("[Xa] The event x1 was cancelled.", "[Xa] Your inventory was restored.")
        assertEquals(STONE, item("Xa"))
        run("join Wb", "join Wc")
        open("w1", "Wa", "Wb", "Wc")
        run("give Wc stone", "event forcestart w1", "event forcewin w1 duo Wa Wb")
            .has("Wa and Wb won the event w1!", "[Wc] Your inventory was restored.", "[Wc] sidebar: none")
        run("event stats check Wb").has("Wins: 1 ")
        run("event stats check Wc").has("Wins: 0 ")
        // Once w1 has finished, it can be neither won nor cancelled.
        run("event forcewin w1 solo Wa", "event cancel w1").has("Event w1 is not running", "The event w1 is not running.")
    }

    @Test
    fun restore() {
        run("join Ra", "give Ra stone")
        val home = at("Ra")
        open("r1", "Ra")
        run("event restoreinventory Ra").has("[Ra] Your inventory was restored.")
        assertEquals(STONE, item("Ra"))
        assertEquals(home, at("Ra"))
        // A name that is not online gets the usage line.
        run("event restoreinventory Rz").has("usage: /event restoreinventory")
    }

    @Test
    fun stats() {
        run("join Sa", "event stats check Sa").has("Player Sa not found in the database.")
        run("event stats add Sa st 3", "event stats remove Sa st 1", "event stats add Sa st x").has("Use an integer")
        // add 3 minus 1 gives 2 wins; the non-integer amount is rejected.
        run("event stats check Sa").has("Wins: 2 Plays: 0 ")
        start()
        // After a restart statistics.json is read again, so the counts are kept.
        run("join Sa", "event stats check Sa").has("Wins: 2 Plays: 0 ")
    }

    @Test
    fun commands() {
        run("join Ca")
        open("k1", "Ca")
        val out = run("join Cb op", "Cb: /event join k1", "Ca: /events", "Cb: /events", "Ca: /team x", "Ca: /event leave", "Ca: /events")
        out.has("[Ca] You can't use that command during an event.", "[Cb] menu", "[Ca] You left", "[Ca] menu")
        // Only Ca's /events during k1 is blocked: the op Cb still gets the menu, /team x is not
        // blocked, and after leaving Ca gets the menu again.
        assertEquals(1, out.count { "can't use" in it })
    }
}
