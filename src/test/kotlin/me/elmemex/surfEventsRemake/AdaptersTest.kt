/*
 * Integration tests that start the plug-in on the HostTest harness and check its Bukkit-facing
 * parts. They cover tab completion of /event, the PlaceholderAPI placeholders, the entity adapter
 * (spawning, attributes, damage, passengers and teleports), the player adapter and its teleport
 * log, and sidebar viewers. Commands are issued with run, time is advanced with ticks, and the
 * captured output lines are checked with has and hasNo. The class setup writes one event config
 * and starts the server once, so the tests share that server and use their own player and event
 * names.
 */
package me.elmemex.surfEventsRemake

import java.io.File
import me.elmemex.surfEventsRemake.abstractions.data.ArmorStandInventory
import me.elmemex.surfEventsRemake.abstractions.data.EntityOptions
import me.elmemex.surfEventsRemake.abstractions.data.FireworkEffectsData
import me.elmemex.surfEventsRemake.abstractions.entities.LocationEntity
import me.elmemex.surfEventsRemake.abstractions.entities.LocationSnapshot
import me.elmemex.surfEventsRemake.abstractions.entities.PotionEffectEntity
import me.elmemex.surfEventsRemake.abstractions.enums.BoatTypeEnum
import me.elmemex.surfEventsRemake.abstractions.enums.GamemodeType
import me.elmemex.surfEventsRemake.abstractions.enums.HorseColorEnum
import me.elmemex.surfEventsRemake.abstractions.enums.HorseTypeEnum
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum.LUCK
import me.elmemex.surfEventsRemake.abstractions.enums.PotionEffectTypeEnum.SPEED
import me.elmemex.surfEventsRemake.abstractions.sealed.EntityAttribute.Health
import me.elmemex.surfEventsRemake.abstractions.sealed.EntityAttribute.MovementSpeed
import me.elmemex.surfEventsRemake.abstractions.sealed.GameEntityType as G
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarData
import me.elmemex.surfEventsRemake.abstractions.sidebar.SidebarLine
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.surfPlayer
import me.elmemex.surfEventsRemake.lite.bukkit.adapters.visual.BukkitScoreboardFeature
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Adapters
import org.bukkit.Bukkit
import org.bukkit.Color
import org.bukkit.DyeColor
import org.bukkit.GameMode
import org.bukkit.Material
import org.bukkit.entity.ArmorStand
import org.bukkit.entity.EntityType
import org.bukkit.entity.Horse
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Sheep
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

class AdaptersTest : HostTest() {
    /**
     * The shared spawn and teleport target in the world named "world".
     */
    private val w = LocationEntity("world", 1.0, 64.0, 1.0)

    @BeforeAll
    fun up() {
        // Written before start, so the event pev exists when the plug-in loads; "Papi Ev" is the
        // name next_event must show.
        File(data, "games/pev/config.yml").apply { parentFile.mkdirs() }.writeText("type: solo\ndisplay-name: Papi Ev")
        // Starts with PlaceholderAPI loaded, debug on so [TEST] lines are logged, and one schedule
        // entry for pev at 23:59, which next_event_time reports.
        start("PlaceholderAPI", config = "settings: {debug: true}\nschedule: ['23:59 pev']")
    }

    @Test
    fun `tab completes event`() {
        // Creates the event tabby and a player named Tab to complete as.
        run("event create solo tabby", "join Tab")
        // t returns the completion list that is printed after "tab: " for the typed /event line l.
        fun t(l: String) = run("tab Tab /event $l").first { "] tab: " in it }.substringAfter("tab: ")
        // Matching ignores case: "ST" completes to both start and stats.
        assertEquals("start, stats", t("ST"))
        // kick offers every event id (pev from setup and tabby), compared as a set so that order
        // does not matter.
        assertEquals(setOf("pev", "tabby"), t("kick ").split(", ").toSet())
        assertEquals("team", t("create t"))
        assertEquals("Tab", t("restoreinventory T"))
        assertEquals("-all", t("forcejoin -"))
        assertEquals("add", t("stats a"))
        // Gives an empty list when no option matches, and also past the last argument of start.
        assertEquals("", t("next x"))
        assertEquals("", t("start pev "))
    }

