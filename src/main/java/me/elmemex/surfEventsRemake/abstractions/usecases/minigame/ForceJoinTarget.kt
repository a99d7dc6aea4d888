/*
 * Who a forced join takes: every online player, or one named player.
 */
package me.elmemex.surfEventsRemake.abstractions.usecases.minigame

sealed class ForceJoinTarget {
    data object AllOnline : ForceJoinTarget()

    data class Player(val name: String) : ForceJoinTarget()
}
