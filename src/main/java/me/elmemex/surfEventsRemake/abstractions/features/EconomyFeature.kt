/*
 * An economy hook type that declares no members, so it carries no behaviour.
 */
package me.elmemex.surfEventsRemake.abstractions.features

interface EconomyFeature
