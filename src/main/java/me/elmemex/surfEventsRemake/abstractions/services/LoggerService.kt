package me.elmemex.surfEventsRemake.abstractions.services

/**
 * testing and debug lines are written only while settings.debug is on.
 */
interface LoggerService {
    fun testing(message: String)

    fun debug(message: String)

    fun info(message: String)

    fun error(message: String)
}
