/*
 * Exercises the image loader's load extension on an ImageView under Robolectric. One test loads
 * from a real HTTP server bound to loopback, the other from a port with nothing listening.
 * loadAndWait sets a placeholder, an error drawable and a rounded corners transformation, then
 * polls until the view stops showing the placeholder. It drains the main looper while polling so
 * that posted results are applied to the view.
 */
package ru.rustore.sdk.pay

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.rustore.sdk.imaging.load
import ru.rustore.sdk.imaging.model.Transformation
import ru.rustore.sdk.pay.R

@RunWith(RobolectricTestRunner::class)
class ImageLoadTest {
    private val view = ImageView(RuntimeEnvironment.getApplication())
    private val grey = ColorDrawable(Color.GRAY)
    private val red = ColorDrawable(Color.RED)

    /**
     * The placeholder must already be set when load returns. The loop then sleeps and drains the
     * main looper until the drawable changes or ten seconds pass. It returns whatever is shown,
     * which is still grey on timeout.
     */
    private fun loadAndWait(url: String): Drawable? {
        view.load(url) {
            placeholder(grey)
            error(red)
            transformations(Transformation.roundedCorners(4f))
        }
        assertSame(grey, view.drawable)
        val deadline = System.currentTimeMillis() + 10_000
        while (view.drawable === grey && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return view.drawable
    }

    @Test
    fun showsTheImageServedOnLoopback() {
        // The bank logo resource's bytes are served as the image. The asserted width of 16
        // therefore depends on that resource.
        val png = view.resources.openRawResource(R.drawable.sdk_pay_ic_bank_logo).use { it.readBytes() }
        // Port 0 lets the system choose a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/logo.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val shown = loadAndWait("http://127.0.0.1:${server.address.port}/logo.png")
            assertEquals(16, (shown as BitmapDrawable).bitmap.width)
        } finally {
            // Stopping in finally, with no delay, frees the server even when the assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun showsTheErrorDrawableWhenTheAddressFails() {
        // Binding port 0 and closing the socket at once gives a loopback port with nothing
        // listening. The connection fails, so the error drawable must appear.
        val port = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }

        assertSame(red, loadAndWait("http://127.0.0.1:$port/logo.png"))
    }
}
