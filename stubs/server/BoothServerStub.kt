// Stand-in for the booth server, which is not part of this repository: a small HTTPS server on
// this machine (self-signed certificate for "localhost", trusted by the JVM that starts it) that
// serves what the app calls under https://localhost:PORT/booth360/api: device-setup.php,
// event.php, unlock.php, upload.php, and the event frames. Admins, events and passwords come from
// stubs/server/booth-data.json (or the file named by -Dbooth.server.data); device tokens and
// uploads live in memory. See the README.
package de.renvalio.booth360.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import javax.imageio.ImageIO
import okhttp3.MultipartReader
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.buffer
import okio.source
import org.json.JSONArray
import org.json.JSONObject

class BoothServerStub(dataFile: File = File(System.getProperty("booth.server.data", "stubs/server/booth-data.json"))) {
    private val data = JSONObject(dataFile.readText())
    /** Device token -> event slug of every token issued and not revoked. */
    val tokens = mutableMapOf<String, String>()
    /** capture_id -> the uploaded video's bytes. */
    val uploads = mutableMapOf<String, ByteArray>()
    private val server = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
    val origin get() = "https://localhost:${server.address.port}"
    val baseUrl get() = "$origin/booth360/api"

    fun start(): BoothServerStub {
        server.httpsConfigurator = HttpsConfigurator(
            HandshakeCertificates.Builder().heldCertificate(certificate).build().sslContext(),
        )
        server.createContext("/booth360/") { exchange ->
            val (status, body) = runCatching { route(exchange) }
                .getOrElse { 500 to error(it.message ?: "Serverfehler") }
            val bytes = if (body is ByteArray) body else body.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    fun event(slug: String): JSONObject? =
        (0 until data.getJSONArray("events").length()).map { data.getJSONArray("events").getJSONObject(it) }
            .firstOrNull { it.getString("slug") == slug }

    private fun route(exchange: HttpExchange): Pair<Int, Any> {
        val path = exchange.requestURI.path
        return when {
            path == "/booth360/api/device-setup.php" -> deviceSetup(form(exchange))
            path == "/booth360/api/event.php" -> eventStatus(exchange)
            path == "/booth360/api/unlock.php" -> unlock(exchange)
            path == "/booth360/api/upload.php" -> upload(exchange)
            path.startsWith("/booth360/frames/") -> frame(path.removePrefix("/booth360/frames/").removeSuffix(".png"))
            else -> 404 to error("Nicht gefunden.")
        }
    }

    private fun deviceSetup(form: Map<String, String>): Pair<Int, Any> {
        val email = form["email"].orEmpty().trim().lowercase()
        val admins = data.getJSONArray("admins")
        val admin = (0 until admins.length()).map { admins.getJSONObject(it) }
            .firstOrNull { it.getString("email") == email && it.getString("password") == form["password"] }
            ?: return 401 to error("E-Mail-Adresse oder Passwort ist falsch.")
        val events = (0 until data.getJSONArray("events").length()).map { data.getJSONArray("events").getJSONObject(it) }
            .filter { it.getString("admin") == admin.getString("email") && it.getBoolean("active") }
        return when (form["action"]) {
            "list" -> 200 to JSONObject().put("ok", true).put(
                "events",
                JSONArray(events.map { e ->
                    JSONObject().put("id", e.getLong("id")).put("name", e.getString("name"))
                        .put("slug", e.getString("slug")).put("event_date", e.optString("event_date"))
                }),
            )
            "pair" -> {
                val event = events.firstOrNull { it.getLong("id").toString() == form["event_id"] }
                    ?: return 404 to error("Das Event ist nicht aktiv oder gehört nicht zu diesem Konto.")
                val token = UUID.randomUUID().toString().replace("-", "")
                tokens[token] = event.getString("slug")
                200 to JSONObject().put("ok", true).put("device_token", token).put("event", eventJson(event))
            }
            else -> 400 to error("Unbekannte Aktion.")
        }
    }

    private fun eventStatus(exchange: HttpExchange): Pair<Int, Any> {
        val slug = query(exchange)["event_slug"].orEmpty()
        val event = authorizedEvent(exchange, slug) ?: return rejected(slug)
        return 200 to JSONObject().put("ok", true).put("event", eventJson(event))
    }

    private fun unlock(exchange: HttpExchange): Pair<Int, Any> {
        val form = form(exchange)
        val slug = form["event_slug"].orEmpty()
        val event = authorizedEvent(exchange, slug) ?: return rejected(slug)
        if (form["admin_password"] != event.getString("app_admin_password")) {
            return 403 to error("Das App-Admin-Passwort ist falsch.")
        }
        return 200 to JSONObject().put("ok", true)
    }

    private fun upload(exchange: HttpExchange): Pair<Int, Any> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=", "")
        if (boundary.isEmpty()) return 400 to error("Multipart-Daten erwartet.")
        val fields = mutableMapOf<String, String>()
        var video: ByteArray? = null
        MultipartReader(exchange.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val name = Regex("name=\"([^\"]*)\"").find(part.headers["Content-Disposition"].orEmpty())?.groupValues?.get(1)
                if (name == "video") video = part.body.readByteArray() else if (name != null) fields[name] = part.body.readUtf8()
            }
        }
        val slug = fields["event_slug"].orEmpty()
        val event = authorizedEvent(exchange, slug) ?: return rejected(slug)
        val captureId = fields["capture_id"].orEmpty()
        when {
            !event.getBoolean("recording_enabled") -> return 403 to error("Aufnahmen sind für dieses Event deaktiviert.")
            captureId.isBlank() || fields["duration_seconds"]?.toIntOrNull() !in listOf(10, 15, 20, 30) ->
                return 422 to error("Aufnahmedaten fehlen oder sind ungültig.")
            video == null || video!!.isEmpty() -> return 422 to error("Das Video fehlt.")
        }
        uploads[captureId] = video!!
        return 200 to JSONObject().put("ok", true).put(
            "video",
            JSONObject().put("share_url", "${galleryUrl(event)}/v/$captureId")
                .put("download_url", "$origin/booth360/videos/$captureId.mp4")
                .put("qr_url", "$origin/booth360/qr/$captureId.png"),
        )
    }

