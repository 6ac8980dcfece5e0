/*
 * Base class for the Robolectric tests. Before each test it starts a BoothServerStub and reports a
 * connected, validated Wi-Fi network, so WorkManager's network constraint is met. After each test
 * it destroys the launched activities, stops the server and clears WorkManager's singleton.
 * Helpers pair a booth through BoothApi.pairEvent and store the result, launch MainActivity from
 * the package's launch intent, and drive the main looper until a condition holds.
 */
package de.renvalio.booth360

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo.DetailedState
import android.net.NetworkInfo.State
import android.os.Looper
import android.widget.TextView
import java.time.Duration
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** Starts the server stand-in per test and launches the app as its launcher icon would. */
abstract class BoothTestSupport {
    lateinit var server: BoothServerStub
    val context: Context get() = RuntimeEnvironment.getApplication()
    val store get() = SecureConfigStore(context)
    /**
     * Every launched controller is kept so the teardown can take it through pause, stop and
     * destroy.
     */
    private val controllers = mutableListOf<ActivityController<MainActivity>>()

    @Before
    fun startServer() {
        server = BoothServerStub().start()
        // The device is online, as WorkManager's network constraint reads it.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED),
        )
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopServer() {
        controllers.forEach { it.pause().stop().destroy() }
        server.stop()
        // WorkManager's singleton would outlive this test's application.
        WorkManagerImpl.setDelegate(null)
        // Reflection clears the cached default instance, so the next test builds WorkManager
        // again.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    fun launch(): MainActivity {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { controllers += it }.setup().get()
    }

    /** Pairs the device with an event the way the settings dialog does. */
    fun pair(eventId: Long, email: String = "admin@booth.example", password: String = "geheim360") {
        // runBlocking waits for the pairing call, so the config is stored before the test goes on.
        val pairing = runBlocking { BoothApi.pairEvent(server.baseUrl, email, password, eventId) }
        store.save(
            BoothConfig(
                server.baseUrl, pairing.eventSlug, pairing.deviceToken, false, pairing.eventName,
                pairing.galleryUrl, pairing.frameEnabled, pairing.frameUrl,
            ),
        )
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the main looper 25 ms at a time and also sleeps 25 ms of real time, so background
     * threads such as WorkManager and the server can progress. After 400 rounds, about 10 s of
     * each, the test fails.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return
            Thread.sleep(25)
        }
        fail("Timed out waiting for: $what")
    }

    /**
     * The cast to the AppCompat AlertDialog fails if the latest dialog is of another kind.
     */
    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun latestTitle() = latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString()
}
