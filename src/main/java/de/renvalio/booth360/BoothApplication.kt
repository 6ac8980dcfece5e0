/*
 * WorkManager takes its configuration from this provider when it is first initialised, and it gets
 * a default built configuration.
 */
package de.renvalio.booth360

import android.app.Application
import androidx.work.Configuration

/**
 * Hands WorkManager its configuration on demand, so uploads run without the library's start-up
 * provider, which the linked manifest does not carry.
 */
open class BoothApplication : Application(), Configuration.Provider {
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