    private fun frame(slug: String): Pair<Int, Any> {
        val event = event(slug)?.takeIf { it.getBoolean("frame_enabled") } ?: return 404 to error("Kein Rahmen.")
        val (width, height) = event.getString("frame_size").split("x").map { it.toInt() }
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().run {
            color = java.awt.Color(0xF2, 0xB6, 0x32)
            fillRect(0, 0, width, height / 10)
            fillRect(0, height - height / 10, width, height / 10)
            dispose()
        }
        return 200 to ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun authorizedEvent(exchange: HttpExchange, slug: String): JSONObject? {
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim()
        return event(slug)?.takeIf { tokens[token] == slug && it.getBoolean("active") }
    }

    private fun rejected(slug: String): Pair<Int, Any> =
        if (event(slug) == null) 404 to error("Das Event wurde nicht gefunden.")
        else 401 to error("Das Gerät ist für dieses Event nicht (mehr) freigegeben.")

    private fun eventJson(event: JSONObject) = JSONObject()
        .put("name", event.getString("name"))
        .put("slug", event.getString("slug"))
        .put("recording_enabled", event.getBoolean("recording_enabled"))
        .put("gallery_url", galleryUrl(event))
        .put("frame_enabled", event.getBoolean("frame_enabled"))
        .put("frame_url", if (event.getBoolean("frame_enabled")) "$origin/booth360/frames/${event.getString("slug")}.png" else "")

    private fun galleryUrl(event: JSONObject) = "https://photo-gallery.example/${event.getString("slug")}"

    private fun error(message: String) = JSONObject().put("ok", false).put("error", message)

    private fun query(exchange: HttpExchange) = decode(exchange.requestURI.rawQuery.orEmpty())

    private fun form(exchange: HttpExchange) = decode(exchange.requestBody.readBytes().decodeToString())

    private fun decode(encoded: String): Map<String, String> = encoded.split("&").filter { it.isNotEmpty() }
        .associate { pair -> pair.substringBefore("=").let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8") }

    companion object {
        private const val CERT_PROPERTY = "booth.server.certificate"

        /**
         * One certificate for the whole JVM: written once to a PKCS12 trust store that the JVM's
         * default trust manager reads when the app's HTTP client is built.
         */
        val certificate: HeldCertificate by lazy {
            System.getProperty(CERT_PROPERTY)?.let { return@lazy HeldCertificate.decode(it) }
            val held = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("booth-server", held.certificate)
            }
            val file = File.createTempFile("booth-server", ".p12").apply { deleteOnExit() }
            file.outputStream().use { store.store(it, "changeit".toCharArray()) }
            System.setProperty("javax.net.ssl.trustStore", file.path)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
            System.setProperty(CERT_PROPERTY, held.certificatePem() + held.privateKeyPkcs8Pem())
            held
        }
    }
}
