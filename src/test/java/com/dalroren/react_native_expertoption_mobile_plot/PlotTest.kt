/*
 * Each test builds a Host, connects its socket with start(), sets plot props through "view" lines
 * and pushes server frames through "push" lines, letting 400 ms run after each. Results are read
 * from three places: the strings PlotLibraryRecord keeps for the renderer's calls, the events sent
 * to JS, and the requests the server received. Showing again on a tag changes that view's props.
 */
package com.dalroren.react_native_expertoption_mobile_plot

import com.dalroren.app.Host
import com.dalroren.expertoption_mobile_plot.swiggen.PlotLibraryRecord
import com.dalroren.react_native_expertoption_mobile_socket.RNExpertOptionMobileSocketModule
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** The plot's jobs, through the view manager and module as the package creates them (Host). */
@RunWith(RobolectricTestRunner::class)
class PlotTest {
    /**
     * Seconds since the epoch, taken once per test; the server's points and option sit 98 to 100 s
     * before it.
     */
    private val now = System.currentTimeMillis() / 1000
    private lateinit var host: Host

    /**
     * One active currency with sign "$" and amount 10; expected strings such as "$10" come from
     * it.
     */
    private val money = """{"currencies":[{"id":1,"name":"USD","sign":"$","mask":"~%","isActive":1,"koeff":1,"minDeposit":10}],"currencyId":1,"amount":10}"""

    /**
     * The asset fills the first element of "a" and plotMode fills "pm", with 0 for live and 1 for
     * static mode; the "o" row and the 1030, 1060 pair reappear as setOptions and setExpTime.
     */
    private fun synced(asset: Int, plotMode: Int) =
        """{"syncedProps":{"a":[$asset,2],"t":"tok","ri":1,"gi":0,"pm":$plotMode,"o":[[1000,1.2,0,10,9,null,1]],"g":[1030,1060,false,"1m"]}}"""

    /**
     * Rate 1.3 at stime, with time stime.5, and two rate rows; with amount 10, the rows' 90/60 and
     * 80/70 match the expected payouts $19/$16 and $18/$17.
     */
    private fun point(asset: Int, stime: Int) =
        """{"action":"point","message":{"points":[{"assetid":$asset,"rate":1.3,"stime":$stime,"time":$stime.5,"expTimes":[[0,0,[[1.4,80,70,0],[1.3,90,60,1]]]]}]}}"""

    /**
     * The option is by user 7, "Ann", for an amount of 5. Type 1 plays expert_put and type 0 plays
     * expert_call. The avatar is a local file URI for Glide.
     */
    private fun expert(id: Int, type: Int, strike: Int, asset: Int = 1) =
        """{"id":$id,"user_id":7,"asset_id":$asset,"type":$type,"amount":5,"currency_id":1,"strike_time":$strike,"strike_rate":1.3,"status":0,"name":"Ann","avatar":"${File("example/avatar.png").toURI()}"}"""

    private fun experts(vararg options: String) = """{"action":"expertOption","message":{"options":[${options.joinToString(",")}]}}"""

    /** The app with its socket connected to the server replacement, which holds points, steps and an option. */
    private fun start(): Host {
        // The history steps are held in a static across tests; clearing it makes each test's first
        // plot send its own historySteps request.
        PlotLayout.sHistorySteps.set(null)
        host = Host()
        // Option 9 on asset 1 spans the same seconds as the three points; static mode asks for its
        // trade history.
        host.server.load(JSONObject("""{"points":{"1":[[${now - 100},1.1],[${now - 99},1.2],[${now - 98},1.15]]},"steps":[[600,1]],"options":{"9":[1,${now - 100},${now - 98}]}}"""))
        // Version, URLs, origin, the slow-connection and disconnect timeouts (60 s each, so
        // neither fires in a test), and the user agent.
        host.call("RNExpertOptionMobileSocket", "setWsParams", JSONArray("""["1", ["${host.server.url}"], "o", 60000, 60000, "ua"]"""))
        // Props that send requests need the connection, so this waits for it.
        await { (host.module("RNExpertOptionMobileSocket") as RNExpertOptionMobileSocketModule).connected() }
        return host
    }

    /** A plot with sound on, that has drawn a point; gives the sounds played. */
    private fun startWithSound(): List<ShadowMediaPlayer> {
        val sounds = CopyOnWriteArrayList<ShadowMediaPlayer>()
        // The shadow player accepts only sources it has media info for, so every source gets
        // default info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { _, shadow -> sounds += shadow }
        start()
        show(1, money)
        show(1, """{"soundEnabled":true}""")
        show(1, synced(1, 0))
        // The last point is at stime 2000; expertRules measures option age from it.
        run("push ${point(1, 2000)}")
        return sounds
    }

