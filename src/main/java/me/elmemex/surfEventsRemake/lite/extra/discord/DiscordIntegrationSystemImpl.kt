/*
 * Posts text messages to a Discord webhook over HTTP with OkHttp. updateWebhook stores the target
 * URL and must run before any send. The two message methods fill the game name into configured
 * templates and hand the result to sendWebHook, which wraps it in a JSON body and enqueues an
 * asynchronous POST. checkForNextEvents reads the schedule repository and sends the next-event
 * message shortly before the start. Outcomes are only logged, and nothing is returned or retried.
 */
package me.elmemex.surfEventsRemake.lite.extra.discord

import java.io.IOException
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

import me.elmemex.surfEventsRemake.abstractions.repository.MinigameScheduleRepository
import me.elmemex.surfEventsRemake.abstractions.services.LoggerService
import me.elmemex.surfEventsRemake.application.config.MainConfigDiscordIntegration
import me.elmemex.surfEventsRemake.application.utils.placeholders
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Repositories
import me.elmemex.surfEventsRemake.lite.bukkit.containers.Services

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class DiscordIntegrationSystemImpl : DiscordIntegrationSystem {
    private val minigameScheduleRepository: MinigameScheduleRepository = Repositories.minigameScheduleRepository
    private val logger: LoggerService = Services.loggerService


    // Configuration variables
    private var webhookUrl: String = ""
    /**
     * One client is shared by every send, so requests reuse OkHttp's connection pool and
     * dispatcher threads.
     */
    private val client = OkHttpClient()
    override fun sendNextEventMessage(gameName: String) {
        // Substitutes gameName for the event placeholder in the configured next-event template.
        sendWebHook(MainConfigDiscordIntegration.NEXTEVENTMESSAGE.placeholders("event" to gameName))
    }

    override fun sendCurrentEventMessage(gameName: String) {
        sendWebHook(MainConfigDiscordIntegration.STARTINGMESSAGE.placeholders("event" to gameName))
    }
    override fun updateWebhook(webhookUrl: String) {
        this.webhookUrl = webhookUrl
    }

    /**
     * Sends only when the whole-minute gap from now to the next event is exactly 5. Since between
     * truncates, every call within that minute sends again. With nothing scheduled, nothing happens.
     */
    override fun checkForNextEvents() {
        minigameScheduleRepository.getNextMinigameScheduled()?.let { nextEvent ->
            val nextTime = nextEvent.datetime.time
            val currentTime = LocalDateTime.now()
            // The difference is truncated toward zero. For example, at 12:00:30 an event at
            // 12:06:00 gives 5, and an event already past gives a negative value.
            val difference = ChronoUnit.MINUTES.between(currentTime, nextTime)
            if (difference.toInt() == 5 ){
                // The schedule holds a game id, which is resolved to a display name before it goes
                // into the message.
                sendNextEventMessage(Services.minigameInfoService.getMinigameName(nextEvent.gameId))
            }
        }
    }

    /**
     * Backslashes are escaped before quotes and line breaks, so the backslashes added in later
     * steps are not doubled; for example, a"b becomes a\"b in the payload.
     */
    private fun sendWebHook(content: String) {
        // Escape the text so it stays a valid JSON string value
        val escaped = content
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
        // No margin markers are used, so the indentation in this literal stays, which is harmless
        // whitespace inside JSON.
        val json = """{
            "content": "$escaped"
        }""".trimMargin()

        val body = json.toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url(webhookUrl)
            .post(body)
            .build()

        // enqueue returns at once, and the callbacks run on OkHttp's own threads rather than the
        // server thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Called for network errors, timeouts and cancellations, when no HTTP response
                // arrived.
                logger.debug("Webhook update error: ${e.message}")
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                // Called for any HTTP status, not only 2xx. Closing the response returns the
                // connection to the pool.
                response.close()
                logger.debug("Webhook response successfully sent")
            }
        })
    }
}
