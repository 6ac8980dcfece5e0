// The app's start on this machine: Robolectric hosts the app as a device would. This launches
// MainActivity from the launcher intent, starts the booth server stand-in and prints its base URL,
// prints what the first screen shows and writes a screenshot to target/start-screen.png.
// Run: mvn -q test -Dtest=AppHost
package de.renvalio.booth360

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import de.renvalio.booth360.stub.BoothServerStub
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @Test
    fun start() {
        val server = BoothServerStub().start()
        println("Booth server stand-in: ${server.baseUrl} (data: stubs/server/booth-data.json)")
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screens = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.window?.decorView)
        screens.forEach { println(describe(it).joinToString("\n")) }
        val shot = Bitmap.createBitmap(screens[0].width, screens[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        screens.forEach { screen ->
            canvas.save()
            canvas.translate((shot.width - screen.width) / 2f, (shot.height - screen.height) / 2f)
            screen.draw(canvas)
            canvas.restore()
        }
        File("target/start-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
        server.stop()
    }

    private fun describe(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is EditText -> listOf("[${view.hint}: ${view.text}]")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { describe(view.getChildAt(it)) }
        else -> emptyList()
    }
}
