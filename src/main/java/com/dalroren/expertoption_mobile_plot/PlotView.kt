/*
 * Renders a price plot onto a TextureView without drawing anything itself: every change is wrapped
 * in a Command and passed to a Renderer through send. The Renderer is also the
 * SurfaceTextureListener, so it receives the surface lifecycle, and it reports destroy and
 * recreate back through the two lambdas given in each constructor. The property setters only send
 * a command when the value really changes. Touches go to a GestureDetector and a GestureRecognizer
 * that both wrap the same renderer, but only once static has been set to false.
 */
package com.dalroren.expertoption_mobile_plot

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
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
import com.dalroren.expertoption_mobile_plot.utils.ResourceExtractor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * All three constructors build the same renderer, gesture objects and listener, so a change to
 * that setup has to be made in each of them.
 */
class PlotView : TextureView {

    // Commands are handed to the renderer, which applies them to the plot
    sealed class Command {
        class SetAsset(val assetId: Long) : Command()
        /**
         * PlotView neither copies these lists nor checks their lengths; the renderer receives the
         * same list objects the caller passed in.
         */
        class Bids(
            val times: List<Double>,
            val values: List<Double>,
            val isCalls: List<Boolean>,
            val animate: List<Boolean>,
            val labels: List<String>,
            val optionIds: List<Long>,
            val cancelTimes: List<Double>
        ) : Command()
        class AddTraders(
            val times: List<Double>,
            val values: List<Double>,
            val isCalls: List<Boolean>,
            val isOpen: List<Boolean>,
            val userId: List<Long>,
            val animate: List<Boolean>,
            val labels: List<String>,
            val optionIds: List<Long>,
            val photos: List<ByteArray>,
            val photosLength: List<Int>,
            val userNames: List<String>,
            val volumes: List<String>
        ) : Command()
        class SetAvatarForUser(val userId: Long, val avatar: ByteArray) : Command()
        class ExpTime(val purchaseTime: Double, val expirationTime: Double) : Command()
        class PlotType(val plotType: Int) : Command()
        class ElementWidth(val elementWidth: Int) : Command()
        class AddPoint(val value: Double, val time: Double) : Command()
        class AddPoints(val assetId: Long, val x: List<Double>, val y: List<Double>, val step: Int, val startTime: Int, val batchId: Int) : Command()
        class AddIndicatorMovingAverage(val entity: MovingAverage) : Command()
        class AddIndicatorBollinger(val entity: BollingerIndicator) : Command()
        class AddIndicatorAlligator(val entity: Alligator) : Command()
        class AddHorizontalLine(val line: HorizontalLineIndicator) : Command()
        class AddVerticalLine(val line: VerticalLineIndicator) : Command()
        class SetDigits(val digits: Int) : Command()
        class AddRay(val line: RayIndicator) : Command()
        class AddRsi(val rsi: RsiIndicator) : Command()
        class AddParabolicSAR(val indicator: ParabolicSARIndicator) : Command()
        class AddFractal(val indicator: FractalIndicator) : Command()
        class AddAwesomeOscillator(val indicator: AwesomeOscillatorIndicator) : Command()
        class AddMACD(val indicator: MACDIndicator) : Command()
        class RemoveIndicator(val position: Int) : Command()
        class SetSteps(val range: IntArray, val step: IntArray, val count: Int) : Command()
        /**
         * send returns nothing, so the result of this request can only come back through function.
         */
        class GetPeriods(val from: Int, val to: Int, val points: IntArray, val step: Int, val function: (IntArray) -> Unit) : Command()
        class SetRates(val value: DoubleArray, val putTexts: Array<String>, val callTexts: Array<String>, val count: Int) : Command()
        class SetRateIndex(val index: Int) : Command()
        class SetActive(val active: Boolean) : Command()
    }

    companion object {
        const val TAG = "PlotView"
        const val PLOT_PARAM_SELECTED_RATE = 0
        const val PLOT_PARAM_SELECTED_RATE_BY_USER = 1

        /**
         * Lives in the companion so it can run before any PlotView exists; it only delegates, and
         * cb may be null.
         */
        fun extractResources(context: Context, cb: (() -> Unit)?) {
            ResourceExtractor.extractResources(context, cb)
        }
    }

    var renderer: Renderer
    private var mGestureRecognizer: GestureRecognizer
    private var mGestureDetector: GestureDetector


    /**
     * Starts true and is atomic, so isActive can be read from any thread while setActive writes
     * it.
     */
    private val mActive = AtomicBoolean(true)

