// The host's side of a Robolectric run: Robolectric starts this Test<Application> in place of
// BoothApplication. It adds the device's Android keystore, which Robolectric lacks, and nothing else.
package de.renvalio.booth360

import de.renvalio.booth360.stub.AndroidKeyStoreStub

class TestBoothApplication : BoothApplication() {
    override fun onCreate() {
        AndroidKeyStoreStub.install()
        super.onCreate()
    }
}
