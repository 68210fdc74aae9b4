/*
 * Renders a PlotView with the native plot library, on one HandlerThread. Surface callbacks come
 * from the view and post work to that thread, where createPlot sets up EGL and the plot and
 * destroyPlot tears both down. Commands go through onCommand. They are queued in mPending while
 * there is no plot and applied in the order they were sent, because every step is posted to the
 * same looper. The frame loop needs a plot, start() and an active state; each frame reschedules
 * itself 16 ms later and reports rates that the user picked back to the view.
 */
package com.dalroren.expertoption_mobile_plot

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.os.Handler
import android.os.HandlerThread
import android.view.TextureView
import com.dalroren.expertoption_mobile_plot.indicators.Indicator
import com.dalroren.expertoption_mobile_plot.swiggen.PlotAndroid
import com.dalroren.expertoption_mobile_plot.swiggen.PlotUtils
import com.dalroren.expertoption_mobile_plot.utils.RequestPointsCallback
import com.dalroren.expertoption_mobile_plot.utils.RequestSymbolCallback
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Draws a PlotView with the plot library. Everything that touches the plot runs on the renderer's
 * own thread: the plot is made there when the view's surface is available (an EGL context on the
 * surface), the view's commands are applied to it in the order they were sent, and once started a
 * frame loop updates it while active. Commands sent while there is no plot wait for the next one.
 */