    var plotElementWidth: Int = 0
        set(value) {
            // Assigning the current value sends nothing, so the initial 0 never reaches the
            // renderer as an ElementWidth command.
            if (value != field) {
                field = value
                send(Command.ElementWidth(value))
            }
        }

    var plotType: Int = 0
        set(value) {
            // As with plotElementWidth, a PlotType command is sent only when the value changes.
            if (value != field) {
                field = value
                send(Command.PlotType(value))
            }
        }

    var onPlotDestroy: (() -> Unit)? = null
    var onPlotRecreate: (() -> Unit)? = null
    var onPointsRequest: ((Long, IntArray?, Int, Int) -> Unit)? = null
    var onSelectedRate: ((Int) -> Unit)? = null

    var expTime: Pair<Double, Double>? = null
        set(value) {
            // A command goes out only for a non-null pair that differs from the stored one in
            // either part and has no 0.0 in either part. The field is stored either way. For
            // example, the destroy callback stores (0.0, 0.0) without sending. A later (100.0,
            // 160.0) then differs from it and is sent again after the surface comes back.
            if (value != null &&
                (field?.first != value.first || field?.second != value.second) &&
                value.first != 0.0 &&
                value.second != 0.0
            ) {
                send(
                    Command.ExpTime(
                        value.first,
                        value.second
                    )
                )
            }
            field = value
        }

    var static: Boolean? = null
        set(value) {
            // null means the renderer has not been started yet.
            if (value == field) return

            // The renderer is started only on the first move away from null. Later changes between
            // true and false only change how touches are handled.
            if (field == null) {
                renderer.start()
            }

            field = value
        }

    var plotStyle: String? = null
        set(value) {
            // A null style is ignored and the previous field value is kept.
            if (value != null) {
                field = value
                // The style is applied on the render thread. If plot is null at that moment, the
                // ?. skips setStyle.
                renderer.runOnRenderThread {
                    renderer.plot?.setStyle(value)
                }
            }
        }


    constructor(context: Context) : super(context) {
        // On destroy, expTime is reset so the next real expiration pair is sent again.
        // onPlotDestroy and onPlotRecreate are invoked with !!, so they must be assigned before
        // the renderer calls these lambdas.
        renderer = Renderer(
            this,
            {
                expTime = Pair(0.0, 0.0)
                onPlotDestroy!!.invoke()
            },
            {
                onPlotRecreate!!.invoke()
            }
        );
        // The renderer must already exist here because the recognizer is built on it, and the
        // detector in turn feeds the recognizer.
        mGestureRecognizer = GestureRecognizer(renderer)
        mGestureDetector = GestureDetector(getContext(), mGestureRecognizer);
        // Registers the renderer so it receives the surface lifecycle events of this view.
        setSurfaceTextureListener(renderer);
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        renderer = Renderer(
            this,
            {
                expTime = Pair(0.0, 0.0)
                onPlotDestroy!!.invoke()
            },
            {
                onPlotRecreate!!.invoke()
            }
        );
        mGestureRecognizer = GestureRecognizer(renderer)
        mGestureDetector = GestureDetector(getContext(), mGestureRecognizer);
        setSurfaceTextureListener(renderer);
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        renderer = Renderer(
            this,
            {
                expTime = Pair(0.0, 0.0)
                onPlotDestroy!!.invoke()
            },
            {
                onPlotRecreate!!.invoke()
            }
        );
        mGestureRecognizer = GestureRecognizer(renderer)
        mGestureDetector = GestureDetector(getContext(), mGestureRecognizer);
        setSurfaceTextureListener(renderer);
    }

    val isActive: Boolean
        get() = mActive.get()

    /**
     * Reads the state from the renderer, since PlotView keeps no destroy flag of its own.
     */
    val isDestroyed: Boolean
        get() = renderer.isDestroyed()

    /**
     * Every public method and setter ends here. send does no filtering of its own, so calling
     * setAssetId or addPoint twice sends two commands.
     */
    fun send(command: Command) {
        renderer.onCommand(command)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When static is null or true, the touch is not consumed. Per Android touch handling,
        // returning false on the down event means the rest of that gesture is not delivered to
        // this view.
        if (static == true || static == null) {
            return false;
        }
        // The detector sees every event first. Its return value is ignored, and whether the event
        // is consumed is decided by applyGestures alone.
        mGestureDetector.onTouchEvent(event);

        return mGestureRecognizer.applyGestures(event)
    }

    /**
     * Like the add and set methods that follow, this sends a command on every call, with no check
     * for a repeated value.
     */
    fun setAssetId(assetId: Long) {
        send(Command.SetAsset(assetId))
    }