    private fun show(tag: Int, props: String) = run("view RNExpertOptionMobilePlot $tag $props")

    private fun run(line: String) {
        host.run(line)
        host.runFor(400)
    }

    /** Lets the threads run until done() or 5 s. */
    private fun await(done: () -> Boolean) {
        // At most 50 steps of 100 ms; it never fails, so callers assert afterwards.
        repeat(50) { if (!done()) host.runFor(100) }
    }

    /**
     * One string per call on the view's renderer plot; the !! fails if there is none.
     */
    private fun lines(tag: Int) = PlotLibraryRecord.of((host.views[tag] as PlotLayout).getPlot().renderer.plot!!)

    /**
     * Takes the newest matching call, so a later call supersedes earlier ones; throws if none
     * matches.
     */
    private fun line(tag: Int, start: String) = lines(tag).last { it.startsWith(start) }

    private fun events(name: String) = host.context.jsEvents.filter { it[0] == name }.map { it[1].toString() }

    private fun requests(action: String) = host.server.requests.filter { it.getString("action") == action }

    @Test
    fun showsPlot() {
        start()
        show(1, money)
        show(1, synced(1, 0))
        assertTrue(File(host.application.filesDir, "plot/font.ttf").exists())
        assertEquals(listOf("initializeGraphics", "setSize 1080 720 1"), lines(1).subList(1, 3))
        assertTrue(lines(1).last() == "update")
    }

    @Test
    fun syncedProps() {
        start()
        show(1, money)
        show(1, synced(1, 0))
        assertEquals("tok", requests("historySteps").single().getString("token"))
        for (expected in listOf("setRateIndex 1", "setSteps [600] [1] 1", "setDigits 2", "setAssetId 1", "setExpTime 1030 1060"))
            assertTrue(expected, expected in lines(1))
        // One option row gives one entry per array and a trailing count of 1.
        assertEquals("setOptions [1.2] [1000] [1] [$10] [1] [9] [0] 1", line(1, "setOptions"))
        // live mode: only the newest bid animates
        show(1, synced(1, 0).replace("[[1000,1.2,0,10,9,null,1]]", "[[1712000010,1.2,0,10,9,null,1],[1712000020,1.3,0,10,8,null,1]]"))
        // The newer option comes first, and the fifth array flags only it.
        assertEquals("setOptions [1.3,1.2] [1712000020,1712000010] [1,1] [$10,$10] [1,0] [8,9] [0,0] 2", line(1, "setOptions"))
        // static mode: the options' trade history, then every option animated
        show(2, money)
        show(2, synced(1, 1))
        assertEquals("[9]", requests("tradeHistoryPoints").single().getJSONObject("message").getString("options"))
        assertTrue(lines(2).any { it.startsWith("addHistory 1 [1.1,1.2,1.15]") && it.endsWith(" 3 1 ${now - 100} 0") })
        assertEquals("setOptions [1.2] [1000] [1] [$10] [1] [9] [0] 1", line(2, "setOptions"))
    }

    @Test
    fun otherProps() {
        start()
        show(1, money)
        // Colours are [r, g, b, a] floats; "active":false gives setDraw 0.
        show(1, """{"plotType":2,"plotElementWidth":3,"plotStyle":{"w":1,"colors":{"plotLineColor":[1,0,0,1],"x":[1,1]}},"active":false}""")
        show(1, synced(1, 0))
        run("push ${point(1, 2000)}")
        // The frame lists 1.4 first, but the event and setRates put 1.3 first, formatted to two
        // decimals.
        assertEquals(listOf("""{"target":1,"v":[["1.30","$19","$16",1,true,90,60],["1.40","$18","$17",0,false,80,70]]}"""), events("onRatesChanged"))
        assertEquals("setRates [1.3,1.4] [$19,$18] [$16,$17] 2", line(1, "setRates"))
        for (expected in listOf("setPlotType 2", "setElementWidth 3", "setDraw 0")) assertTrue(expected, expected in lines(1))
        val style = JSONObject(line(1, "setStyle").substringAfter(' '))
        assertEquals(1, style.getInt("w"))
        // [1,0,0,1] packs as 0xFF0000FF: each part is multiplied by 255, in r, g, b, a order.
        assertEquals(0xFF0000FFL, style.getJSONObject("colors").getLong("plotLineColor"))
        assertEquals("[1,1]", style.getJSONObject("colors").getString("x"))
    }

