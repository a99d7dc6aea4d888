/*
 * A schematic manager type that declares no members.
 */
package me.elmemex.surfEventsRemake.abstractions.managers

interface SchematicManager
