package me.elmemex.surfEventsRemake

import java.io.File
import org.bukkit.Bukkit
import org.bukkit.configuration.file.YamlConfiguration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class MenusTest : HostTest() {
    /**
     * Loads the file fresh on each call, so a read shows what the plug-in last saved to disk.
     */
    private fun y(p: String) = YamlConfiguration.loadConfiguration(File(data, p))
    /**
     * Takes the last menu line and appends a comma so that the final entry also ends with one,
     * then cuts before "=name," and keeps the last word. For example, "[Wa] menu Created events:
     * 0=c1, 1=w1" with "w1" gives "1".
     */
    private fun List<String>.slot(n: String) = (last { " menu " in it } + ",").substringBefore("=$n,").substringAfterLast(' ')
    /**
     * Returns the coordinates as one list, so a single assertEquals checks x, y and z together.
     * The !! fails the test if the player is not online.
     */
    private fun at(p: String) = Bukkit.getPlayerExact(p)!!.location.run { listOf(x, y, z) }

    @BeforeAll
    fun up() {
        // Written before start(), so the plug-in finds an old-style game that has only a type and
        // a lobby time; the migration test expects keys to be added to it.
        File(data, "games/old/config.yml").apply { parentFile.mkdirs() }.writeText("type: team\nlobby-time: 5\n")
        start()
    }

    @Test
    fun commands() {
        run("event create solo c1", "join Ca op", "join Cb")
        val o = run("event menu", "event list", "event edit c1", "events", "setupmap c1")
        // Each of the five menu commands refuses the console.
        assertEquals(5, o.count { it == "[CONSOLE] You must be a player to use this command" })
        val n = run("Cb: /event menu", "Cb: /event list", "Cb: /event edit c1", "Cb: /setupmap c1", "Cb: /events")
        // Only four refusals are expected, because /events stays open to a non-op, as the next
        // line checks.
        assertEquals(4, n.count { "[Cb] You don't have permission to do that" in it })
        n.has("[Cb] menu Open events")
        run("Ca: /event menu").has("[Ca] menu Events menu: 0=Created events, 1=Open events, 2=Main config")
        run("Ca: /event list").has("[Ca] menu Created events:", "=c1")
        run("Ca: /event edit c1").has("[Ca] menu Edit c1: 0=general, 1=locations, 2=kit")
        run("Ca: /events").has("[Ca] menu Open events")
        run("Ca: /setupmap c1").has("[Ca] menu c1: locations: 0=lobby, 1=spawns")
        run("Ca: /event edit nope").has("[Ca] This event doesn't exist")
        run("Ca: /setupmap").has("[Ca] usage: /setupmap <event-name>")
    }

    @Test
    fun clicks() {
        run("event create solo w1", "join Wa op", "give Wa ARROW", "give Wa BOW")
        val s = run("Wa: /event menu", "click Wa 0").slot("w1")
        // A menu opened from another menu gains a "3=Back" entry, which the /event edit command
        // path does not show.
        run("click Wa $s").has("[Wa] menu Edit w1: 0=general, 1=locations, 2=kit, 3=Back")
        run("click Wa 3").has("[Wa] menu Created events:")
        // Opens w1, then general, then slot 1 (lobby-time), which asks for chat input.
        val e = run("click Wa $s", "click Wa 0", "click Wa 1")
        e.has("[Wa] menu w1: general: 0=display-name, 1=lobby-time, 2=sidebar", "[Wa] Type the new value in chat, or cancel")
        // While the menus are open, the plug-in cancels the clicks, so the stub never removes an
        // item from them.
        e.hasNo("took")
        // The chat prompt leaves no menu open, so the stub's click falls through to Wa's own
        // inventory and takes the ARROW that give put in slot 0.
        run("click Wa 0").has("[Wa] took ARROW")
        // After close, clicks go to the inventory again and are not cancelled, so slot 1 gives up
        // the BOW.
        run("Wa: /event menu", "close Wa", "click Wa 1").has("[Wa] took BOW")
    }

    @Test
    fun running() {
        run("event create solo r1", "join Ra op", "join Rb", "event start r1")
        // A right-click on r1 in /events lets a non-op join it.
        run("click Rb ${run("Rb: /events").slot("r1")} right").has("[Rb] Rb joined the event.")
        // The same right-click, reached through the admin menu's Open events (slot 1), cancels r1,
        // and the player who joined is told.
        run("click Ra ${run("Ra: /event menu", "click Ra 1").slot("r1")} right").has("[Rb] The event r1 was cancelled.")
    }

    @Test
    fun values() {
        run("event create solo v1", "join Va op")
        val o = run("Va: /event edit v1", "click Va 0", "click Va 0", "Va: Arena")
        o.has("[Va] New value successfully updated!", "[Va] menu v1: general:")
        // The chat text answering the prompt is consumed and not broadcast as chat.
        o.hasNo("<Va>")
        run("click Va 1", "Va: abc").has("[Va] Error. Check your log file")
        // A rejected value ends the prompt, so the next chat line is plain chat again.
        run("Va: hi").has("<Va> hi")
        run("Va: /event edit v1", "click Va 0", "click Va 1", "Va: 12")
        assertEquals("Arena", y("games/v1/config.yml").getString("display-name"))
        run("event start v1").has("The event Arena is open! Join with /event join v1. It starts in 12 seconds.")
        // Main config (slot 2), then slot 2, then slot 0, sets the no-permission message.
        run("join Vb", "Va: /event menu", "click Va 2", "click Va 2", "click Va 0", "Va: <gold>You don't have permission to do that!")
        assertEquals("<gold>You don't have permission to do that!", y("config.yml").getString("messages.no-permission"))
        // The new message is used at once, without a reload. The <gold> tag is not in the printed
        // plain text.
        run("Vb: /event menu").has("[Vb] You don't have permission to do that!")
    }

    @Test
    fun lists() {
        run("event create team l1", "join La op", "join Lb")
        // Adds green to the team list. The list prints after each change, one value per line.
        run("La: /event edit l1", "click La 0", "click La 3", "La: green").has("[La] Type a value to add; done, clear or cancel", "[La] red")
        val r = run("La: /surfedition remove 0")
        // Removing index 0 drops red. The filter skips the editor's decoration lines so that only
        // the values remain.
        assertEquals(listOf("[La] blue", "[La] green"), r.filter { "[-]" !in it && "==" !in it })
        run("La: /surfedition remove -1").has("[La] usage: /surfedition remove <index>")
        run("La: done").has("[La] List values updated!", "[La] menu l1: general:")
        assertEquals(listOf("blue", "green"), y("games/l1/config.yml").getStringList("teams"))
        // Cancel discards the typed "x", so the sidebar keeps its two default lines.
        run("click La 2", "La: x", "La: cancel").has("[La] menu l1: general:")
        assertEquals(2, y("games/l1/config.yml").getStringList("sidebar").size)
        run("click La 2", "La: clear", "La: s1", "La: done")
        assertEquals(listOf("s1"), y("games/l1/config.yml").getStringList("sidebar"))
        run("close La", "event start l1", "La: /event join l1", "Lb: /event join l1")
        // The stub prints a sidebar as "title | lines", so s1 reaching players shows the saved
        // list is used.
        run("event forcestart l1").has("[La] sidebar: l1 | s1")
    }

    @Test
    fun places() {
        run("event create solo p1", "join Pa op", "give Pa DIAMOND_SWORD")
        run("Pa: /setupmap p1", "tp Pa 1 2 3", "click Pa 0", "Pa: done", "Pa: hi").has("[Pa] Stand there, then type done; or cancel", "<Pa> hi")
        // A location is saved as "world,x,y,z,yaw,pitch". The later "hi" shows that done ended the
        // prompt.
        assertEquals("world,1.0,2.0,3.0,0.0,0.0", y("games/p1/config.yml").getString("lobby"))
        // The spawn list gets the single position Pa stood at, printed before the list is saved.
        run("click Pa 1", "tp Pa 5 6 7", "Pa: x", "Pa: done").has("[Pa] world,5.0,6.0,7.0,0.0,0.0", "[Pa] Location list values updated!")
        assertEquals(listOf("world,5.0,6.0,7.0,0.0,0.0"), y("games/p1/config.yml").getStringList("spawns"))
        // Saves Pa's current inventory, the DIAMOND_SWORD, as the event kit.
        run("Pa: /event edit p1", "click Pa 2", "click Pa 0", "Pa: done", "Pa: hi").has("[Pa] Event kit updated!", "<Pa> hi")
        run("close Pa", "tp Pa 0 0 0", "event start p1", "Pa: /event join p1")
        // Joining sends the player to the lobby point saved above.
        assertEquals(listOf(1.0, 2.0, 3.0), at("Pa"))
        run("event forcestart p1")
        // Forcestart moves the player to the one spawn point.
        assertEquals(listOf(5.0, 6.0, 7.0), at("Pa"))
        // The sword in slot 0 after the start shows that the kit was handed out.
        run("click Pa 0").has("[Pa] took DIAMOND_SWORD")
    }

    @Test
    fun teamKit() {
        run("event create team k1", "join Ka op", "join Kb", "give Ka EMERALD")
        // A team event's kit menu lists one kit per team. Slot 1 stores Ka's EMERALD as blue's
        // kit.
        run("Ka: /event edit k1", "click Ka 2", "click Ka 1", "Ka: done", "Ka: hi").has("<Ka> hi", "[Ka] menu k1: kit: 0=team_kit_red, 1=team_kit_blue", "[Ka] Event kit updated for team blue!")
        run("close Ka", "event start k1", "Ka: /event join k1", "Kb: /event join k1", "event forcestart k1")
        // The test expects Kb, the second player to join, to be on blue and to get that kit.
        run("click Kb 0").has("[Kb] took EMERALD")
    }

    @Test
    fun migration() {
        run("join Ma", "Ma: /surfeventsmigration").has("[Ma] You don't have permission to do that")
        // Migration is run by the console and fills in missing keys for the old game written in
        // up().
        run("surfeventsmigration").has("[CONSOLE] old: 5 keys added")
        val c = y("games/old/config.yml")
        // Display name comes from the folder name and lobby-time keeps its old value of 5, while
        // teams get red and blue.
        assertEquals(listOf("old", 5, listOf("red", "blue")), listOf(c.getString("display-name"), c.getInt("lobby-time", 0), c.getStringList("teams")))
        run("join Mb op", "Mb: /event edit old", "click Mb 2").has("[Mb] menu old: kit: 0=team_kit_red, 1=team_kit_blue")
    }
}
