/*
 * Tests SecureConfigStore against its SharedPreferences file. The device token must be stored only
 * in encrypted form, and cipher text that cannot be read loads as an empty token, leaving the
 * config incomplete. A pending capture with an unsupported duration is dropped, while an unknown
 * effect name loads as none.
 */
package de.renvalio.booth360

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecureConfigStoreTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = SecureConfigStore(context)
    private val preferences = context.getSharedPreferences("booth360_secure_config", Context.MODE_PRIVATE)

    @Test
    fun deviceTokenIsStoredOnlyEncrypted() {
        store.save(BoothConfig("https://booth.example/api", "fest", "geheimes-token", false))
        assertEquals("geheimes-token", store.load().deviceToken)
        // Every stored value is scanned, so the plain token must not appear under any key, not
        // just the token key.
        assertFalse(preferences.all.values.any { it.toString().contains("geheimes-token") })

        preferences.edit().putString("device_token_encrypted", "kein-chiffrat").commit()
        assertEquals("", store.load().deviceToken)
        assertFalse(store.load().isComplete)
    }

    @Test
    fun pendingCaptureWithADurationNotOfferedIsDropped() {
        store.savePending(PendingCapture("c1", "/captures/c1.mp4", 12, "turbo", null))
        assertNull(store.loadPending())
        store.savePending(PendingCapture("c1", "/captures/c1.mp4", 20, "unbekannt", null))
        assertEquals(PendingCapture("c1", "/captures/c1.mp4", 20, "none", null), store.loadPending())
    }
}
