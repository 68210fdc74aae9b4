/*
 * Hosts a single PlotView child and connects it both to React Native and to a shared websocket
 * message bus. React props arrive through setCurrencies, setCurrencyId, setSyncedProps and
 * subscribeExperts. setSyncedProps parses them on a private handler thread and pushes asset,
 * digits, options, gate and step settings into the plot; for static plots it also fetches trade
 * history. The socket listener runs on the same thread and feeds live points, rate tables and
 * expert trades into the plot, emitting onTick and onRatesChanged back to React. addPlot must run
 * before anything that calls getPlot, because every path reads the plot as child zero.
 */
package com.dalroren.react_native_expertoption_mobile_plot

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.dalroren.android_utils.messages.MessageListener
import com.dalroren.android_utils.messages.MessagesApplication
import com.dalroren.android_utils.messages.MessagesManager
import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.expertoption_mobile_plot.utils.RequestPointsCallback
import com.dalroren.expertoption_mobile_plot.utils.Utils.runOnMainThread
import com.dalroren.react_native_expertoption_mobile_plot.experts.ExpertOption
import com.dalroren.react_native_expertoption_mobile_plot.experts.ExpertsOptionsUtils
import com.dalroren.react_native_expertoption_mobile_plot.models.Currency
import com.dalroren.react_native_expertoption_mobile_plot.models.Gate
import com.dalroren.react_native_expertoption_mobile_plot.models.HistoryPoint
import com.dalroren.react_native_expertoption_mobile_plot.models.Option
import com.dalroren.react_native_expertoption_mobile_plot.utils.Utils
import com.dalroren.react_native_expertoption_mobile_plot.ws.AssetHistory
import com.dalroren.react_native_expertoption_mobile_plot.ws.ExpertOptions
import com.dalroren.react_native_expertoption_mobile_plot.ws.ExpertSubscribe
import com.dalroren.react_native_expertoption_mobile_plot.ws.ExpertUnsubscribe
import com.dalroren.react_native_expertoption_mobile_plot.ws.HistorySteps
import com.dalroren.react_native_expertoption_mobile_plot.ws.PointAction
import com.dalroren.react_native_expertoption_mobile_plot.ws.TradeHistoryPoints

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.floor
import kotlin.random.Random

import org.json.JSONObject

class PlotLayout : FrameLayout, LifecycleObserver {

    /**
     * Stake used in the profit labels: each label is amount plus amount/100 times the rate's
     * profit percent. A value of 0 suppresses all rate and profit updates in the point handler.
     */
    var amount: Int = 0

    /**
     * Read by the expert trades sound callback, which returns false while the app is paused no
     * matter what this holds.
     */
    var soundEnabled: Boolean = false

    /**
     * Looper of this layout's own HandlerThread, created in every constructor; runOnPlotThread
     * posts here, so all plot-thread work runs one task at a time.
     */
    private lateinit var mHandler: Handler

    /**
     * Active state of the plot captured on pause, so resume restores the previous state instead of
     * forcing the plot active.
     */
    private var mActiveSaved: Boolean = true

    /**
     * Set and cleared by the process lifecycle callbacks; while true, expert trade sounds are
     * muted.
     */
    private var mActivityPaused: Boolean = false

    /**
     * Asset whose points are accepted from the socket; null until the first setSyncedProps and
     * again after the plot is destroyed, which makes the listener drop every point.
     */
    private var mAssetId: Long? = null
    /**
     * Built in setSyncedProps with the asset's digit count; while null, rates still reach the plot
     * but onRatesChanged is not emitted.
     */
    private var mNumberFormat: NumberFormat? = null

    /**
     * The user's options from the synced props, sorted by strikeTime descending; copy-on-write
     * lets setupOptions iterate while a new sync replaces the contents.
     */
    private val mOptions: CopyOnWriteArrayList<Option> = CopyOnWriteArrayList()

    /**
     * Expert trades keyed by id, merged from expertOption messages and pruned by age against the
     * last point's stime; cleared when experts are unsubscribed.
     */
    private val mExpertsOptions: CopyOnWriteArrayList<ExpertOption> = CopyOnWriteArrayList()

    /**
     * Replaced wholesale by setCurrencies, which runs on the caller's thread while the plot thread
     * searches this list.
     */
    private val mCurrencies: CopyOnWriteArrayList<Currency> = CopyOnWriteArrayList()