class Renderer(
    view: PlotView,
    private val onDestroy: () -> Unit,
    private val onRecreate: () -> Unit
) : TextureView.SurfaceTextureListener {

    companion object {
        init {
            // Loaded when the companion is first initialized, before any PlotAndroid is made.
            System.loadLibrary("plotbindings")
        }

        /** Folder, under the app's files folder, that ResourceExtractor unpacks R.raw.assets into. */
        const val ASSETS_DIR = "plot"
        const val FONT_FILE = "font.ttf"
        /**
         * Passed to the library together with the points callback.
         */
        const val NO_DATA_ERROR = "No data"
        /**
         * 16 ms between frames, roughly 60 frames a second.
         */
        const val FRAME_MS = 16L
    }

    /**
     * Weak, so the renderer does not keep the view alive; createPlot and frame do nothing once it
     * is gone.
     */
    val plotView = WeakReference(view)

    /**
     * Written only on the render thread; it is volatile so other threads reading it see a fully
     * set-up plot or null.
     */
    @Volatile
    var plot: PlotAndroid? = null
        private set

    @Volatile
    var requestPointsCallback: RequestPointsCallback? = null
        private set
    private var mRequestSymbolCallback: RequestSymbolCallback? = null

    /** View pixels per plot unit: the display density. */
    val scale: Float = view.resources.displayMetrics.density

    /**
     * A single looper, so commands, plot creation and frames never overlap and run in posting
     * order.
     */
    private val mHandler = Handler(HandlerThread("PlotRenderer").apply { start() }.looper)

    // Read and written on the render thread only
    private val mPending = ArrayList<PlotView.Command>()
    /**
     * Set by start() and never cleared here.
     */
    private var mStarted = false
    /**
     * Changed only by a SetActive command.
     */
    private var mActive = true
    private var mFrameScheduled = false
    /**
     * -1 means no rate reported for the current plot, so a first pick of rate 0 is still reported.
     */
    private var mSelectedRate = -1
    private var mDisplay = EGL14.EGL_NO_DISPLAY
    private var mSurface = EGL14.EGL_NO_SURFACE
    private var mContext = EGL14.EGL_NO_CONTEXT

    /**
     * Written on the surface-callback thread and readable from any thread through isDestroyed().
     */
    @Volatile
    private var mDestroyed = false
    /**
     * The first surface only creates; every later surface also calls onRecreate.
     */
    private var mHadPlot = false
    /**
     * One Runnable instance, so removeCallbacks in destroyPlot can cancel a frame already posted.
     */
    private val mFrame = Runnable { frame() }

    fun isDestroyed() = mDestroyed

    fun runOnRenderThread(block: () -> Unit) {
        mHandler.post(block)
    }

    /** Starts the frame loop. */
    fun start() = runOnRenderThread {
        // Before any plot exists this only sets the flag; createPlot then starts the loop.
        mStarted = true
        scheduleFrame()
    }

    fun onCommand(command: PlotView.Command) = runOnRenderThread {
        // plot is read on the render thread, so a command cannot slip between the end of
        // createPlot and the clearing of mPending.
        val plot = plot
        if (plot == null) mPending.add(command) else apply(plot, command)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mDestroyed = false
        runOnRenderThread { createPlot(surface, width, height) }
        // onRecreate runs at once, before createPlot has run. Commands it sends are posted after
        // createPlot, so they reach the new plot.
        if (mHadPlot) onRecreate()
        mHadPlot = true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Sizes are in plot units, so 1080 px at density 3 gives 360.
        runOnRenderThread { plot?.setSize(width / scale, height / scale, scale) }
    }

    /** Waits for the render thread to let go of the surface, which the view then releases. */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Marked destroyed before the wait, so isDestroyed() is true while teardown runs.
        mDestroyed = true
        val done = CountDownLatch(1)
        runOnRenderThread {
            destroyPlot()
            done.countDown()
        }
        // Waits at most 2 s; on timeout, onDestroy still runs and the view still releases the
        // surface.
        done.await(2, TimeUnit.SECONDS)
        onDestroy()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    private fun createPlot(surface: SurfaceTexture, width: Int, height: Int) {
        // With the view gone, no EGL or plot is made and queued commands stay in mPending.
        val view = plotView.get() ?: return
        createEglSurface(surface)
        // The library reads its images (one per PlotImageIndex entry, named after it, in images/)
        // from the folder given as the canvas id.
        val assets = File(view.context.applicationContext.filesDir, ASSETS_DIR)
        // The trailing slash is part of the folder path the library gets, and a null plotStyle is
        // passed as an empty string.
        val plot = PlotAndroid(assets.absolutePath + "/", view.plotStyle ?: "")
        // Runs after createEglSurface has made the context current on this thread.
        plot.initializeGraphics()
        plot.setSize(width / scale, height / scale, scale)
        plot.loadFont(File(assets, FONT_FILE).absolutePath)
        val points = RequestPointsCallback(this)
        val symbols = RequestSymbolCallback(this)
        plot.setAndroidRequestPointsCallback(points, NO_DATA_ERROR)
        plot.setAndroidRequestSymbolCallback(symbols)
        // Kept so destroyPlot can delete them along with the plot.
        requestPointsCallback = points
        mRequestSymbolCallback = symbols
        this.plot = plot

        // Queued commands are applied in the order they were sent, then dropped; a frame is
        // scheduled only if start() has run and the plot is active.
        mPending.forEach { apply(plot, it) }
        mPending.clear()
        scheduleFrame()
    }

    private fun destroyPlot() {
        // The posted frame is cancelled first, so frame() never runs against a deleted plot.
        mHandler.removeCallbacks(mFrame)
        mFrameScheduled = false
        plot?.delete()
        plot = null
        requestPointsCallback?.delete()
        requestPointsCallback = null
        mRequestSymbolCallback?.delete()
        mRequestSymbolCallback = null
        // Reset so the new plot's first user pick is reported even if it equals the old one.
        mSelectedRate = -1

        // Unbinds the context from this thread before destroying the surface and context, then
        // terminates the display. The handles are reset so createEglSurface starts from scratch.
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(mDisplay, mSurface)
        EGL14.eglDestroyContext(mDisplay, mContext)
        EGL14.eglTerminate(mDisplay)
        mDisplay = EGL14.EGL_NO_DISPLAY
        mSurface = EGL14.EGL_NO_SURFACE
        mContext = EGL14.EGL_NO_CONTEXT
    }

    private fun createEglSurface(surface: SurfaceTexture) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // version receives the major number at index 0 and the minor at index 1.
        EGL14.eglInitialize(mDisplay, version, 0, version, 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        // Asks for an OpenGL ES 2 config with 8 bits each of red, green, blue, alpha and stencil,
        // and keeps only the first match.
        EGL14.eglChooseConfig(
            mDisplay,
            intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_STENCIL_SIZE, 8, EGL14.EGL_NONE
            ), 0, configs, 0, 1, count, 0
        )
        mContext = EGL14.eglCreateContext(
            mDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0
        )
        mSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0)
        EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)
    }

    private fun scheduleFrame() {
        // Guarded, so at most one frame is ever queued however many commands call this.
        if (mFrameScheduled || plot == null || !mStarted || !mActive) return
        mFrameScheduled = true
        mHandler.postDelayed(mFrame, FRAME_MS)
    }

    /**
     * Draws one frame, then tells the view when the user has picked another rate on the plot.
     */
    private fun frame() {
        // Cleared first, so the scheduleFrame call at the end can post the next frame.
        mFrameScheduled = false
        val plot = plot ?: return
        // When stopped or inactive, the loop ends here until SetActive(true) schedules again.
        if (!mStarted || !mActive) return
        plot.update()
        EGL14.eglSwapBuffers(mDisplay, mSurface)

        val params = plot.getParams()
        val selected = params[PlotView.PLOT_PARAM_SELECTED_RATE]
        // Reported only when the user picked the rate and it differs from the last report. If the
        // user picks 2, one report is sent; later frames still reading 2 send none.
        if (params[PlotView.PLOT_PARAM_SELECTED_RATE_BY_USER] != 0 && selected != mSelectedRate) {
            mSelectedRate = selected
            plotView.get()?.onSelectedRate?.invoke(selected)
        }
        scheduleFrame()
    }

    private fun apply(plot: PlotAndroid, command: PlotView.Command) {
        // Lists are converted to the arrays the library takes, and counts come from times.size.
        when (command) {
            is PlotView.Command.SetAsset -> plot.setAssetId(command.assetId.toInt())
            is PlotView.Command.Bids -> plot.setOptions(
                command.values.toDoubleArray(),
                command.times.toDoubleArray(),
                command.isCalls.toBooleanArray(),
                command.labels.toTypedArray(),
                command.animate.toBooleanArray(),
                command.optionIds.toMutableList(),
                command.cancelTimes.toDoubleArray(),
                command.times.size
            )
            is PlotView.Command.AddTraders -> plot.setTraderOptions(
                command.values.toDoubleArray(),
                command.times.toDoubleArray(),
                command.isCalls.toBooleanArray(),
                command.isOpen.toBooleanArray(),
                command.labels.toTypedArray(),
                command.userId.toMutableList(),
                command.photos.toTypedArray(),
                command.photosLength.toIntArray(),
                command.animate.toBooleanArray(),
                command.optionIds.toMutableList(),
                command.userNames.toTypedArray(),
                command.volumes.toTypedArray(),
                command.times.size
            )
            is PlotView.Command.SetAvatarForUser ->
                plot.setAvatarForUser(command.userId, command.avatar, command.avatar.size)
            is PlotView.Command.ExpTime -> plot.setExpTime(command.purchaseTime, command.expirationTime)
            is PlotView.Command.PlotType -> plot.setPlotType(command.plotType)
            is PlotView.Command.ElementWidth -> plot.setElementWidth(command.elementWidth)
            is PlotView.Command.AddPoint -> plot.addCurrentPoint(command.time, command.value)
            is PlotView.Command.AddPoints -> plot.addHistory(
                command.assetId.toInt(),
                command.x.toDoubleArray(),
                command.y.toDoubleArray(),
                command.x.size,
                command.step,
                command.startTime,
                command.batchId
            )
            is PlotView.Command.SetDigits -> plot.setDigits(command.digits)
            is PlotView.Command.RemoveIndicator -> plot.removeIndicatorAtIndex(command.position)
            is PlotView.Command.SetSteps -> plot.setSteps(command.range, command.step, command.count)
            is PlotView.Command.GetPeriods -> {
                // GetPeriods does not use the plot: a PlotUtils is made and deleted for each
                // command, and the result goes to command.function on the render thread.
                val utils = PlotUtils()
                val periods = utils.getPeriods(command.from, command.to, command.points, command.step)
                utils.delete()
                command.function(periods)
            }
            is PlotView.Command.SetRates ->
                plot.setRates(command.value, command.putTexts, command.callTexts, command.count)
            is PlotView.Command.SetRateIndex -> plot.setRateIndex(command.index)
            is PlotView.Command.SetActive -> {
                // false stops drawing and lets the loop end at the next frame; true restarts it
                // through scheduleFrame.
                mActive = command.active
                plot.setDraw(command.active)
                scheduleFrame()
            }
            else -> Indicator.addIndicatorToPlot(plot, command)
        }
    }
}