    fun addPoint(value: Double, time: Double) {
        send(Command.AddPoint(value, time))
    }

    /**
     * assetId and batchId travel with the points so the renderer can tell which asset and which
     * batch a delivery belongs to.
     */
    fun addPoints(assetId: Long, x: List<Double>, y: List<Double>, step: Int, startTime: Int, batchId: Int) {
        send(Command.AddPoints(assetId, x, y, step, startTime, batchId))
    }

    fun setBids(
        times: List<Double>,
        values: List<Double>,
        isCalls: List<Boolean>,
        animate: List<Boolean>,
        labels: List<String>,
        optionIds: List<Long>,
        cancelTimes: List<Double>
    ) {
        send(
            Command.Bids(
                times,
                values,
                isCalls,
                animate,
                labels,
                optionIds,
                cancelTimes
            )
        )
    }

    fun addTraders(
        times: List<Double>,
        values: List<Double>,
        isCalls: List<Boolean>,
        isOpen: List<Boolean>,
        userId: List<Long>,
        animate: List<Boolean>,
        labels: List<String>,
        optionIds: List<Long>,
        photos: List<ByteArray>,
        photosLength: List<Int>,
        userNames: List<String>,
        volumes: List<String>
    ) {
        send(
            Command.AddTraders(
                times,
                values,
                isCalls,
                isOpen,
                userId,
                animate,
                labels,
                optionIds,
                photos,
                photosLength,
                userNames,
                volumes
            )
        )
    }

    /**
     * Each indicator entity is passed on as the same object, so changing it after the call changes
     * what the renderer holds.
     */
    fun addIndicatorMA(entity: MovingAverage) {
        send(Command.AddIndicatorMovingAverage(entity))
    }

    fun addIndicatorBollinger(entity: BollingerIndicator) {
        send(Command.AddIndicatorBollinger(entity))
    }

    fun addIndicatorAlligator(entity: Alligator) {
        send(Command.AddIndicatorAlligator(entity))
    }

    fun addHorizontalLine(entity: HorizontalLineIndicator) {
        send(Command.AddHorizontalLine(entity))
    }

    fun addVerticalLine(entity: VerticalLineIndicator) {
        send(Command.AddVerticalLine(entity))
    }

    fun setDigits(digits: Int) {
        send(Command.SetDigits(digits))
    }

    fun addRay(entity: RayIndicator) {
        send(Command.AddRay(entity))
    }

    fun setAvatarForUser(userId: Long, avatar: ByteArray) {
        send(Command.SetAvatarForUser(userId, avatar))
    }

    fun addRsi(entity: RsiIndicator) {
        send(Command.AddRsi(entity))
    }

    fun addParabolicSAR(entity: ParabolicSARIndicator) {
        send(Command.AddParabolicSAR(entity))
    }

    fun addFractal(entity: FractalIndicator) {
        send(Command.AddFractal(entity))
    }

    fun addAwesomeOscillator(entity: AwesomeOscillatorIndicator) {
        send(Command.AddAwesomeOscillator(entity))
    }

    fun addMACD(entity: MACDIndicator) {
        send(Command.AddMACD(entity))
    }

    /**
     * position is passed unchecked; PlotView does no range check on it.
     */
    fun removeIndicator(position: Int) {
        send(Command.RemoveIndicator(position))
    }

    /**
     * The arrays are passed uncopied, and count is sent separately rather than derived from their
     * sizes.
     */
    fun setSteps(range: IntArray, step: IntArray, count: Int) {
        send(Command.SetSteps(range, step, count))
    }

    /**
     * The points array and the callback travel inside the command; the answer reaches the caller
     * only when function is invoked.
     */
    fun getPeriods(from: Int, to: Int, points: IntArray, step: Int, function: (IntArray) -> Unit) {
        send(
            Command.GetPeriods(
                from,
                to,
                points,
                step,
                function
            )
        )
    }

    /**
     * value, putTexts and callTexts are handed over as they are, with count passed alongside
     * rather than taken from the array sizes.
     */
    fun setRates(value: DoubleArray, putTexts: Array<String>, callTexts: Array<String>, count: Int) {
        send(
            Command.SetRates(
                value,
                putTexts,
                callTexts,
                count
            )
        )
    }

    fun setRateIndex(index: Int) {
        send(Command.SetRateIndex(index))
    }

    fun setActive(active: Boolean) {
        // The flag is set before the command is sent, so isActive already shows the new state
        // while the renderer has yet to receive SetActive.
        mActive.set(active)
        send(Command.SetActive(active))
    }
}
