package me.elmemex.surfEventsRemake.lite.bukkit.adapters.economy

import me.elmemex.surfEventsRemake.abstractions.features.EconomyFeature

/** Set when Vault is present; no member is used yet. */
class BukkitEconomyFeature : EconomyFeature