    @Test
    fun `papi placeholders`() {
        // The last placeholder is unknown and must come back unchanged.
        val q = "papi Pat %surfevents_next_event%|%surfevents_next_event_time%|%surfevents_wins%|%surfevents_total_plays%|%surfevents_x%"
        // Pat has no statistics yet, so wins and total_plays both read 0.
        run("join Pat", q).has("[papi] Papi Ev|23:59|0|0|%surfevents_x%")
        // Pat plays pp and is given the solo win, which makes one play and one win.
        run("event create solo pp", "event start pp", "event forcejoin Pat pp", "event forcestart pp", "event forcewin pp solo Pat")
        // After the reload the schedule entry is random, so next_event shows the random name while
        // the time stays 23:59; Nobody has no record and gets 0.
        File(data, "config.yml").run { writeText(readText().replace("pev", "random")) }
        run("event reload", q, "papi Nobody %surfevents_wins%").has("[papi] Random event|23:59|1|1|%surfevents_x%", "[papi] 0")
    }

    @Test
    fun `entity adapter`() {
        val a = Adapters.entity
        // s spawns an entity of type t at w and returns its UUID; e looks up the live Bukkit
        // entity by that UUID.
        fun s(t: G) = a.spawnEntity(t, w)
        fun e(id: java.util.UUID) = Bukkit.getEntity(id)
        val horse = s(G.Horse(HorseTypeEnum.HORSE, HorseColorEnum.WHITE))
        val boat = s(G.Boat(BoatTypeEnum.BAMBOO))
        val sheep = s(G.Sheep(DyeColor.RED, EntityOptions(true, true)))
        val chick = s(G.Chicken(false))
        val stand = s(G.ArmorStand(false, ArmorStandInventory("DIAMOND_HELMET")))
        val vil = s(G.Villager(false, true, false))
        assertEquals(Horse.Color.WHITE, (e(horse) as Horse).color)
        // HorseTypeEnum.DONKEY spawns a donkey rather than a Horse with a variant.
        assertEquals(EntityType.DONKEY, e(s(G.Horse(HorseTypeEnum.DONKEY, HorseColorEnum.WHITE)))!!.type)
        assertEquals(EntityType.BAMBOO_RAFT, e(boat)!!.type)
        (e(sheep) as Sheep).run { assertTrue(color == DyeColor.RED && isInvisible && isInvulnerable) }
        assertEquals(mapOf("ai" to false), e(chick)!!.flags)
        (e(stand) as ArmorStand).run { assertEquals(Material.DIAMOND_HELMET, equipment.helmet!!.type); assertEquals(false, flags["gravity"]) }
        assertEquals(mapOf("ai" to false, "silent" to true, "aware" to false), e(vil)!!.flags)
        // No live entity is found for the firework's id.
        assertNull(e(s(G.FireWork(FireworkEffectsData(listOf(Color(1)), Color(2), true, false), 2))))

        a.setEntityAttribute(vil, Health, 30.0)
        // An attribute that was never set gives the entity's default, here 0.1 for the villager's
        // movement speed; the boat, which lacks a Health attribute, gives null.
        assertEquals(listOf(30.0, 0.1, null), listOf(a.getEntityAttribute(vil, Health), a.getEntityAttribute(vil, MovementSpeed), a.getEntityAttribute(boat, Health)))
        a.applyDamage(vil, 5.0)
        a.setEntityAsInvulnerable(vil)
        a.applyDamage(vil, 5.0)
        a.applyDamage(boat, 5.0)
        // Max health is now 30 but current health starts at 20: the first 5 damage leaves 15, and
        // the hit while invulnerable changes nothing.
        assertEquals(15.0, (e(vil) as LivingEntity).health)
        a.setEntityAsVulnerable(vil)
        assertFalse(e(vil)!!.isInvulnerable)

        val l2 = w.copy(x = 9.0)
        a.addPassenger(horse, chick)
        // With teleportVehicle the horse moves together with its rider, so both end at l2 and the
        // chick is still mounted.
        a.teleportEntity(chick, l2, teleportVehicle = true)
        assertEquals(listOf(l2, l2, e(horse)), listOf(a.getEntityLocation(horse), a.getEntityLocation(chick), e(chick)!!.vehicle))
        a.teleportEntity(chick, w.copy(z = 7.0), nextTick = true)
        // With nextTick the chick is dismounted at once but stays at l2 until the next tick.
        assertEquals(listOf(l2, null), listOf(a.getEntityLocation(chick), e(chick)!!.vehicle))
        ticks(1)
        assertEquals(listOf(l2, w.copy(z = 7.0)), listOf(a.getEntityLocation(horse), a.getEntityLocation(chick)))
        a.teleportEntity(sheep, LocationSnapshot("world", 4.0, 5.0, 6.0))
        a.teleportEntity(sheep, w.copy(world = "no"))
        a.teleportEntity(sheep, LocationSnapshot("no", 0.0, 0.0, 0.0))
        // Only the target with a real world moves the sheep; both targets naming world "no" fail
        // and leave it at (4, 5, 6).
        assertEquals(LocationEntity("world", 4.0, 5.0, 6.0), a.getEntityLocation(sheep))
        // Both failure forms are logged.
        host.output.toList().has("world is null for entity $sheep", "world 'no' not found")
        a.addPassenger(horse, chick)
        a.removeFromVehicle(chick)
        a.addPassenger(horse, sheep)
        a.removePassenger(horse, sheep)
        // Dismounting from the rider's side and removing from the vehicle's side both leave the
        // horse without passengers.
        assertTrue(e(horse)!!.passengers.isEmpty() && e(chick)!!.vehicle == null)
        a.removeEntity(horse)
        // A removed entity has no location.
        assertNull(a.getEntityLocation(horse))
    }

