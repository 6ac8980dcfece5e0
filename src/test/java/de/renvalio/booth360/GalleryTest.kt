/*
 * Tests GalleryActivity, the web screen opened by the booth's gallery button. Its start URL and
 * title come from the intent the booth sends. Its WebViewClient lets https pages on the gallery
 * host and its www subdomain load, and keeps other hosts and plain http out. Back steps through
 * the web history before closing. A start URL on another host finishes the activity at once.
 */
package de.renvalio.booth360

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryTest : BoothTestSupport() {
    /**
     * A main-frame GET request with a gesture, so the tests can call shouldOverrideUrlLoading
     * directly without any navigation.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun galleryLoadsOnlyTheGalleryHostsAndBackWalksTheHistory() {
        pair(12)
        val booth = launch()
        waitFor("gallery button") { booth.binding.eventGalleryButton.visibility == View.VISIBLE }
        booth.binding.eventGalleryButton.performClick()
        // Builds the gallery from the intent the booth actually started, so the URL and title it
        // carries are what get checked.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(booth).nextStartedActivity)
            .setup().get()
        val web = gallery.findViewById<WebView>(R.id.galleryWebView)
        assertEquals("https://photo-gallery.example/firmenjubilaeum", shadowOf(web).lastLoadedUrl)
        assertEquals("Firmenjubiläum", gallery.findViewById<TextView>(R.id.galleryTitle)!!.text.toString())

        val client = shadowOf(web).webViewClient
        // False means the WebView loads the page itself; true means the client keeps the page out
        // of the view.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://www.photo-gallery.example/firmenjubilaeum/v/1")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/")))
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://photo-gallery.example/")))

        shadowOf(web).pushEntryToHistory("https://photo-gallery.example/firmenjubilaeum/v/1")
        shadowOf(web).pushEntryToHistory("https://photo-gallery.example/firmenjubilaeum/v/2")
        // The first back press goes back through the pushed history and the activity stays open;
        // the second one closes it.
        gallery.onBackPressedDispatcher.onBackPressed()
        assertFalse(gallery.isFinishing)
        gallery.onBackPressedDispatcher.onBackPressed()
        assertTrue(gallery.isFinishing)
    }

    @Test
    fun galleryUrlOffTheGalleryHostsClosesAtOnce() {
        val intent = GalleryActivity.createIntent(context, "https://elsewhere.example/firmenjubilaeum", "x")
        assertTrue(Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get().isFinishing)
    }
}
