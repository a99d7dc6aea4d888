/*
 * The entity attributes the code can refer to: health and movement speed.
 */
package me.elmemex.surfEventsRemake.abstractions.sealed

sealed class EntityAttribute {
    data object Health : EntityAttribute()

    data object MovementSpeed : EntityAttribute()
}
