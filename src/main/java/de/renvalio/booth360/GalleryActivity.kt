/*
 * Shows an external photo gallery in a locked-down WebView. It is started through an Intent from
 * createIntent that carries the gallery URL and a title. onCreate checks that URL against an HTTPS
 * host allow-list before anything loads and closes the screen if the check fails. The same check
 * vets every navigation the page starts. A progress bar follows page loads, Back steps through
 * WebView history before leaving, and onDestroy tears the WebView down.
 */
package de.renvalio.booth360

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import de.renvalio.booth360.databinding.ActivityGalleryBinding

/** Hostet die Galerie in einer restriktiven WebView. */
class GalleryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityGalleryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        if (!isAllowedUrl(url)) {
            // Returning right after finish keeps a rejected address from ever being configured or
            // loaded; onDestroy still runs later and destroys the unused WebView.
            finish()
            return
        }

        binding.galleryTitle.text = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        binding.closeGalleryButton.setOnClickListener { finish() }
        // Pages render without scripts or DOM storage and cannot read local files or content
        // providers.
        binding.galleryWebView.settings.apply {
            javaScriptEnabled = false
            domStorageEnabled = false
            allowFileAccess = false
            allowContentAccess = false
            mediaPlaybackRequiresUserGesture = true
        }
        binding.galleryWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest,
            ): Boolean = !isAllowedUrl(request.url.toString())

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.galleryProgress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.galleryProgress.visibility = View.GONE
            }
        }
        binding.galleryWebView.loadUrl(url)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Back walks WebView history first and closes the activity only from the first
                // page.
                if (binding.galleryWebView.canGoBack()) binding.galleryWebView.goBack() else finish()
            }
        })
    }

    override fun onDestroy() {
        binding.galleryWebView.run {
            // Loading stops and the page is replaced by a blank one before destroy releases the
            // WebView.
            stopLoading()
            loadUrl("about:blank")
            clearHistory()
            removeAllViews()
            destroy()
        }
        super.onDestroy()
    }

    /** Erlaubt nur HTTPS-Adressen der Galerie-Domain. */
    private fun isAllowedUrl(value: String): Boolean {
        // A parse failure counts as not allowed. Hosts must match exactly: https on the bare or
        // www host passes, while http or any other subdomain fails.
        val uri = runCatching { Uri.parse(value) }.getOrNull() ?: return false
        return uri.scheme == "https" && (uri.host == "photo-gallery.example" || uri.host == "www.photo-gallery.example")
    }

    companion object {
        private const val EXTRA_URL = "gallery_url"
        private const val EXTRA_TITLE = "gallery_title"

        /**
         * The extra keys are private, so this factory is the way to build a matching Intent.
         */
        fun createIntent(context: Context, url: String, title: String): Intent =
            Intent(context, GalleryActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }
}
