/*
 * Talks to the booth server over HTTP through one shared OkHttp client. The setup calls post an
 * email and password to device-setup.php, either to list events or to pair with one, which returns
 * a device token. verifyEvent and the unlock call instead send config.deviceToken as a Bearer
 * header along with the event slug. Every public call runs its blocking request on Dispatchers.IO.
 * A response counts as success only if the HTTP status is successful, the body parses as JSON and
 * "ok" is true; otherwise the server's "error" text is used when present. verifyEvent throws
 * BoothApiHttpException, which keeps the status code for isInvalidEventCredentialError; the other
 * calls throw a plain IOException.
 */
package de.renvalio.booth360

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

object BoothApi {
    /**
     * The write and call timeouts are far longer than the connect and read ones, and callTimeout
     * caps the whole call, retries included, at 20 minutes.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.MINUTES)
        .callTimeout(20, TimeUnit.MINUTES)
        .retryOnConnectionFailure(true)
        .build()

    suspend fun verifyEvent(config: BoothConfig): EventStatus = withContext(Dispatchers.IO) {
        val url = (config.apiBaseUrl.trimEnd('/') + "/event.php").toHttpUrl()
            .newBuilder()
            .addQueryParameter("event_slug", config.eventSlug)
            .build()
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer ${config.deviceToken}")
            .header("Accept", "application/json")
            .get()
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // runCatching turns an empty or non-JSON body into null, so it is reported through the
            // failure branch below instead of escaping as JSONException.
            val payload = runCatching { JSONObject(body) }.getOrNull()
            // A successful status is not enough: a 200 response with body {} still fails here
            // because optBoolean("ok") defaults to false.
            if (!response.isSuccessful || payload == null || !payload.optBoolean("ok")) {
                val message = payload?.optString("error")?.takeIf { it.isNotBlank() }
                    ?: "Die Serververbindung konnte nicht bestätigt werden (${response.code})."
                // A 200 response with "ok" false throws with statusCode 200, which
                // isInvalidEventCredentialError does not treat as a credential error.
                throw BoothApiHttpException(response.code, message)
            }
            // getJSONObject and getString throw JSONException if "event" or its name is missing;
            // the optional fields default to false or an empty string.
            EventStatus(
                name = payload.getJSONObject("event").getString("name"),
                recordingEnabled = payload.getJSONObject("event").optBoolean("recording_enabled", false),
                galleryUrl = payload.getJSONObject("event").optString("gallery_url"),
                frameEnabled = payload.getJSONObject("event").optBoolean("frame_enabled", false),
                frameUrl = payload.getJSONObject("event").optString("frame_url")
            )
        }
    }

    suspend fun listSetupEvents(
        apiBaseUrl: String,
        email: String,
        password: String
    ): List<SetupEvent> = withContext(Dispatchers.IO) {
        val payload = postSetup(apiBaseUrl, "list", email, password)
        val events = payload.getJSONArray("events")
        // The loop walks JSONArray by index; a missing id, name or slug throws, while a missing
        // event_date becomes an empty string.
        buildList {
            for (index in 0 until events.length()) {
                val event = events.getJSONObject(index)
                add(
                    SetupEvent(
                        id = event.getLong("id"),
                        name = event.getString("name"),
                        slug = event.getString("slug"),
                        eventDate = event.optString("event_date")
                    )
                )
            }
        }
    }

    suspend fun pairEvent(
        apiBaseUrl: String,
        email: String,
        password: String,
        eventId: Long
    ): PairingResult = withContext(Dispatchers.IO) {
        val payload = postSetup(apiBaseUrl, "pair", email, password, eventId)
        val event = payload.getJSONObject("event")
        // Unlike verifyEvent, gallery_url is required here, so a missing value throws
        // JSONException.
        PairingResult(
            eventName = event.getString("name"),
            eventSlug = event.getString("slug"),
            deviceToken = payload.getString("device_token"),
            galleryUrl = event.getString("gallery_url"),
            frameEnabled = event.optBoolean("frame_enabled", false),
            frameUrl = event.optString("frame_url")
        )
    }

    suspend fun verifyAppAdminPassword(
        config: BoothConfig,
        password: String
    ): Unit = withContext(Dispatchers.IO) {
        val formBody = FormBody.Builder()
            .add("event_slug", config.eventSlug)
            .add("admin_password", password)
            .build()

        val request = Request.Builder()
            .url(config.apiBaseUrl.trimEnd('/') + "/unlock.php")
            .header("Authorization", "Bearer ${config.deviceToken}")
            .header("Accept", "application/json")
            .post(formBody)
            .build()

        // The parsed payload is discarded, so returning normally is what signals that the password
        // was accepted; a rejection surfaces as IOException.
        executeJson(request)
    }

    private fun postSetup(
        apiBaseUrl: String,
        action: String,
        email: String,
        password: String,
        eventId: Long? = null
    ): JSONObject {
        val builder = FormBody.Builder()
            .add("action", action)
            .add("email", email)
            .add("password", password)

        // Only the "pair" action passes an eventId, so "list" requests carry no event_id field.
        if (eventId != null) {
            builder.add("event_id", eventId.toString())
        }

        val request = Request.Builder()
            .url(apiBaseUrl.trimEnd('/') + "/device-setup.php")
            .header("Accept", "application/json")
            .post(builder.build())
            .build()

        return executeJson(request)
    }

    /**
     * This is a blocking call with no dispatcher switch, so it relies on its callers already
     * running inside withContext(Dispatchers.IO); use closes the response even when it throws.
     */
    private fun executeJson(request: Request): JSONObject {
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            val payload = runCatching { JSONObject(body) }.getOrNull()
            if (!response.isSuccessful || payload == null || !payload.optBoolean("ok")) {
                val message = payload?.optString("error")?.takeIf { it.isNotBlank() }
                    ?: "Die Serveranfrage ist fehlgeschlagen (${response.code})."
                throw IOException(message)
            }
            return payload
        }
    }

}

fun Throwable.isInvalidEventCredentialError(): Boolean {
    // A 401 gives true, while a 500 or an IOException from executeJson gives false.
    return this is BoothApiHttpException && statusCode in setOf(400, 401, 403, 404, 410)
}
