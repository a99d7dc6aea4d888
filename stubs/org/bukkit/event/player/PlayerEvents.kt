// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.event.player

import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

abstract class PlayerEvent(val player: Player) : Event()

class PlayerJoinEvent(player: Player) : PlayerEvent(player)

class PlayerQuitEvent(player: Player) : PlayerEvent(player)

class AsyncPlayerChatEvent(player: Player, var message: String) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}

class PlayerCommandPreprocessEvent(player: Player, var message: String) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}

class PlayerTeleportEvent(player: Player, val from: Location, var to: Location, val cause: TeleportCause) : PlayerEvent(player), Cancellable {
    /**
     * Only two causes exist here, while the platform's enum has many more.
     */
    enum class TeleportCause { PLUGIN, COMMAND }
    override var isCancelled = false
}
