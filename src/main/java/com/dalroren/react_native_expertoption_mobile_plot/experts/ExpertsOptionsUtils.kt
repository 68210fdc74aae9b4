/*
 * Runs the plot's expert-trade work one task at a time on a single background HandlerThread.
 * addTraders snapshots the options, splits them into parallel per-field lists for the PlotView,
 * hands them over, and may play a call or put sound before calling onFinish. loadAvatars downloads
 * each avatar with Glide, re-encodes it as PNG bytes and passes it to the view by user id. Both
 * reach the view only through a weak reference, so a view that is collected ends the work quietly.
 */
package com.dalroren.react_native_expertoption_mobile_plot.experts

import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import com.bumptech.glide.Glide
import com.dalroren.expertoption_mobile_plot.PlotView
import com.dalroren.react_native_expertoption_mobile_plot.R
import com.dalroren.react_native_expertoption_mobile_plot.models.Currency
import com.dalroren.react_native_expertoption_mobile_plot.utils.Utils
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

object ExpertsOptionsUtils {
    /**
     * Created once, when the object is first used; every task posted here runs in posting order on
     * the same looper.
     */
    private val mHandler: Handler

    init {
        val handlerThread = HandlerThread("ExpertsOptionsUtils")
        handlerThread.start()

        mHandler = Handler(handlerThread.looper)
    }

    fun addTraders(plotView: PlotView,
                   data: CopyOnWriteArrayList<ExpertOption>,
                   getCurrencyById : (id: Long) -> Currency,
                   soundEnabled : () -> Boolean,
                   canShowPlotExperts : () -> Boolean,
                   onFinish: () -> Unit) {
        // The weak reference lets the view be collected while the task waits in the queue.
        val plotViewRef = AtomicReference(WeakReference(plotView))
        // The list is copied on the caller's thread, but the options inside are the same objects
        // the caller holds.
        val copiedData = CopyOnWriteArrayList<ExpertOption>()
        data.forEach {
            copiedData.add(it)
        }
        runOnExpertsThread(Runnable {
            // The type of the last option decides which sound is played
            var dataType: Int = 0
            // indexOf goes by equals, which compares ids, so this picks the last element's type
            // only when no earlier option shares its id; an empty list keeps 0.
            copiedData.forEach {
                if (copiedData.indexOf(it) == copiedData.size - 1) {
                    dataType = it.type
                }
            }
            // onFinish is skipped when the experts can't be shown or the view is gone.
            if (canShowPlotExperts() && plotViewRef.get()?.get() != null) {
                // Every list below follows copiedData's order, so index i in each list describes
                // the same option.
                val strikeTimeList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.strike_time
                }.toMutableList()
                val strikeRateList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.strike_rate
                }.toMutableList()
                // Type 0 is shown as a call; every other type is shown as not a call.
                val isCallsList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.type == 0
                }.toMutableList()
                val isOpensList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.status == 0
                }.toMutableList()
                val userIdsList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.user_id
                }.toMutableList()
                var hasNew: Boolean = false
                // The mapping also records whether any option is new, which gates the sound below.
                val isNewsList = copiedData.map { expertOption: ExpertOption ->
                    if (expertOption.isNew) hasNew = true
                    expertOption.isNew
                }.toMutableList()
                val amountList = copiedData.map { expertOption: ExpertOption ->
                    val currency = getCurrencyById(expertOption.currency_id)
                    // An open option (status 0) shows its stake, and a closed one shows its result
                    // with a leading "+"; a null format result becomes "0".
                    if (expertOption.status == 0)
                        (Utils.formatCurrency(expertOption.amount, currency.sign, currency.mask) ?: "0")
                    else
                        ("+" + (Utils.formatCurrency(expertOption.result_amount, currency.sign, currency.mask) ?: "0"))
                }.toMutableList()
                val idList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.id
                }.toMutableList()
                // Avatars are left empty with zero length here; loadAvatars supplies them later
                // through setAvatarForUser.
                val avatarList = copiedData.map { expertOption: ExpertOption ->
                    byteArrayOf()
                }.toMutableList()
                val photosLengthList = copiedData.map { expertOption: ExpertOption ->
                    0
                }.toMutableList()
                val nameList = copiedData.map { expertOption: ExpertOption ->
                    expertOption.name
                }.toMutableList()
                val volumeAmountList = copiedData.map { expertOption: ExpertOption ->
                    val currency = getCurrencyById(expertOption.currency_id)
                    "Volume: " + (Utils.formatCurrency(expertOption.expert_turnover, currency.sign, currency.mask))
                }.toMutableList()
                // Calls the view from the background thread through the weak reference.
                plotViewRef.get()?.get()?.addTraders(
                    strikeTimeList,
                    strikeRateList,
                    isCallsList,
                    isOpensList,
                    userIdsList,
                    isNewsList,
                    amountList,
                    idList,
                    avatarList,
                    photosLengthList,
                    nameList,
                    volumeAmountList
                )
                val context = plotViewRef.get()?.get()?.context?.applicationContext
                // Visibility is checked again because it may have changed while the lists were
                // built.
                if (canShowPlotExperts() && hasNew && context != null) {
                    copiedData.forEach { it.isNew = false }
                    val soundId =
                        if (dataType == 1) R.raw.expert_put else R.raw.expert_call
                    if (soundEnabled()) {
                        try {
                            // Any failure while creating or starting the player, including a null
                            // player from create, is swallowed by the catch.
                            val mediaPlayer =
                                MediaPlayer.create(context, soundId)
                            mediaPlayer.setVolume(0.5f, 0.5f)
                            mediaPlayer.start()
                            // The player releases itself once playback ends.
                            mediaPlayer.setOnCompletionListener {
                                it.release()
                            }
                        } catch (e: Throwable) {}
                    }
                }
                onFinish()
            }
        })
    }

    fun loadAvatars(plotView: PlotView, data: CopyOnWriteArrayList<ExpertOption>) {
        val plotViewRef = AtomicReference(WeakReference(plotView))
        val traders = CopyOnWriteArrayList<ExpertOption>()
        data.forEach {
            traders.add(it)
        }
        runOnExpertsThread(Runnable {
            traders.forEach {option ->
                if (plotViewRef.get()?.get() == null) return@Runnable
                if (option.avatar.isNullOrEmpty()) return@forEach
                try {
                    // submit().get() blocks this thread until the image loads, so tasks queued
                    // after this one wait for every download.
                    val bitmap = Glide.with(plotViewRef.get()!!.get()!!.context.applicationContext)
                        .asBitmap()
                        .load(option.avatar)
                        .submit()
                        .get()

                    val stream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value of 90 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    val byteArray = stream.toByteArray()
                    stream.close()
                    // Avatars are keyed by user_id, so several options from one user each download
                    // and set the same user's image.
                    plotViewRef.get()?.get()?.setAvatarForUser(option.user_id, byteArray)
                } catch (e: Throwable) {}
            }
        })
    }

    /**
     * Public so that callers can queue their own work behind these tasks on the same thread.
     */
    fun runOnExpertsThread(r: Runnable) {
        mHandler.post(r)
    }
}
