package com.taldera.xiao_yunxue_formal

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start, not a test (README: `mvn -B test -Dtest=AppStart -Dtests.output.to.file=false`): the backend
 * stand-in, then the app from its launcher entry, the looper run until SplashActivity routes, and a PNG of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppDriver() {
    @Test
    fun start() {
        println("backend stand-in at http://127.0.0.1:${backend.port}/")
        launch()
        waitFor("SplashActivity to route") { shadowOf(app).peekNextStartedActivity() != null }
        val screen = build(shadowOf(app).nextStartedActivity)
        settle()
        val decor = screen.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 720, 1280)
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(System.getProperty("screenshot.dir", "target/screenshots"), "start.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("started ${screen.javaClass.name}; screen written to ${png.absolutePath}")
    }
}
