/*
 * Robolectric tests that drive a PlotView through its setters, its surface listener and touch
 * events, then check in PlotLibraryRecord's call log what reached the native plot and in what
 * order. shown builds a view that has a surface. extract unpacks the plot assets and pumps the
 * main looper until their callback runs. settle blocks until the render thread has run everything
 * queued before it, so every test settles before reading the log. calls drops the per-frame update
 * entries, so the expected lists do not depend on frame timing.
 */
package com.dalroren.expertoption_mobile_plot

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import com.dalroren.expertoption_mobile_plot.indicators.types.Alligator
import com.dalroren.expertoption_mobile_plot.indicators.types.AwesomeOscillatorIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.BollingerIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.FractalIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.HorizontalLineIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.MACDIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.MovingAverage
import com.dalroren.expertoption_mobile_plot.indicators.types.ParabolicSARIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.RayIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.RsiIndicator
import com.dalroren.expertoption_mobile_plot.indicators.types.VerticalLineIndicator
import com.dalroren.expertoption_mobile_plot.swiggen.PlotAndroid
import com.dalroren.expertoption_mobile_plot.swiggen.PlotLibraryRecord
import com.dalroren.expertoption_mobile_plot.utils.RequestPointsCallback.PointsRequestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlotViewTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Collects the destroy and recreate callbacks in order; JUnit makes a new test instance per
     * test, so each test starts with an empty list.
     */
    private val events = ArrayList<String>()

    /** A PlotView at density 2 (2 pixels a plot unit), started, with a 800x600 surface. */
    private fun shown(before: (PlotView) -> Unit = {}): PlotView {
        // xhdpi means density 2, so the 800x600 surface shows up as setSize 400 300 2 and touch
        // pixels are halved into plot units.
        RuntimeEnvironment.setQualifiers("+xhdpi")
        extract()
        val view = PlotView(app)
        view.onPlotDestroy = { events += "destroy" }
        view.onPlotRecreate = { events += "recreate" }
        // before runs ahead of the surface, so whatever it sets, such as setActive(false), is
        // queued before the plot exists.
        before(view)
        // A static view ignores touches, as the touch test checks, so shown leaves it interactive.
        view.static = false
        // Calling the listener directly hands the view an 800x600 surface without any real window.
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 800, 600)
        settle(view)
        return view
    }

    /** Extracts the plot's assets and waits for the completion callback on the main thread. */
    private fun extract(context: Context = app) {
        var done = false
        PlotView.extractResources(context) { done = true }
        // Up to 500 rounds of 10 ms, about 5 s. Unpacking runs on another thread and its callback
        // waits on the main looper, which under Robolectric runs only when the test idles it.
        repeat(500) { if (done) return; Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        throw AssertionError("the assets were not extracted")
    }

    /** Waits until the render thread has done what was handed to it. */
    private fun settle(view: PlotView) {
        val done = CountDownLatch(1)
        // The latch task is queued after every earlier command, so its running means those
        // commands are done.
        view.renderer.runOnRenderThread { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
    }

    private fun calls(plot: PlotAndroid) = PlotLibraryRecord.of(plot).filter { it != "update" }

    @Test
    fun surfaceMakesThePlotFromTheAssetsAndCommandsReachItInOrder() {
        // Setting inactive before the surface logs setDraw 0 right after the setup entries, and no
        // update appears until setActive(true).
        val view = shown { it.setActive(false) }
        view.setDigits(5)
        view.plotType = 2
        view.plotElementWidth = 3
        // Setting the same width twice yields a single setElementWidth 3 in the expected list.
        view.plotElementWidth = 3
        // addPoint(rate, time) is logged with time first: addCurrentPoint 100 1.25.
        view.addPoint(1.25, 100.0)
        // Each list holds one bid. In the expected setOptions, true and false appear as 1 and 0,
        // and the 1.5 list comes before the 90 list.
        view.setBids(listOf(90.0), listOf(1.5), listOf(true), listOf(false), listOf("$"), listOf(4L), listOf(0.0))
        // Only the second expiry, setExpTime 10 20, is expected in the log; the first pair leaves
        // no entry.
        view.expTime = Pair(0.0, 20.0)
        view.expTime = Pair(10.0, 20.0)
        view.setRateIndex(1)
        view.plotStyle = "dark"
        settle(view)
        val plot = view.renderer.plot!!
        // The assets are unpacked under filesDir/plot, and loadFont is expected to receive the
        // font found there together with its byte size.
        val dir = File(app.filesDir, "plot").absolutePath
        val font = File(dir, "font.ttf")
        assertTrue(font.length() > 0)
        // The first six entries are the setup steps that the other tests skip with drop(6). Glyph
        // entries are filtered out because their count depends on the text drawn.
        assertEquals(
            listOf(
                "new PlotAndroid $dir/ style= images=8",
                "initializeGraphics",
                "setSize 400 300 2",
                "loadFont ${font.path} bytes=${font.length()}",
                "setAndroidRequestPointsCallback No data",
                "setAndroidRequestSymbolCallback",
                "setDraw 0",
                "setDigits 5",
                "setPlotType 2",
                "setElementWidth 3",
                "addCurrentPoint 100 1.25",
                "setOptions [1.5] [90] [1] [$] [0] [4] [0] 1",
                "setExpTime 10 20",
                "setRateIndex 1",
                "setStyle dark"
            ),
            calls(plot).filter { !it.startsWith("receiveSymbol") }
        )
        // frames: drawn once active, none while inactive
        assertFalse(PlotLibraryRecord.of(plot).contains("update"))
        // The first settle delivers setDraw 1, 100 ms of main-looper time lets a frame be
        // requested, and the second settle waits until that frame's update is logged.
        view.setActive(true)
        settle(view)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        settle(view)
        assertEquals(listOf("setDraw 1", "update"), PlotLibraryRecord.of(plot).takeLast(2))
    }

    @Test
    fun assetsAreUnpackedOffTheCallingThreadAndAFailedUnpackIsRetried() {
        // A copy-on-write list because the unpacking thread may add to it while the test reads it.
        val threads = CopyOnWriteArrayList<Thread>()
        val context = object : ContextWrapper(app) {
            // Each resource lookup records the thread it ran on.
            override fun getResources(): Resources = super.getResources().also { threads += Thread.currentThread() }
        }
        // a stale file where the plot folder goes makes the unpack fail
        val plot = File(app.filesDir, "plot").apply { writeText("") }
        extract(context)
        // No lookup ran on the test thread, so the unpacking reads its resources elsewhere.
        assertFalse(Thread.currentThread() in threads)
        assertFalse(File(plot, "font.ttf").exists())
        plot.delete()
        // Once the file is removed, a second extract unpacks again instead of keeping the earlier
        // failure.
        extract(context)
        assertTrue(File(plot, "font.ttf").length() > 0)
    }

    @Test
    fun commandsWaitForThePlotAndTheSurfaceGoingAndComingBackIsTold() {
        // No shown here: without a surface, the commands below have no plot to reach yet.
        extract()
        val view = PlotView(app)
        view.onPlotDestroy = { events += "destroy" }
        view.onPlotRecreate = { events += "recreate" }
        view.setDigits(2)
        view.plotStyle = "light"
        settle(view)
        // No surface yet means no plot, so setDigits and the style are still waiting.
        assertNull(view.renderer.plot)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 100, 100)
        view.expTime = Pair(10.0, 20.0)
        settle(view)
        val first = view.renderer.plot!!
        // The style set before the plot existed goes into its constructor line rather than into a
        // setStyle call.
        assertTrue(calls(first)[0].endsWith("style=light images=8"))
        // After the six setup entries only the queued setDigits and the later expiry remain, in
        // the order they were given.
        assertEquals(listOf("setDigits 2", "setExpTime 10 20"), calls(first).drop(6))
        // The first surface counts as neither a destroy nor a recreate.
        assertTrue(events.isEmpty())

        // Losing the surface returns true, marks the view destroyed, drops and deletes the plot,
        // and calls onPlotDestroy once.
        assertTrue(view.surfaceTextureListener!!.onSurfaceTextureDestroyed(SurfaceTexture(false)))
        assertTrue(view.isDestroyed)
        assertNull(view.renderer.plot)
        assertEquals(listOf("destroy"), events)
        assertTrue(PlotLibraryRecord.lines.contains("delete"))
        // A setDigits made while destroyed waits for the next plot.
        view.setDigits(3)
        view.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 100, 100)
        // the destroy callback cleared expTime, so the same expiry is sent to the new plot
        view.expTime = Pair(10.0, 20.0)
        settle(view)
        assertFalse(view.isDestroyed)
        assertEquals(listOf("destroy", "recreate"), events)
        // The new plot gets setDigits 3 and the re-sent expiry but not the first plot's setDigits
        // 2.
        assertEquals(listOf("setDigits 3", "setExpTime 10 20"), calls(view.renderer.plot!!).drop(6))
    }

    @Test
    fun indicatorsReachThePlotWithTheirParameters() {
        val view = shown()
        // The unknown type other is accepted but sends nothing, so five calls yield four
        // addMovingAverage entries.
        for (type in listOf(MovingAverage.TYPE_EMA, MovingAverage.TYPE_SMA, MovingAverage.TYPE_WMA, MovingAverage.TYPE_SMMA, "other"))
            view.addIndicatorMA(MovingAverage().apply { this.type = type; period = 14; color = 255; width = 2f })
        // In the logged line each Bollinger color is followed by a 1: 20 2 1 1 2 1 3 1; the
        // Alligator entry does the same after each period, shift and color.
        view.addIndicatorBollinger(BollingerIndicator().apply { period = 20; deviation = 2; color1 = 1; color2 = 2; color3 = 3 })
        view.addIndicatorAlligator(Alligator().apply {
            jawsPeriod = 13; jawsShift = 8; jawsColor = 1; teethPeriod = 8; teethShift = 5; teethColor = 2
            lipsPeriod = 5; lipsShift = 3; lipsColor = 3
        })
        view.addHorizontalLine(HorizontalLineIndicator().apply { color = 4 })
        view.addVerticalLine(VerticalLineIndicator().apply { color = 5 })
        view.addRay(RayIndicator().apply { color = 6 })
        view.addRsi(RsiIndicator().apply { period = 14; color = 7; overboughtLevel = 70f; overboughtColor = 8; oversoldLevel = 30f; oversoldColor = 9 })
        view.addParabolicSAR(ParabolicSARIndicator().apply { acceleration = 0.02f; maximumAcceleration = 0.2f; color = 10 })
        view.addFractal(FractalIndicator().apply { upColor = 11; downColor = 12 })
        view.addAwesomeOscillator(AwesomeOscillatorIndicator().apply { period1 = 5; period2 = 34; upColor = 13; downColor = 14 })
        view.addMACD(MACDIndicator().apply {
            fastPeriod = 12; slowPeriod = 26; signalPeriod = 9; macdColor = 15; signalColor = 16; upColor = 17; downColor = 18
        })
        // The removal is logged as removeIndicatorAtIndex 2, after every add and in call order.
        view.removeIndicator(2)
        settle(view)
        assertEquals(
            listOf(
                "addMovingAverageEMA 14 255 2", "addMovingAverageSMA 14 255 2",
                "addMovingAverageWMA 14 255 2", "addMovingAverageSMMA 14 255 2",
                "addBollinger 20 2 1 1 2 1 3 1",
                "addAlligator 13 8 1 1 8 5 2 1 5 3 3 1",
                "addHorizontalLine 4", "addVerticalLine 5", "addRay 6",
                "addRSI 14 7 70 8 30 9", "addParabolicSAR 0.02 0.2 10", "addFractal 11 12",
                "addAwesomeOscillator 5 34 13 14", "addMACD 12 26 9 15 16 17 18",
                "removeIndicatorAtIndex 2"
            ),
            calls(view.renderer.plot!!).drop(6)
        )
    }

    @Test
    fun historyRequestAnsweredReachesAddHistory() {
        val view = shown()
        val requests = ArrayList<String>()
        // The handler answers at once through the renderer's points callback, passing the first
        // requested date, 400, as the start time.
        view.onPointsRequest = { assetId, dates, step, batchId ->
            requests += "$assetId ${dates!!.toList()} $step $batchId"
            view.renderer.requestPointsCallback!!.setRequestData(
                PointsRequestData(assetId, listOf(1.5, 1.75), listOf(400.0, 1000.0), step, dates[0], batchId))
        }
        // Range 600 pairs with step 5, so with the current point at 1000 each request covers 1000
        // minus 600 to 1000, that is [400, 1000], at step 5.
        view.setSteps(intArrayOf(600, 3600), intArrayOf(5, 60), 2)
        view.addPoint(1.25, 1000.0)
        view.setAssetId(7)
        // Each asset change sends a new request with the next batchId, 1 then 2, and each reply is
        // added under its own asset and batch.
        view.setAssetId(8)
        settle(view)
        assertEquals(listOf("7 [400, 1000] 5 1", "8 [400, 1000] 5 2"), requests)
        assertEquals(
            listOf(
                "setSteps [600,3600] [5,60] 2", "addCurrentPoint 1000 1.25",
                "setAssetId 7", "addHistory 7 [1.5,1.75] [400,1000] 2 5 400 1",
                "setAssetId 8", "addHistory 8 [1.5,1.75] [400,1000] 2 5 400 2"
            ),
            calls(view.renderer.plot!!).drop(6)
        )
    }

    @Test
    fun glyphRequestsReachReceiveSymbol() {
        val view = shown()
        view.setRates(doubleArrayOf(1.5, 1.6), arrayOf("$10", "$11"), arrayOf("$ 1", ""), 2)
        // This call uses only characters already seen, so it adds no glyph requests.
        view.setRates(doubleArrayOf(1.5), arrayOf("$0"), arrayOf("1"), 1)
        settle(view)
        val glyphs = calls(view.renderer.plot!!).filter { it.startsWith("receiveSymbol") }
        // each character once, at the library's size 12 and the renderer's scale 2
        assertEquals(listOf('$', '1', '0', ' ').map { it.code }, glyphs.map { it.split(' ')[1].toInt() })
        for (glyph in glyphs) {
            // The fifth field is the bitmap size WxH. The byte count is four per pixel, so 10x12
            // gives 480, and an empty glyph still sends one byte.
            val (w, h) = glyph.split(' ')[4].split('x').map { it.toInt() }
            assertTrue(glyph, glyph.startsWith("receiveSymbol ${glyph.split(' ')[1]} 12 2 "))
            assertTrue(glyph, glyph.endsWith("bytes=${if (w * h == 0) 1 else w * h * 4}"))
        }
        // The space, fourth in order, has an empty 0x0 bitmap.
        assertEquals("0x0", glyphs[3].split(' ')[4])
    }

    @Test
    fun touchesPinchAndDoubleTapReachThePlotInPlotUnits() {
        val view = shown()
        val t = SystemClock.uptimeMillis()
        // Builds a MotionEvent from x,y pairs, with pointer ids 0, 1 and so on, stamped t plus
        // time ms.
        fun touch(time: Long, action: Int, vararg xy: Float): Boolean {
            val props = Array(xy.size / 2) { i -> PointerProperties().apply { id = i } }
            val coords = Array(xy.size / 2) { i -> PointerCoords().apply { x = xy[2 * i]; y = xy[2 * i + 1] } }
            return view.onTouchEvent(MotionEvent.obtain(t, t + time, action, props.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        view.static = true
        // A static view returns false and the plot is not touched.
        assertFalse(touch(0, MotionEvent.ACTION_DOWN, 100f, 60f))
        view.static = false
        // Each new touch logs pinchEnded 0 0 0 0 first, then the halved point: 100,60 becomes
        // touchMoved 50 30.
        assertTrue(touch(0, MotionEvent.ACTION_DOWN, 100f, 60f))
        touch(10, MotionEvent.ACTION_MOVE, 120f, 80f)
        // A second finger ends the one-finger drag with touchEnded 60 40 and starts a pinch with
        // both points, 60 40 and 100 50.
        touch(20, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120f, 80f, 200f, 100f)
        touch(30, MotionEvent.ACTION_MOVE, 110f, 70f, 220f, 120f)
        // Lifting the second finger ends the pinch with zeros, and the final UP then ends the
        // touch at 55 35.
        touch(40, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110f, 70f, 220f, 120f)
        touch(50, MotionEvent.ACTION_UP, 110f, 70f)
        // A CANCEL after the gesture has ended returns false and logs nothing.
        assertFalse(touch(55, MotionEvent.ACTION_CANCEL, 110f, 70f))
        // a second tap soon after the first, near it: a double tap
        touch(1000, MotionEvent.ACTION_DOWN, 300f, 200f)
        touch(1050, MotionEvent.ACTION_UP, 300f, 200f)
        // This tap comes 100 ms after the first ended and 2 pixels from it, and the log shows zoom
        // 150 100 0.9 at the first tap's point before this tap's own touch entries.
        touch(1150, MotionEvent.ACTION_DOWN, 302f, 202f)
        touch(1200, MotionEvent.ACTION_UP, 302f, 202f)
        settle(view)
        assertEquals(
            listOf(
                "pinchEnded 0 0 0 0", "touchMoved 50 30", "touchMoved 60 40",
                "touchEnded 60 40", "pinchMoved 60 40 100 50", "pinchMoved 55 35 110 60",
                "pinchEnded 0 0 0 0", "touchEnded 55 35",
                "pinchEnded 0 0 0 0", "touchMoved 150 100", "touchEnded 150 100",
                "zoom 150 100 0.9", "pinchEnded 0 0 0 0", "touchMoved 151 101", "touchEnded 151 101"
            ),
            calls(view.renderer.plot!!).drop(6)
        )
    }
}
