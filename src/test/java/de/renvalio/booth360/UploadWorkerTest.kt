/*
 * Runs UploadWorker.doWork directly against an HTTPS MockWebServer and checks how each response
 * maps to a WorkManager result. 500, 503 and 429 give retry, until the run with attempt count 3
 * fails with a final message. A 401, or a 200 whose body is not ok, fails at once. A clip outside
 * filesDir/captures, or a duration that is not offered, fails before any request is sent. The clip
 * file stays on disk in every failing case.
 */
package de.renvalio.booth360

import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker.Result
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import de.renvalio.booth360.stub.BoothServerStub
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UploadWorkerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    private val clip = File(context.filesDir, "captures/c1.mp4")

    @Before
    fun setUp() {
        // Serves HTTPS with BoothServerStub's certificate. false means the server does not act as
        // a tunnelling proxy.
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(BoothServerStub.certificate).build().sslSocketFactory(), false)
        server.start()
        // The saved config points the worker at this server's /api path.
        SecureConfigStore(context).save(BoothConfig(server.url("/api").toString(), "fest", "token", false))
        clip.parentFile!!.mkdirs()
        clip.writeText("video")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * WorkerParameters are built by hand, with runAttemptCount taken from attempt, so the retry
     * limit can be tested without WorkManager scheduling. The progress and foreground updaters
     * throw if they are ever called.
     */
    private fun run(attempt: Int = 0, path: String = clip.path, duration: Int = 10): Result {
        val input = workDataOf(
            UploadWorker.KEY_CAPTURE_ID to "c1",
            UploadWorker.KEY_FILE_PATH to path,
            UploadWorker.KEY_DURATION to duration,
        )
        val executor = Executors.newSingleThreadExecutor()
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), attempt, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") },
        )
        return runBlocking { UploadWorker(context, parameters).doWork() }
    }

    /**
     * Each queued response serves exactly one run; by default its JSON error text is what the
     * worker reports.
     */
    private fun answer(code: Int, body: String = """{"ok":false,"error":"Fehler $code"}""") =
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun transientStatusCodesRetryUntilTheFourthRun() {
        for (code in listOf(500, 503, 429)) {
            answer(code)
            assertEquals(Result.retry(), run(attempt = 2))
        }
        answer(500)
        val failure = run(attempt = 3)
        assertTrue(failure is Result.Failure)
        // The final failure joins the server's error text with a fixed stop message.
        assertEquals(
            "Fehler 500 Der automatische Upload wurde nach mehreren Versuchen gestoppt.",
            failure.outputData.getString(UploadWorker.KEY_ERROR),
        )
        assertTrue(clip.isFile)
    }

    @Test
    fun rejectedOrUnconfirmedUploadsFailAtOnceAndKeepTheClip() {
        answer(401)
        assertEquals(Result.failure(workDataOf(UploadWorker.KEY_ERROR to "Fehler 401")), run())
        // A 200 whose body lacks ok:true is still a failure, and the message carries the status
        // code.
        answer(200, """{"ok":false}""")
        assertEquals(Result.failure(workDataOf(UploadWorker.KEY_ERROR to "Der Upload wurde abgelehnt (200).")), run())
        assertTrue(clip.isFile)
    }

    @Test
    fun clipOutsideCapturesOrDurationNotOfferedIsRejectedWithoutUpload() {
        val outside = File(context.filesDir, "captures2/c1.mp4").apply { parentFile!!.mkdirs(); writeText("video") }
        val invalidFile = "Die Videodatei wurde nicht gefunden oder ist ungültig."
        assertEquals(Result.failure(workDataOf(UploadWorker.KEY_ERROR to invalidFile)), run(path = outside.path))
        // This path starts inside captures but climbs out with .., and it is refused. So the check
        // applies to the resolved file, not to the path text.
        assertEquals(
            Result.failure(workDataOf(UploadWorker.KEY_ERROR to invalidFile)),
            run(path = "${clip.parent}/../captures2/c1.mp4"),
        )
        assertEquals(
            Result.failure(workDataOf(UploadWorker.KEY_ERROR to "Event-Einstellungen oder Aufnahmedaten fehlen.")),
            run(duration = 12),
        )
        // No request reached the server, so all three rejections happen before any upload.
        assertEquals(0, server.requestCount)
    }
}
