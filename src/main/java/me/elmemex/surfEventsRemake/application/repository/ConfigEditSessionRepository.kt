package me.elmemex.surfEventsRemake.application.repository

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import me.elmemex.surfEventsRemake.abstractions.entities.ConfigEditSessionEntity

/**
 * The players' open config edit sessions, in memory. Read from the chat thread as well.
 */
class ConfigEditSessionRepository {
    private val sessions = ConcurrentHashMap<UUID, ConfigEditSessionEntity>()

    fun get(uuid: UUID): ConfigEditSessionEntity? = sessions[uuid]

    fun remove(uuid: UUID) {
        sessions.remove(uuid)
    }

    fun start(uuid: UUID, session: ConfigEditSessionEntity) {
        sessions[uuid] = session
    }
}