    /**
     * Null until setCurrencyId is called; the point handler and setupOptions both bail out while
     * it is null.
     */
    private var mCurrencyId = AtomicReference<Long>(null)
    private var mCurrentGate: Gate? = null
    private var mCurrentGateIndex: Int? = null
    /**
     * Rows last sent with onRatesChanged, each laid out by RateFieldsMap ordinals; used only to
     * suppress duplicate events.
     */
    private var mCurrentRates: List<List<Any?>> = ArrayList()
    /**
     * Newest point seen for the current asset; its stime gates onTick and serves as the clock for
     * pruning expert trades.
     */
    private var mLastPoint: PointAction.Point? = null

    /**
     * Last props fully applied by setSyncedProps; it is stored only at the end of a successful
     * sync, so the socket listener ignores every message until one sync has completed.
     * onPlotRecreate replays it.
     */
    private var mSyncedProps: ReadableMap? = null
    /**
     * Request token from the synced props. Null or empty means none has arrived yet, and the
     * history and expert requests spin until it is set. onPlotDestroy resets it to null.
     */
    private var mToken: AtomicReference<String> = AtomicReference("")
    /**
     * Expert subscription flag, written on the plot thread and read from the experts callbacks;
     * expertOption messages are ignored while it is false.
     */
    private var mExpertsSubscribe: AtomicBoolean = AtomicBoolean(false)

