package me.elmemex.surfEventsRemake.lite.bukkit.adapters.managers

import me.elmemex.surfEventsRemake.abstractions.managers.SchematicManager

/** Set when WorldEdit is present; no member is used yet. */
class BukkitSchematicManager : SchematicManager