    @Test
    fun indicators() {
        start()
        show(1, synced(1, 0))
        val settings = JSONObject()
        // Each indicator gets the same full settings: colours as four-part arrays, numbers as 2,
        // and maType SMA.
        for (key in listOf("jaws", "lips", "teeth", "down", "up", "signal", "macd", "overbought", "oversold")) settings.put("${key}Color", JSONObject("""{"value":[1,0,0,1]}"""))
        for (key in listOf("color", "color1", "color2", "color3")) settings.put(key, JSONObject("""{"value":[1,0,1,0]}"""))
        for (key in listOf("jawsPeriod", "lipsPeriod", "teethPeriod", "lipsShift", "jawsShift", "teethShift", "period1", "period2", "period", "deviation", "fastPeriod", "slowPeriod", "signalPeriod", "acceleration", "maximumAcceleration", "overboughtLevel", "oversoldLevel"))
            settings.put(key, JSONObject("""{"value":2}"""))
        settings.put("maType", JSONObject("""{"value":"SMA"}"""))
        // Types 0 to 10 are added in order; the expected list gives the add call for each, so type
        // 4 gives addMACD.
        for (type in 0..10) host.call("RNExpertOptionMobilePlot", "addIndicator", JSONArray().put(1).put(JSONObject(settings.toString()).put("type", type)))
        host.call("RNExpertOptionMobilePlot", "removeIndicator", JSONArray("[1, 3]"))
        host.runFor(400)
        val added = lines(1).filter { (it.startsWith("add") && !it.startsWith("addHistory")) || it.startsWith("remove") }.map { it.substringBefore(' ') }
        assertEquals(listOf("addAlligator", "addAwesomeOscillator", "addBollinger", "addFractal", "addMACD", "addMovingAverageSMA", "addParabolicSAR",
            "addRSI", "addHorizontalLine", "addRay", "addVerticalLine", "removeIndicatorAtIndex"), added)
        // a three-part colour is [r, g, b] and opaque
        host.call("RNExpertOptionMobilePlot", "addIndicator", JSONArray("""[1, {"type":9,"color":{"value":[0,0.4,0.8]}}]"""))
        host.runFor(400)
        // [0, 0.4, 0.8] gives 0xFF0066CC (0.4×255 = 102, 0.8×255 = 204, alpha FF), which is
        // -16750900 as a signed Int.
        assertEquals("addRay -16750900", line(1, "addRay"))
    }

    @Test
    fun liveFeedAndExperts() {
        val sounds = startWithSound()
        // The point at stime 2000 gives one onTick and a current point at 2000.5.
        assertEquals(listOf("""{"target":1,"v":2000}"""), events("onTick"))
        assertTrue("addCurrentPoint 2000.5 1.3" in lines(1))
        show(1, """{"expertsSubscribe":true}""")
        assertTrue("tok" in host.server.expertSubscribers)
        run("push ${experts(expert(5, 1, 1900))}")
        // The avatar loads asynchronously, so the test waits before reading the trader options.
        await { lines(1).any { it.startsWith("setAvatarForUser") } }
        assertEquals("setTraderOptions [1.3] [1900] [0] [1] [$5] [7] [0] [5] [Ann] [Volume: $0] [1] 1", line(1, "setTraderOptions"))
        assertEquals(listOf(R.raw.expert_put), sounds.map { it.sourceResId })
        assertTrue(Glide.loaded.last().endsWith("example/avatar.png"))
        assertTrue(lines(1).any { it.startsWith("setAvatarForUser 7 bytes=") })
        show(1, """{"expertsSubscribe":false}""")
        assertFalse("tok" in host.server.expertSubscribers)
        assertEquals("setTraderOptions [] [] [] [] [] [] [] [] [] [] [] 0", line(1, "setTraderOptions"))
    }

    @Test
    fun historyOnDemand() {
        start()
        show(1, synced(1, 0))
        val periods = requests("assetHistory").single().getJSONObject("message").getJSONArray("periods").getJSONArray(0)
        assertEquals(600, periods.getInt(1) - periods.getInt(0))
        assertTrue(line(1, "addHistory 1 [1.1,1.2,1.15]").endsWith(" 3 1 ${periods.getInt(0)} 1"))
    }

    @Test
    fun pauseAndResume() {
        start()
        show(1, synced(1, 0))
        show(2, """{"active":false}""")
        // Pause turns plot 1 off and resume turns it back on; plot 2 stays off as its props say.
        run("lifecycle ON_PAUSE")
        assertFalse((host.views[1] as PlotLayout).getPlot().isActive)
        run("lifecycle ON_RESUME")
        assertTrue((host.views[1] as PlotLayout).getPlot().isActive)
        assertFalse((host.views[2] as PlotLayout).getPlot().isActive)
        assertEquals(listOf("setDraw 0", "setDraw 1"), lines(1).filter { it.startsWith("setDraw") })
        // a dropped layout leaves the process lifecycle and quits its thread
        val plotThreads = { Thread.getAllStackTraces().keys.count { it.name.startsWith("PlotViewThread_") } }
        val before = plotThreads()
        host.viewManagers.filterIsInstance<PlotViewManager>().single().onDropViewInstance(host.views[1] as PlotLayout)
        host.runFor(100)
        run("lifecycle ON_PAUSE")
        assertTrue((host.views[1] as PlotLayout).getPlot().isActive)
        assertEquals(before - 1, plotThreads())
    }

