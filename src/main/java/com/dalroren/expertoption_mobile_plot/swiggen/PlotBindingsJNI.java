/*
 * Declares the native entry points behind the plot proxies: each native object is represented here
 * only by a long address, which a new_ method creates, the matching delete_ method releases, and
 * member calls take as their first argument. Most member calls also receive the Java proxy next to
 * that address, which keeps the proxy reachable until the native call returns. Loading the class
 * runs swig_module_init from the static block, so the native library must already be loaded or
 * that first call fails to link. Calls also flow the other way: native code invokes the two static
 * SwigDirector methods to reach Java callback objects.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class PlotBindingsJNI {
  /**
   * The __SWIG_0, _1 and _2 suffixes tell apart overloads of one native constructor, each dropping
   * one trailing argument; all of them return the address of a new native object, which
   * delete_Plot later takes back.
   */
  public final static native long new_Plot__SWIG_0(String jarg1, String jarg2, boolean jarg3);
  public final static native long new_Plot__SWIG_1(String jarg1, String jarg2);
  public final static native long new_Plot__SWIG_2(String jarg1);
  /**
   * After this call the address is released, so it must not be passed to any method in this class
   * again.
   */
  public final static native void delete_Plot(long jarg1);
  /**
   * Pattern shared by the member methods below: the long is the native object's address and the
   * Plot argument is its proxy, passed so it stays reachable for the duration of the call.
   */
  public final static native void Plot_setPlotType(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_setPlotElementPercent(long jarg1, Plot jarg1_, float jarg2, float jarg3);
  public final static native void Plot_setStyle(long jarg1, Plot jarg1_, String jarg2);
  public final static native void Plot_cancelFrame(long jarg1, Plot jarg1_);
  public final static native void Plot_scrollToExpTime(long jarg1, Plot jarg1_, boolean jarg2);
  public final static native void Plot_setDigits(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_setAssetId(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_setDraw(long jarg1, Plot jarg1_, boolean jarg2);
  public final static native void Plot_setElementWidth(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_setGridTransparency(long jarg1, Plot jarg1_, float jarg2);
  public final static native void Plot_setCrossSize(long jarg1, Plot jarg1_, float jarg2);
  public final static native void Plot_setCrossVisibility(long jarg1, Plot jarg1_, boolean jarg2);
  public final static native void Plot_setSize(long jarg1, Plot jarg1_, float jarg2, float jarg3, float jarg4);
  /**
   * Arrays are handed to native code as Java array references alongside a separate trailing int;
   * nothing on the Java side ties that int to the array lengths.
   */
  public final static native void Plot_setRates(long jarg1, Plot jarg1_, double[] jarg2, String[] jarg3, String[] jarg4, int jarg5);
  public final static native void Plot_setSteps(long jarg1, Plot jarg1_, int[] jarg2, int[] jarg3, int jarg4);
  public final static native void Plot_setOptions(long jarg1, Plot jarg1_, double[] jarg2, double[] jarg3, boolean[] jarg4, String[] jarg5, boolean[] jarg6, long jarg7, double[] jarg8, int jarg9);
  /**
   * The byte[][] argument is an array of byte arrays, so each inner array is its own Java object;
   * the two long arguments further along travel without a proxy, unlike the first one.
   */
  public final static native void Plot_setTraderOptions(long jarg1, Plot jarg1_, double[] jarg2, double[] jarg3, boolean[] jarg4, boolean[] jarg5, String[] jarg6, long jarg7, byte[][] jarg8, int[] jarg9, long jarg10, String[] jarg11, String[] jarg12, boolean[] jarg13, int jarg14);
  public final static native void Plot_loadFont__SWIG_0(long jarg1, Plot jarg1_, String jarg2);
  /**
   * The second font overload takes a long and an int instead of a file name; that long has no
   * accompanying proxy, so it is a raw value supplied by the caller.
   */
  public final static native void Plot_loadFont__SWIG_1(long jarg1, Plot jarg1_, long jarg2, int jarg3);
  public final static native void Plot_touchMoved(long jarg1, Plot jarg1_, float jarg2, float jarg3);
  public final static native void Plot_touchEnded(long jarg1, Plot jarg1_, float jarg2, float jarg3);
  public final static native void Plot_update__SWIG_0(long jarg1, Plot jarg1_, double jarg2);
  public final static native void Plot_update__SWIG_1(long jarg1, Plot jarg1_);
  public final static native float Plot_getHeight(long jarg1, Plot jarg1_);
  public final static native int Plot_getStartTime(long jarg1, Plot jarg1_);
  public final static native void Plot_addCurrentPoint(long jarg1, Plot jarg1_, double jarg2, double jarg3);
  public final static native void Plot_zoom(long jarg1, Plot jarg1_, float jarg2, float jarg3, float jarg4);
  public final static native void Plot_removeIndicatorAtIndex(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_setRatesOnTheRight(long jarg1, Plot jarg1_, boolean jarg2);
  public final static native void Plot_setRightToLeft(long jarg1, Plot jarg1_, boolean jarg2);
  public final static native void Plot_addBollinger(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, float jarg5, int jarg6, float jarg7, int jarg8, float jarg9);
  public final static native void Plot_addMovingAverageSMA(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4);
  public final static native void Plot_addMovingAverageEMA(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4);
  public final static native void Plot_addMovingAverageSMMA(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4);
  public final static native void Plot_addMovingAverageWMA(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4);
  /**
   * addRay, and likewise addHorizontalLine, addVerticalLine, addRSI and addMACD below, come as
   * numbered overloads where each higher suffix drops the last parameter; for example
   * addRay__SWIG_2 takes only the int, and addRSI__SWIG_3 ends at the int before the floats.
   */
  public final static native void Plot_addRay__SWIG_0(long jarg1, Plot jarg1_, int jarg2, float jarg3, float jarg4);
  public final static native void Plot_addRay__SWIG_1(long jarg1, Plot jarg1_, int jarg2, float jarg3);
  public final static native void Plot_addRay__SWIG_2(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_addHistory(long jarg1, Plot jarg1_, int jarg2, double[] jarg3, double[] jarg4, int jarg5, int jarg6, int jarg7, int jarg8);
  public final static native void Plot_addHorizontalLine__SWIG_0(long jarg1, Plot jarg1_, int jarg2, float jarg3);
  public final static native void Plot_addHorizontalLine__SWIG_1(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_addVerticalLine__SWIG_0(long jarg1, Plot jarg1_, int jarg2, float jarg3);
  public final static native void Plot_addVerticalLine__SWIG_1(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_addRSI__SWIG_0(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4, int jarg5, float jarg6, int jarg7, float jarg8, float jarg9, float jarg10);
  public final static native void Plot_addRSI__SWIG_1(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4, int jarg5, float jarg6, int jarg7, float jarg8, float jarg9);
  public final static native void Plot_addRSI__SWIG_2(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4, int jarg5, float jarg6, int jarg7, float jarg8);
  public final static native void Plot_addRSI__SWIG_3(long jarg1, Plot jarg1_, int jarg2, int jarg3, float jarg4, int jarg5, float jarg6, int jarg7);
  public final static native void Plot_addMACD__SWIG_0(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, float jarg9, float jarg10);
  public final static native void Plot_addMACD__SWIG_1(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8, float jarg9);
  public final static native void Plot_addMACD__SWIG_2(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, int jarg8);
  public final static native void Plot_addAwesomeOscillator(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);
  public final static native void Plot_addFractal(long jarg1, Plot jarg1_, int jarg2, int jarg3);
  public final static native void Plot_addParabolicSAR(long jarg1, Plot jarg1_, float jarg2, float jarg3, int jarg4);
  public final static native void Plot_addAlligator(long jarg1, Plot jarg1_, int jarg2, int jarg3, int jarg4, float jarg5, int jarg6, int jarg7, int jarg8, float jarg9, int jarg10, int jarg11, int jarg12, float jarg13);
  public final static native void Plot_mouseOver(long jarg1, Plot jarg1_);
  public final static native void Plot_mouseLeave(long jarg1, Plot jarg1_);
  public final static native void Plot_setMousePos(long jarg1, Plot jarg1_, int jarg2, int jarg3);
  public final static native void Plot_setMode(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_initializeGraphics(long jarg1, Plot jarg1_);
  /**
   * getParams returns void, so whatever it reports can reach the caller only through the int
   * arrays the caller supplies; the short overload takes two of them, the long one eight.
   */
  public final static native void Plot_getParams__SWIG_0(long jarg1, Plot jarg1_, int[] jarg2, int[] jarg3, int[] jarg4, int[] jarg5, int[] jarg6, int[] jarg7, int[] jarg8, int[] jarg9);
  public final static native void Plot_getParams__SWIG_1(long jarg1, Plot jarg1_, int[] jarg2, int[] jarg3);
  public final static native void Plot_setRateIndex(long jarg1, Plot jarg1_, int jarg2);
  public final static native void Plot_pinchMoved(long jarg1, Plot jarg1_, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Plot_pinchEnded(long jarg1, Plot jarg1_, float jarg2, float jarg3, float jarg4, float jarg5);
  public final static native void Plot_setExpTime(long jarg1, Plot jarg1_, double jarg2, double jarg3);
  public final static native void Plot_receiveSymbol(long jarg1, Plot jarg1_, int jarg2, float jarg3, float jarg4, float jarg5, float jarg6, float jarg7, float jarg8, float jarg9, float jarg10, byte[] jarg11, int jarg12, int jarg13);
  public final static native void Plot_setAvatarForUser(long jarg1, Plot jarg1_, long jarg2, byte[] jarg3, int jarg4);
  public final static native void Plot_clear(long jarg1, Plot jarg1_);
  /**
   * Each color of the native Plot is exposed as a _get/_set pair that reads or writes it as an int
   * through the object's address; this class keeps no Java-side copy of any of them.
   */
  public final static native int Plot_expirationLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_expirationLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_callLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_callLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_deadLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_deadLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_crossColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_crossColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_candleUpColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_candleUpColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_candleDownColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_candleDownColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_topBottomIndicatorBgColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_topBottomIndicatorBgColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_valueLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_valueLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_valueGlowColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_valueGlowColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_valuePointEdgeColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_valuePointEdgeColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_valuePointCenterColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_valuePointCenterColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_valueTextColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_valueTextColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_gridTextColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_gridTextColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_canceledColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_canceledColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_betOutlineTextColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_betOutlineTextColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_putLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_putLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotLineColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotLineColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotLineGradientTopColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotLineGradientTopColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotLineGradientBottomColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotLineGradientBottomColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotGradientTopColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotGradientTopColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotGradientBottomColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotGradientBottomColor_set(long jarg1, Plot jarg1_, int jarg2);
  public final static native int Plot_plotLineShadowColor_get(long jarg1, Plot jarg1_);
  public final static native void Plot_plotLineShadowColor_set(long jarg1, Plot jarg1_, int jarg2);
  /**
   * Callback lifecycle: new_ creates the native half; director_connect binds the Java object so
   * native calls of request are routed back through
   * SwigDirector_AndroidRequestPointsCallback_request below; change_ownership moves responsibility
   * for the native memory between the two sides according to take; delete_ frees it.
   */
  public final static native long new_AndroidRequestPointsCallback();
  public final static native void AndroidRequestPointsCallback_change_ownership(AndroidRequestPointsCallback obj, long cPtr, boolean take);
  public final static native void AndroidRequestPointsCallback_director_connect(AndroidRequestPointsCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void delete_AndroidRequestPointsCallback(long jarg1);
  /**
   * Invokes request on the native object; its long argument is a native int pointer, the same kind
   * of value that reaches jarg2 of the director method below.
   */
  public final static native void AndroidRequestPointsCallback_request(long jarg1, AndroidRequestPointsCallback jarg1_, int jarg2, long jarg3, int jarg4, int jarg5, int jarg6);
  public final static native long new_AndroidRequestSymbolCallback();
  public final static native void AndroidRequestSymbolCallback_change_ownership(AndroidRequestSymbolCallback obj, long cPtr, boolean take);
  public final static native void AndroidRequestSymbolCallback_director_connect(AndroidRequestSymbolCallback obj, long cptr, boolean mem_own, boolean weak_global);
  public final static native void delete_AndroidRequestSymbolCallback(long jarg1);
  public final static native void AndroidRequestSymbolCallback_request(long jarg1, AndroidRequestSymbolCallback jarg1_, int jarg2, float jarg3);
  /**
   * Same three constructor forms as Plot, each returning the address of a new PlotAndroid.
   */
  public final static native long new_PlotAndroid__SWIG_0(String jarg1, String jarg2, boolean jarg3);
  public final static native long new_PlotAndroid__SWIG_1(String jarg1, String jarg2);
  public final static native long new_PlotAndroid__SWIG_2(String jarg1);
  /**
   * Converts a PlotAndroid address to the address of its Plot part, so the Plot methods above can
   * act on it; in C++ the two addresses need not be equal, which is why the conversion goes
   * through native code instead of reusing the long.
   */
  public final static native long PlotAndroid_SWIGUpcast(long jarg1);
  public final static native void delete_PlotAndroid(long jarg1);
  /**
   * The callback arrives as its address plus its proxy, so the proxy stays reachable during the
   * call; this class keeps no reference to it afterward.
   */
  public final static native void PlotAndroid_setAndroidRequestPointsCallback(long jarg1, PlotAndroid jarg1_, long jarg2, AndroidRequestPointsCallback jarg2_, String jarg3);
  public final static native void PlotAndroid_setAndroidRequestSymbolCallback(long jarg1, PlotAndroid jarg1_, long jarg2, AndroidRequestSymbolCallback jarg2_);
  /**
   * int_array and long_long_array are raw native buffers: new_ allocates one of the given length
   * and returns its address, getitem and setitem read and write one element by index, and delete_
   * frees it; long_long elements come back as Java long, which holds 64 bits.
   */
  public final static native int int_array_getitem(long jarg1, int jarg2);
  public final static native void int_array_setitem(long jarg1, int jarg2, int jarg3);
  public final static native long new_int_array(int jarg1);
  public final static native void delete_int_array(long jarg1);
  public final static native long long_long_array_getitem(long jarg1, int jarg2);
  public final static native void long_long_array_setitem(long jarg1, int jarg2, long jarg3);
  public final static native long new_long_long_array(int jarg1);
  public final static native void delete_long_long_array(long jarg1);
  /**
   * Returns the native value on every call; nothing is cached here.
   */
  public final static native int TIME_TO_MINUS_get();
  /**
   * PlotPeriod is built from two ints, which then stay readable and writable as fromTime and
   * toTime through the get/set pairs on its address.
   */
  public final static native long new_PlotPeriod(int jarg1, int jarg2);
  public final static native void delete_PlotPeriod(long jarg1);
  public final static native void PlotPeriod_fromTime_set(long jarg1, PlotPeriod jarg1_, int jarg2);
  public final static native int PlotPeriod_fromTime_get(long jarg1, PlotPeriod jarg1_);
  public final static native void PlotPeriod_toTime_set(long jarg1, PlotPeriod jarg1_, int jarg2);
  public final static native int PlotPeriod_toTime_get(long jarg1, PlotPeriod jarg1_);
  public final static native long new_PlotUtils();
  public final static native void delete_PlotUtils(long jarg1);
  /**
   * getPeriods is void, so its results can come back only through the four int arrays it is given.
   */
  public final static native void PlotUtils_getPeriods(long jarg1, PlotUtils jarg1_, int jarg2, int jarg3, int[] jarg4, int jarg5, int jarg6, int[] jarg7, int[] jarg8, int[] jarg9);

  /**
   * Native code calls this when a director-connected callback's request runs; an address of 0
   * becomes null, and any other address is wrapped in a SWIGTYPE_p_int whose false flag leaves the
   * memory with the native side.
   */
  public static void SwigDirector_AndroidRequestPointsCallback_request(AndroidRequestPointsCallback jself, int jarg1, long jarg2, int jarg3, int jarg4, int jarg5) {
    jself.request(jarg1, (jarg2 == 0) ? null : new SWIGTYPE_p_int(jarg2, false), jarg3, jarg4, jarg5);
  }

  /**
   * Passes both arguments unchanged to the Java request method of the callback.
   */
  public static void SwigDirector_AndroidRequestSymbolCallback_request(AndroidRequestSymbolCallback jself, int jarg1, float jarg2) {
    jself.request(jarg1, jarg2);
  }

  /**
   * Invoked from the static block below during class initialization, before any other method of
   * this class is used.
   */
  private final static native void swig_module_init();

  static {
    swig_module_init();
  }
}
