package me.elmemex.surfEventsRemake.lite.bukkit.utils

import me.elmemex.surfEventsRemake.abstractions.entities.SenderEntity

/**
 * Runs action for an admin, action2 for anyone else.
 */
fun SenderEntity.requireAdmin(action: () -> Unit, action2: () -> Unit) {
    if (isAdmin) action() else action2()
}