    @Test
    fun liveFeedRules() {
        start()
        show(1, money)
        // Pushed before the synced props, this point gives no onTick.
        run("push ${point(1, 1500)}")
        show(1, synced(1, 0))
        show(2, money)
        show(2, synced(1, 1))
        // Asset 2 matches neither plot; plot 2, in static mode, draws no current points at all.
        run("push ${point(2, 2001)}")
        run("push ${point(1, 2000)}")
        // This point is older than the 2000 one: it is drawn as a current point but gives no
        // onTick.
        run("push ${point(1, 1999)}")
        show(1, """{"amount":20}""")
        run("push ${point(1, 2002)}")
        assertEquals(listOf("""{"target":1,"v":2000}""", """{"target":1,"v":2002}"""), events("onTick"))
        assertEquals(listOf("addCurrentPoint 2000.5 1.3", "addCurrentPoint 1999.5 1.3", "addCurrentPoint 2002.5 1.3"), lines(1).filter { it.startsWith("addCurrentPoint") })
        // Only two of the three asset-1 points pushed after syncing emit onRatesChanged.
        assertEquals(2, events("onRatesChanged").size)
        assertFalse(lines(2).any { it.startsWith("addCurrentPoint") })
    }

    @Test
    fun expertRules() {
        val sounds = startWithSound()
        run("push ${experts(expert(1, 1, 1900))}")
        show(1, """{"expertsSubscribe":true}""")
        run("push ${experts(expert(2, 1, 1900, asset = 2))}")
        assertFalse(lines(1).any { it.startsWith("setTraderOptions") })
        // too old (300 s before the last point) is dropped; only the last of a batch is new, its type picks the tone
        run("push ${experts(expert(3, 1, 1700), expert(4, 1, 1800), expert(5, 0, 1701))}")
        await { sounds.isNotEmpty() && lines(1).any { it.startsWith("setTraderOptions") } }
        // 1700 is 300 s before 2000 and is gone; 1800 and 1701 keep batch order, and the last
        // array flags only id 5 as new.
        assertEquals("setTraderOptions [1.3,1.3] [1800,1701] [0,1] [1,1] [$5,$5] [7,7] [0,0] [4,5] [Ann,Ann] [Volume: $0,Volume: $0] [0,1] 2", line(1, "setTraderOptions"))
        run("push ${experts(expert(4, 1, 1800))}")
        host.runFor(600)
        // Sending id 4 again plays nothing; the one sound is expert_call, from id 5's type 0.
        assertEquals(listOf(R.raw.expert_call), sounds.map { it.sourceResId })
    }

    @Test
    fun historyRules() {
        start()
        show(1, synced(1, 0))
        // the dates are taken in pairs (an odd last one is dropped); the rows are drawn in time order
        (host.views[1] as PlotLayout).getPlot().onPointsRequest!!(1L, intArrayOf(now.toInt() - 98, now.toInt() - 50, now.toInt() - 100, now.toInt() - 99, 5), 1, 9)
        val drawn = { lines(1).any { it.startsWith("addHistory 1 [1.1,1.2,1.15]") && it.endsWith(" 3 1 ${now - 98} 9") } }
        await(drawn)
        assertTrue(drawn())
        assertTrue("[[${now - 98},${now - 50}],[${now - 100},${now - 99}]]" in requests("assetHistory").map { it.getJSONObject("message").getString("periods") })
        // the history steps are asked once for every plot
        show(2, synced(1, 0))
        // The second plot reuses the held steps without a new request.
        assertEquals(1, requests("historySteps").size)
        assertTrue("setSteps [600] [1] 1" in lines(2))
    }

    @Test
    fun syncedPropsRules() {
        start()
        // Partial synced props arrive before the full ones; their 3 never becomes a rate index.
        show(1, """{"syncedProps":{"t":"tok","ri":3}}""")
        show(1, synced(1, 0))
        // The -1 and an expiry start of 0 change nothing, and the same asset is not set again.
        show(1, synced(1, 0).replace("\"ri\":1", "\"ri\":-1").replace("[1030,", "[0,"))
        assertEquals(listOf("setRateIndex 1"), lines(1).filter { it.startsWith("setRateIndex") })
        assertEquals(1, lines(1).count { it.startsWith("setAssetId") })
        assertEquals(listOf("setExpTime 1030 1060"), lines(1).filter { it.startsWith("setExpTime") })
    }
}
