// Stand-in for the host API (Paper/Bukkit/PlaceholderAPI) used to run the plug-in here; not a Minecraft server.
package org.bukkit.attribute

enum class Attribute { MAX_HEALTH, MOVEMENT_SPEED }

interface Attributable {
    fun getAttribute(attribute: Attribute): AttributeInstance?
}

class AttributeInstance(var baseValue: Double) {
    val value get() = baseValue
}
