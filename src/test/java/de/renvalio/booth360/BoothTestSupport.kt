package de.renvalio.booth360

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.work.impl.WorkManagerImpl
import de.renvalio.booth360.stub.BoothServerStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Starts the server stand-in per test and launches the app as its launcher icon would. */
abstract class BoothTestSupport {
    lateinit var server: BoothServerStub
    val context: Context get() = RuntimeEnvironment.getApplication()
    val store get() = SecureConfigStore(context)
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startServer() {
        server = BoothServerStub().start()
    }

    @After
    fun stopServer() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        // WorkManager's singleton would outlive this test's application.
        WorkManagerImpl.setDelegate(null)
    }

    fun launch(): MainActivity {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
    }

    /** Pairs the device with an event the way the settings dialog does. */
    fun pair(eventId: Long, email: String = "admin@booth.example", password: String = "geheim360") {
        val pairing = runBlocking { BoothApi.pairEvent(server.baseUrl, email, password, eventId) }
        store.save(
            BoothConfig(
                server.baseUrl, pairing.eventSlug, pairing.deviceToken, false, pairing.eventName,
                pairing.galleryUrl, pairing.frameEnabled, pairing.frameUrl,
            ),
        )
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("Timed out waiting for: $what")
    }

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog
}