    @Test
    fun `player adapter and teleport log`() {
        // Pia holds stone in slot 0 so that clearInventory can be checked.
        run("join Pia", "give Pia STONE")
        val b = Bukkit.getPlayerExact("Pia")!!
        val p = surfPlayer(b)
        p.applyPotionEffect(PotionEffectEntity(SPEED, 100, 1))
        p.applyPotionEffect(PotionEffectEntity(LUCK, 9, 0))
        p.removePotionEffect(LUCK)
        // Effects keep their duration and amplifier; removing LUCK leaves only SPEED.
        assertEquals(listOf(PotionEffectEntity(SPEED, 100, 1)), p.potionEffects)
        p.clearPotionEffects()
        assertTrue(p.potionEffects.isEmpty())
        p.flyingState = true
        // Setting flyingState to true sets both allowFlight and isFlying, and false clears both.
        assertTrue(b.allowFlight && b.isFlying && p.flyingState)
        p.flyingState = false
        assertFalse(b.allowFlight || b.isFlying)
        p.health = 25.0
        p.food = 30
        p.exp = .5f
        p.level = 7
        p.gameMode = GamemodeType.CREATIVE
        // Health 25 and food 30 are capped at 20 each, and GamemodeType.CREATIVE maps to Bukkit's
        // GameMode.CREATIVE.
        assertEquals(listOf<Any>(20.0, 20, .5f, 7, GameMode.CREATIVE, GamemodeType.CREATIVE), listOf(b.health, b.foodLevel, p.exp, p.level, b.gameMode, p.gameMode))
        p.health = 4.0
        p.food = 3
        // Values within range are kept as given.
        assertEquals(listOf<Any>(4.0, 3), listOf(p.health, p.food))
        p.clearInventory()
        assertNull(b.inventory.getItem(0))
        p.teleport(w)
        assertEquals(w, p.location)
        // The game-mode change and the teleport both write [TEST] lines, and the teleport line
        // carries the cause PLUGIN.
        host.output.toList().has("[TEST] Restoring Pia's game-mode to CREATIVE", "[TEST] Pia is teleporting from", "by PLUGIN")
        // A command teleport is logged with its coordinates and the cause COMMAND.
        run("tp Pia 1 2 3").has("x=1.0, y=2.0, z=3.0", "by COMMAND")
    }

    @Test
    fun `sidebar skips a player who is not a viewer`() {
        run("join Sa", "join Sb")
        val (a, b) = listOf("Sa", "Sb").map { surfPlayer(Bukkit.getPlayerExact(it)!!) }
        val board = BukkitScoreboardFeature("Board")
        board.addViewer(b)
        board.updateSidebar(listOf(a, b).map { SidebarData(it.uuid, listOf(SidebarLine(it.name, 1))) }.toSet(), "g")
        // Only Sb is a viewer, so after a tick only Sb's sidebar appears, even though lines for
        // both players were passed.
        ticks(1).has("[Sb] sidebar: Board | Sb")
    }
}