    private val mSocketListener: MessageListener = object : MessageListener() {
        override fun onReceive(action: String, message: Any, cb: ((data: Any) -> Unit)?) {
            // Every socket message is handled on the plot thread, so it is ordered with
            // setSyncedProps and never runs concurrently with it.
            runOnPlotThread {
                val plot = getPlot()
                // Static plots only show fixed trade history, so live ticks and expert trades are
                // dropped for them.
                if (mSyncedProps == null || plot.static == true) return@runOnPlotThread
                if (action == MESSAGE_ACTION_WS_MSG_RECEIVE) {
                    when (message) {
                        is JSONObject -> {
                            when (message.getString("action")) {
                                "point" -> {
                                    if (plot.isDestroyed) return@runOnPlotThread

                                    val pointAction = PointAction.fromJson(message)
                                        ?: return@runOnPlotThread

                                    // Points for other assets are skipped one by one; the other
                                    // exits below use return@runOnPlotThread and end the handling
                                    // of the whole message, so later points in the same batch are
                                    // not processed.
                                    pointAction.points?.forEach { point ->
                                        if (point.assetid != mAssetId) return@forEach

                                        // onTick fires only when stime strictly increases: with
                                        // last stime 100, a point at 100 adds to the plot but
                                        // emits nothing, and a point at 101 emits and adds.
                                        val lastStime = mLastPoint?.stime
                                        if (lastStime == null || lastStime < point.stime) {
                                            val payload = Arguments.createMap().apply {
                                                putDouble("v", point.stime.toDouble())
                                            }
                                            PlotViewManager.emitEvent(this@PlotLayout, "onTick", payload)
                                        }

                                        // Every point of the current asset is drawn, even one
                                        // whose stime does not advance.
                                        plot.addPoint(point.rate, point.time)
                                        mLastPoint = point

                                        // Profit labels need a selected currency and a non-zero
                                        // stake; without them the point is still drawn but rates
                                        // are not refreshed.
                                        val currencyId = mCurrencyId.get() ?: return@runOnPlotThread
                                        if (amount == 0) return@runOnPlotThread

                                        val currency = mCurrencies.find { it.id == currencyId }
                                        val sign = currency?.sign
                                        val mask = currency?.mask
                                        // A currency with an empty sign or mask cannot format
                                        // labels, so the rate update is abandoned.
                                        if (currency == null || sign.isNullOrEmpty() || mask.isNullOrEmpty()) {
                                            return@runOnPlotThread
                                        }

                                        // The gate index from the synced props picks one
                                        // expiration's rate table; an index beyond expTimes leaves
                                        // the rates untouched.
                                        if (mCurrentGateIndex != null && point.expTimes != null) {
                                            if (point.expTimes!!.size > mCurrentGateIndex!!) {
                                                val expTime = point.expTimes!![mCurrentGateIndex!!]

                                                // rates, putProfits and callProfits are parallel
                                                // arrays with one entry per rate, and setRates
                                                // receives their shared length.
                                                val rates = expTime.rates!!.map { rate -> rate.value }.toDoubleArray()

                                                // Put uses upperProfit and call uses lowerProfit.
                                                // With amount 100 and upperProfit 80, the label
                                                // formats 100 + 1.0 * 80 = 180; with amount 50 it
                                                // formats 50 + 0.5 * 80 = 90.
                                                val putProfits = expTime.rates!!.map { rate ->
                                                    Utils.formatCurrency(
                                                        (amount + (amount / 100.0) * rate.upperProfit),
                                                        sign,
                                                        mask!!
                                                    )
                                                }.toTypedArray()

                                                val callProfits = expTime.rates!!.map { rate ->
                                                    Utils.formatCurrency(
                                                        (amount + (amount / 100.0) * rate.lowerProfit),
                                                        sign,
                                                        mask!!
                                                    )
                                                }.toTypedArray()

                                                // The plot is updated before the number format
                                                // check, so the drawing stays current even while
                                                // onRatesChanged cannot be built.
                                                plot.setRates(rates, putProfits, callProfits, expTime.rates!!.size)

                                                // This return moves on to the next point rather than
                                                // leaving the message.
                                                if (mNumberFormat == null) return@forEach

                                                val ratesData: ArrayList<List<Any?>> = ArrayList()
                                                val writableArray: WritableArray = Arguments.createArray()

                                                // Each rate becomes one row of size
                                                // RateFieldsMap.Count, sent to React and kept as a
                                                // list for the change check.
                                                expTime.rates!!.forEach { rate ->

                                                    val payloadArray = arrayOfNulls<Any>(RateFieldsMap.Count.ordinal)
                                                    // Value uses the asset's digit count, for example 3
                                                    // digits turns 1.5 into 1.500, with English
                                                    // separators whatever the device locale.
                                                    payloadArray[RateFieldsMap.Value.ordinal] = mNumberFormat!!.format(rate.value)
                                                    payloadArray[RateFieldsMap.Put.ordinal] = Utils.formatCurrency(
                                                        (amount + (amount / 100.0) * rate.upperProfit),
                                                        sign,
                                                        mask!!
                                                    )
                                                    payloadArray[RateFieldsMap.Call.ordinal] = Utils.formatCurrency(
                                                        (amount + (amount / 100.0) * rate.lowerProfit),
                                                        sign,
                                                        mask!!
                                                    )
                                                    payloadArray[RateFieldsMap.Index.ordinal] = rate.rateIndex
                                                    payloadArray[RateFieldsMap.ClosestToPoint.ordinal] = rate.currentValueRate
                                                    payloadArray[RateFieldsMap.PutPercents.ordinal] = rate.upperProfit
                                                    payloadArray[RateFieldsMap.CallPercents.ordinal] = rate.lowerProfit

                                                    writableArray.pushArray(Arguments.fromJavaArgs(payloadArray))
                                                    ratesData.add(payloadArray.toMutableList())
                                                }

                                                // An empty rate table neither replaces mCurrentRates
                                                // nor emits an event.
                                                if (writableArray.size() == 0) return@forEach
                                                // The event fires only when some new row is not
                                                // among the previous rows, so an identical table
                                                // repeated on every tick is sent once.
                                                if (!mCurrentRates.containsAll(ratesData)) {
                                                    mCurrentRates = ratesData
                                                    val payload = Arguments.createMap().apply {
                                                        putArray("v", writableArray)
                                                    }
                                                    PlotViewManager.emitEvent(this@PlotLayout, "onRatesChanged", payload)
                                                }
                                            }
                                        }
                                    }
                                }
                                "expertOption" -> {
                                    // Expert trades need an active subscription and at least one
                                    // point, because pruning below measures age against
                                    // mLastPoint.
                                    if (!mExpertsSubscribe.get() || mLastPoint == null) return@runOnPlotThread
                                    if (plot.isDestroyed) return@runOnPlotThread

                                    val expertOptions = ExpertOptions.fromJson(message) ?: return@runOnPlotThread
                                    if (expertOptions.options.isEmpty()) return@runOnPlotThread
                                    // The asset is checked on the first option only, and the whole
                                    // message is taken or dropped on that basis.
                                    if (expertOptions.options[0].asset_id != mAssetId) return@runOnPlotThread
                                    // The merge is by id: a known id replaces the stored entry in
                                    // place, and an unknown id is appended.
                                    for (expertOption in expertOptions.options) {
                                        var index = -1
                                        for (currentOption in mExpertsOptions) {
                                            if (currentOption.id == expertOption.id) {
                                                index = mExpertsOptions.indexOf(currentOption)
                                            }
                                        }
                                        if (index == -1) {
                                            // Among the unknown ids, only the last option in the
                                            // message is flagged isNew.
                                            if (expertOptions.options.indexOf(expertOption) == expertOptions.options.size - 1) {
                                                expertOption.isNew = true
                                            }
                                            mExpertsOptions.add(expertOption)
                                        } else {
                                            mExpertsOptions[index] = expertOption
                                        }
                                    }
                                    // Trades are pruned against the last point's stime: with stime
                                    // 1000, a trade struck at 700 (difference 300) is removed and
                                    // one struck at 701 is kept.
                                    mExpertsOptions.removeAll { mLastPoint!!.stime.toInt() - it.strike_time >= 300 }
                                    // The lambdas give ExpertsOptionsUtils its currency lookup,
                                    // the current sound setting, the live subscription state and
                                    // an avatar loader that runs only while still subscribed.
                                    ExpertsOptionsUtils.addTraders(
                                        plot,
                                        mExpertsOptions,
                                        { currencyId: Long ->
                                            val filteredCurrencies = mCurrencies.filter { it.id == currencyId }
                                            // An unknown currency id falls back to a fixed sign
                                            // and mask, so every trader label can still be
                                            // formatted.
                                            if (filteredCurrencies.isNotEmpty()) return@addTraders filteredCurrencies[0]
                                            Currency().apply {
                                                sign = "$"
                                                mask = "~%"
                                            }
                                        },
                                        { if (mActivityPaused) false else soundEnabled },
                                        { mExpertsSubscribe.get() },
                                        { if (mExpertsSubscribe.get()) ExpertsOptionsUtils.loadAvatars(plot, mExpertsOptions) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the application does not implement MessagesApplication. Sends made with ?.
     * are then skipped silently, but the !! calls in addPlot throw.
     */
    private fun getMessagesManager(): MessagesManager? {
        val applicationContext: Context? = context.applicationContext
        if (applicationContext is MessagesApplication) {
            return applicationContext.messagesManager
        }
        return null
    }

    /**
     * Step settings are cached in the companion, so only the first layout in the process requests
     * them and later ones apply the cached copy at once.
     */
    private fun setupHistoryStepCount() {
        // If several layouts sync before any reply arrives, each of them sends a request, and the
        // last reply to be stored wins.
        var steps = sHistorySteps.get()
        if (steps == null) {
            getMessagesManager()?.send(
                MESSAGE_ACTION_WS_MSG_SEND,
                HistorySteps.toJson(mToken.get())
            ) { message ->
                if (message is JSONObject) {
                    runOnPlotThread {
                        when (message.optString("action")) {
                            "error" -> return@runOnPlotThread
                        }
                        // An error reply or an unparsable one leaves the cache empty, so the next
                        // sync asks again.
                        steps = HistorySteps.fromJson(message) ?: return@runOnPlotThread
                        sHistorySteps.set(steps)
                        val plot = getPlot()
                        // setSteps takes two parallel arrays, ranges and steps, taken from the
                        // same ordered list, plus their shared length.
                        plot.setSteps(steps!!.steps.map { it.range }.toIntArray(), steps!!.steps.map { it.step }.toIntArray(), steps!!.steps.size)
                    }
                }
            }
        } else {
            val plot = getPlot()
            plot.setSteps(steps!!.steps.map { it.range }.toIntArray(), steps!!.steps.map { it.step }.toIntArray(), steps!!.steps.size)
        }
    }

    /**
     * Sends the user's options to the plot as parallel lists with one entry per option, in the
     * strikeTime-descending order of mOptions.
     */
    private fun setupOptions(animateAll: Boolean = false) {
        // Nothing is drawn until both a currency id and the currency list are known.
        val currencyId = mCurrencyId.get() ?: return
        if (mCurrencies.isEmpty()) return

        val strikeTimes = java.util.ArrayList<Double>()
        val strikeRates = java.util.ArrayList<Double>()
        val isCalls = java.util.ArrayList<Boolean>()
        val animate = java.util.ArrayList<Boolean>()
        val labels = java.util.ArrayList<String>()
        val ids = java.util.ArrayList<Long>()
        val cancelTimes = java.util.ArrayList<Double>()

        val currency = mCurrencies.find { it.id ==  currencyId}
        mOptions.forEachIndexed { index, it ->
            strikeTimes.add(it.strikeTime)
            strikeRates.add(it.strikeRate)
            // Type 0 is drawn as a call, and every other type as a put.
            isCalls.add(it.type == 0)
            // Only the newest option animates unless animateAll is set. setSyncedProps sorts
            // options by strikeTime descending, so the first index holds the newest strike time.
            animate.add(animateAll || index == 0)
            // If the selected id is missing from the list, the raw amount number is used as the
            // label instead.
            if (currency != null) {
                labels.add(
                    Utils.formatCurrency(
                        it.amount,
                        currency.sign,
                        currency.mask
                    )
                )
            } else {
                labels.add(it.amount.toString())
            }
            ids.add(it.id)
            cancelTimes.add(it.cancelTime)
        }

        val plot = getPlot()
        // Options arriving after the plot is destroyed are dropped; onPlotRecreate replays the
        // synced props to redraw them.
        if (!plot.isDestroyed)
            plot.setBids(strikeTimes, strikeRates, isCalls, animate, labels, ids, cancelTimes)
    }

    /**
     * Each constructor starts its own randomly named HandlerThread for plot work and registers
     * with the process lifecycle on the main thread, where androidx lifecycle requires observers
     * to be added.
     */
    constructor(context: Context): super(context) {
        mHandler = Handler(HandlerThread("PlotViewThread_${Random.nextInt()}").apply { start() }.looper)
        runOnMainThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@PlotLayout)
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        mHandler = Handler(HandlerThread("PlotViewThread_${Random.nextInt()}").apply { start() }.looper)
        runOnMainThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@PlotLayout)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        mHandler = Handler(HandlerThread("PlotViewThread_${Random.nextInt()}").apply { start() }.looper)
        runOnMainThread {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this@PlotLayout)
        }
    }

    /**
     * Keys of the synced props map sent from React, plus the step settings shared by every
     * instance.
     */
    companion object {

        private const val MESSAGE_ACTION_WS_MSG_RECEIVE = "com.dalroren.MESSAGE_ACTION_WS_MSG_RECEIVE"
        private const val MESSAGE_ACTION_WS_MSG_SEND = "com.dalroren.MESSAGE_ACTION_WS_MSG_SEND"

        private const val SYNCED_PROPS_ASSET_FIELD = "a"
        private const val SYNCED_PROPS_GATE_FIELD = "g"
        private const val SYNCED_PROPS_GATE_INDEX_FIELD = "gi"
        private const val SYNCED_PROPS_OPTIONS_FIELD = "o"
        private const val SYNCED_PROPS_PLOT_MODE_FIELD = "pm"
        private const val SYNCED_PROPS_RATE_INDEX_FIELD = "ri"
        private const val SYNCED_PROPS_TOKEN_FIELD = "t"

        /**
         * Process-wide cache of history steps, filled by the first successful reply and never
         * cleared.
         */
        var sHistorySteps: AtomicReference<HistorySteps> = AtomicReference(null)

    }

    /**
     * Wires the plot's callbacks to React events and socket requests, subscribes the listener and
     * adds the view as child zero, which getPlot relies on.
     */
    fun addPlot(view: PlotView) {

        // A rate selected on the plot is sent to React as onRateIndexChanged with the index in v.
        view.onSelectedRate = { rateIndex ->
            val payload = Arguments.createMap().apply {
                putInt("v", rateIndex)
            }
            PlotViewManager.emitEvent(
                this@PlotLayout,
                "onRateIndexChanged",
                payload
            )
        }

        // Dates arrive flat and are grouped into start/end pairs: [10, 20, 30, 40] gives [[10,
        // 20], [30, 40]], and a trailing odd date such as 50 is dropped.
        view.onPointsRequest = { assetId, dates, step, batchId ->

            val periods  = arrayListOf<ArrayList<Int>>()
            var currentPair = arrayListOf<Int>()

            dates?.forEach {
                currentPair.add(it)
                if (currentPair.size == 2) {
                    periods.add(currentPair)
                    currentPair = arrayListOf()
                }
            }

            // Busy-wait until a token has been received
            while (mToken.get().isNullOrEmpty()) {
                continue
            }

            val body = AssetHistory.AssetHistoryRequest.toJson(
                assetId,
                periods,
                step,
                mToken.get()
            )

            getMessagesManager()?.send(MESSAGE_ACTION_WS_MSG_SEND, body) { message ->
                runOnPlotThread {
                    // The reply is handled on the plot thread; a non-JSON reply, a reply without
                    // an action and an error reply are all ignored.
                    if (message !is JSONObject) return@runOnPlotThread
                    val action = message.optString("action")

                    if (action.isNullOrEmpty() || action == "error") return@runOnPlotThread

                    val response = AssetHistory.AssetHistoryResponse.fromJson(message) ?: return@runOnPlotThread

                    // Points for the requested asset are sorted by time, element 0, so the plot
                    // receives them in order.
                    val ofAsset = response.of(assetId)

                    if (ofAsset.size > 1) {
                        ofAsset.sortBy { it[0] }
                    }

                    val historyPoints = arrayListOf<HistoryPoint>()

                    ofAsset.forEach { point ->
                        historyPoints.add(HistoryPoint().apply {
                            time = point[0]
                            // roundedTime is the floor of the time, so 12.7 becomes 12.
                            roundedTime = floor(time).toInt()
                            rate = point[1]
                            this.assetId = assetId
                        })
                    }

                    val startTime = response.assets[0].startTime

                    // An empty history or a destroyed plot means no callback data is set for this
                    // batch.
                    if (historyPoints.size > 0 && !view.isDestroyed) {
                        view.renderer.requestPointsCallback?.setRequestData(
                            RequestPointsCallback.PointsRequestData(
                                assetId,
                                historyPoints.map { it.rate },
                                historyPoints.map { it.time },
                                step,
                                startTime,
                                batchId
                            )
                        )
                    }
                }
            }
        }

        // Teardown runs on the plot thread, after any queued sync or message. Clearing the asset
        // id and the token makes later points drop and token waits spin until the next sync.
        view.onPlotDestroy = {
            runOnPlotThread {
                getMessagesManager()!!.unsubscribe(MESSAGE_ACTION_WS_MSG_RECEIVE, mSocketListener)
                mToken.set(null)
                mCurrentGate = null
                mCurrentGateIndex = null
                this@PlotLayout.mAssetId = null
                view.expTime = null
                this@PlotLayout.mNumberFormat = null
            }
        }
        // Recreation resubscribes and replays the last synced props, which destroy left in place,
        // to restore asset, options and gate.
        view.onPlotRecreate = {
            getMessagesManager()!!.subscribe(MESSAGE_ACTION_WS_MSG_RECEIVE, mSocketListener)
            mSyncedProps?.let { setSyncedProps(it) }
        }

        // Throws when the application has no messages manager, so addPlot needs a
        // MessagesApplication context.
        getMessagesManager()!!.subscribe(MESSAGE_ACTION_WS_MSG_RECEIVE, mSocketListener)

        addView(view)
    }

    /**
     * Also removes the lifecycle observer when the object is finalized without onDropViewInstance.
     */
    protected fun finalize() {
        runOnMainThread { ProcessLifecycleOwner.get().lifecycle.removeObserver(this) }
    }

    /** React dropped this layout: the process lifecycle lets it go and its thread quits. */
    fun onDropViewInstance() {
        runOnMainThread { ProcessLifecycleOwner.get().lifecycle.removeObserver(this) }
        // quitSafely still runs tasks that are already due; anything posted after it is not run.
        mHandler.looper.quitSafely()
    }

    /**
     * Casts child zero, so it fails if addPlot has not run yet.
     */
    fun getPlot(): PlotView {
        return getChildAt(0) as PlotView
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPaused() {
        mActivityPaused = true
        // Pause and resume come from ProcessLifecycleOwner, so they follow the whole app going to
        // and from the background, not a single activity.
        mActiveSaved = getPlot().isActive
        getPlot().setActive(false)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResumed() {
        mActivityPaused = false
        getPlot().setActive(mActiveSaved)
    }

    /**
     * Tasks run in posting order on this layout's thread, which keeps syncs and socket messages
     * from interleaving.
     */
    fun runOnPlotThread(r: Runnable) {
        mHandler.post(r)
    }

    /**
     * Runs on the caller's thread. Items lacking mask, name or sign are skipped, and the list is
     * briefly empty between clear and the re-add.
     */
    fun setCurrencies(currencies: ReadableArray) {
        mCurrencies.clear()
        for (i in 0 until currencies.size()) {
            val currencyItem = currencies.getMap(i) ?: continue
            val currency = Currency()
            currency.mask = currencyItem.getString("mask") ?: continue
            currency.name = currencyItem.getString("name") ?: continue
            currency.sign = currencyItem.getString("sign") ?: continue
            // React numbers arrive as doubles and are truncated to Long.
            currency.id = currencyItem.getDouble("id").toLong()
            currency.isActive = currencyItem.getInt("isActive")
            currency.koeff = currencyItem.getInt("koeff")
            currency.minDeposit = currencyItem.getInt("minDeposit")
            mCurrencies.add(currency)
        }
    }

    /**
     * A fractional id is truncated: 12.9 becomes 12.
     */
    fun setCurrencyId(id: Double) {
        mCurrencyId.set(id.toLong())
    }

    /**
     * The whole sync runs on the plot thread. Props without an asset entry are ignored entirely
     * and do not become mSyncedProps.
     */
    fun setSyncedProps(syncedProps: ReadableMap) {
        runOnPlotThread {

            if (!syncedProps.hasKey(SYNCED_PROPS_ASSET_FIELD)) return@runOnPlotThread
            val asset = syncedProps.getArray(SYNCED_PROPS_ASSET_FIELD)!!
            // The token is stored before any request below, which releases the history and expert
            // requests waiting on it.
            mToken.set(syncedProps.getString(SYNCED_PROPS_TOKEN_FIELD))

            val plot = getPlot()

            if (syncedProps.hasKey(SYNCED_PROPS_RATE_INDEX_FIELD)) {
                val rateIndex = syncedProps.getInt(SYNCED_PROPS_RATE_INDEX_FIELD)
                // A rate index of -1 leaves the plot's current selection unchanged.
                if (rateIndex != -1) plot.setRateIndex(rateIndex)
            }

            if (syncedProps.hasKey(SYNCED_PROPS_GATE_INDEX_FIELD)) {
                mCurrentGateIndex = syncedProps.getInt(SYNCED_PROPS_GATE_INDEX_FIELD)
            }

            val propsOptions = syncedProps.getArray(SYNCED_PROPS_OPTIONS_FIELD)
            val options = arrayListOf<Option>()
            if (propsOptions != null) {
                for (i in 0 until propsOptions.size()) {
                    val propsOption = propsOptions.getArray(i) ?: continue
                    val option = Option()
                    option.strikeTime = propsOption.getDouble(OptionFieldsMap.StrikeTime.ordinal)
                    option.strikeRate = propsOption.getDouble(OptionFieldsMap.StrikeRate.ordinal)
                    option.type = propsOption.getInt(OptionFieldsMap.Type.ordinal)
                    option.amount = propsOption.getDouble(OptionFieldsMap.Amount.ordinal)
                    option.id = propsOption.getDouble(OptionFieldsMap.Id.ordinal).toLong()
                    // A null cancel time is stored as 0.0.
                    option.cancelTime = if (!propsOption.isNull(OptionFieldsMap.CancelTime.ordinal)) propsOption.getDouble(OptionFieldsMap.CancelTime.ordinal) else 0.0

                    options.add(option)
                }
            }
            if (options.size > 1) {
                // The newest strike comes first, which setupOptions relies on to animate only
                // index 0.
                options.sortByDescending { it.strikeTime }
            }
            mOptions.clear()
            mOptions.addAll(options)

            // Plot mode 1 makes the plot static; any other value makes it live.
            plot.static = syncedProps.getInt(SYNCED_PROPS_PLOT_MODE_FIELD) == 1

            // Static plots draw options only after their trade history arrives, then with every
            // option animated.
            if (!plot.static!!) {
                setupOptions()
            }

            setupHistoryStepCount()

            val digits = asset.getInt(AssetFieldsMap.Digits.ordinal)
            // English locale fixes the decimal separator to a point for onRatesChanged values, for
            // example 1234.5 with 3 digits gives 1,234.500.
            mNumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
            mNumberFormat!!.minimumFractionDigits = digits
            mNumberFormat!!.maximumFractionDigits = digits
            plot.setDigits(digits)

            val assetId = asset.getDouble(AssetFieldsMap.Id.ordinal).toLong()
            // The plot is told about the asset only when it changes, so repeated syncs for one
            // asset do not reset it.
            if (mAssetId == null || assetId != mAssetId) {
                plot.setAssetId(assetId)
                mAssetId = assetId
            }


            // A static plot with options fetches their trade history as one request listing all
            // option ids.
            if (plot.static == true) {
                if (!mOptions.isEmpty()) {
                    val optionIds = ArrayList(mOptions.map { it.id })

                    var messagesManager = getMessagesManager()
                    val body = TradeHistoryPoints.TradeHistoryPointsRequest.toJson(
                        optionIds,
                        mToken.get()
                    )

                    if (messagesManager != null) {
                        messagesManager.send(
                            MESSAGE_ACTION_WS_MSG_SEND,
                            body
                        ) { message: Any ->
                            runOnPlotThread {
                                // The reply is reparsed from its string form, so both JSON objects
                                // and JSON text are accepted.
                                val json = JSONObject(message.toString())
                                if (json.optString("action") == "error") return@runOnPlotThread

                                val response = TradeHistoryPoints.TradeHistoryPointsResponse.fromJson(json)

                                if (response == null) return@runOnPlotThread

                                val times = java.util.ArrayList<Double>()
                                val rates = java.util.ArrayList<Double>()

                                response.history!!.forEach {
                                    times.add(it[0])
                                    rates.add(it[1])
                                }

                                if (!plot.isDestroyed && response.history!!.isNotEmpty()) {
                                    // History points are added in one batch starting at the first
                                    // time, and the options are then drawn with all of them
                                    // animating.
                                    plot.addPoints(mAssetId!!, rates, times, 1, times[0].toInt(), 0)
                                    setupOptions(true)
                                }
                            }
                        }
                    }
                }
            }

            if (syncedProps.hasKey(SYNCED_PROPS_GATE_FIELD)) {
                val syncedGate = syncedProps.getArray(SYNCED_PROPS_GATE_FIELD)
                // A gate is applied only when deadline and expiration are both present and
                // non-zero; otherwise the plot keeps its previous expTime.
                if (syncedGate != null &&
                    !syncedGate.isNull(GateFieldsMap.Deadline.ordinal) &&
                    !syncedGate.isNull(GateFieldsMap.Expiration.ordinal)
                ) {
                    val gate = Gate()
                    gate.deadLine = syncedGate.getDouble(GateFieldsMap.Deadline.ordinal)
                    gate.expiration = syncedGate.getDouble(GateFieldsMap.Expiration.ordinal)

                    if (gate.deadLine != 0.0 && gate.expiration != 0.0) {
                        plot.expTime = Pair(gate.deadLine, gate.expiration)
                        mCurrentGate = gate
                    }
                }
            }

            // Stored last, which opens the socket listener and lets onPlotRecreate replay these
            // props.
            mSyncedProps = syncedProps
        }
    }

    /**
     * The flag changes on the plot thread while the request goes out on the experts thread, so
     * expert messages already queued may still be handled under the old flag.
     */
    fun subscribeExperts(subscribe: Boolean) {
        runOnPlotThread {
            mExpertsSubscribe.set(subscribe)
            if (!subscribe) mExpertsOptions.clear()
        }
        // The subscribe and unsubscribe requests both need a token and wait for one on the experts
        // thread.
        ExpertsOptionsUtils.runOnExpertsThread {

            // Busy-wait until a token has been received
            var token = mToken.get()
            while (token.isNullOrEmpty()) {
                token = mToken.get()
            }

            if (subscribe) {
                getMessagesManager()?.send(
                    MESSAGE_ACTION_WS_MSG_SEND,
                    ExpertSubscribe.toJson(token)
                )
            } else {
                getMessagesManager()?.send(MESSAGE_ACTION_WS_MSG_SEND,
                    ExpertUnsubscribe.toJson(token)
                )
                // Unsubscribing also clears the plot's traders by passing twelve empty parallel
                // lists.
                getPlot().addTraders(
                    ArrayList<Double>(),
                    java.util.ArrayList<Double>(),
                    java.util.ArrayList<Boolean>(),
                    java.util.ArrayList<Boolean>(),
                    java.util.ArrayList<Long>(),
                    java.util.ArrayList<Boolean>(),
                    java.util.ArrayList<String>(),
                    java.util.ArrayList<Long>(),
                    java.util.ArrayList<ByteArray>(),
                    java.util.ArrayList<Int>(),
                    java.util.ArrayList<String>(),
                    java.util.ArrayList<String>()
                )
            }
        }
    }
}
