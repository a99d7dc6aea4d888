package me.elmemex.surfEventsRemake.abstractions.entities

data class LocationEntity(
    val world: String,
    val x: Double,
    val y: Double,
    val z: Double,
    val yaw: Float = 0f,
    val pitch: Float = 0f,
)

/**
 * What a player snapshot stores: the world is kept by name.
 */
data class LocationSnapshot(
    val world: String,
    val x: Double,
    val y: Double,
    val z: Double,
    val yaw: Float = 0f,
    val pitch: Float = 0f,
)
