// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package io.papermc.paper.scoreboard.numbers

class NumberFormat private constructor() {
    companion object {
        fun blank() = NumberFormat()
    }
}
