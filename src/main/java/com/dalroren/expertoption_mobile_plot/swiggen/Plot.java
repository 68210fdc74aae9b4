/*
 * Wraps a native chart object and exposes its drawing, indicator, touch input and style operations
 * to Java. Each instance holds the address of its native counterpart, and every instance method
 * forwards that address, together with the wrapper itself, to a static entry point in
 * PlotBindingsJNI. No chart state is kept on the Java side. The public constructors create the
 * native object and take ownership of it, while the protected constructor adopts an existing
 * address with whatever ownership it is given. The address stays usable until delete runs, either
 * explicitly or from finalize, and ownership decides whether delete frees native memory or only
 * forgets the address. Overloads with fewer arguments reach separate native entry points rather
 * than filling in missing values here.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public class Plot {
  /**
   * Tells delete whether it must free the native object. It is protected so PlotAndroid can clear
   * it before this class's delete runs, which keeps the same native object from being freed twice.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address as seen through this base type, and 0 once delete has run. PlotAndroid keeps
   * its own copy of the derived address, which can differ from this one.
   */
  private transient long swigCPtr;

  /**
   * Adopts an existing native address without calling native code. With cMemoryOwn false, delete
   * later zeroes the address but leaves the native object alive.
   */
  protected Plot(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers in the package pass a Plot to native code; a null Plot becomes address 0.
   */
  protected static long getCPtr(Plot obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The twelve settings come in three groups (jaws, teeth, lips) of period, shift, color and
   * width, in that order, and all of them are forwarded unchanged with no range checks.
   */
  public void addAlligator(
      int jawsPeriod,
      int jawsShift,
      int jawsColor,
      float jawsWidth,
      int teethPeriod,
      int teethShift,
      int teethColor,
      float teethWidth,
      int lipsPeriod,
      int lipsShift,
      int lipsColor,
      float lipsWidth) {
    // Passing this next to swigCPtr keeps the wrapper reachable for the length of the native call,
    // so the finalizer cannot free the native object while the call is still running; every method
    // below follows the same pattern.
    PlotBindingsJNI.Plot_addAlligator(
        swigCPtr,
        this,
        jawsPeriod,
        jawsShift,
        jawsColor,
        jawsWidth,
        teethPeriod,
        teethShift,
        teethColor,
        teethWidth,
        lipsPeriod,
        lipsShift,
        lipsColor,
        lipsWidth);
  }

  /**
   * histType and the three periods are plain ints forwarded as given, and no value is validated on
   * the Java side.
   */
  public void addAwesomeOscillator(int fPeriod, int sPeriod, int sSmooth, int histType) {
    PlotBindingsJNI.Plot_addAwesomeOscillator(swigCPtr, this, fPeriod, sPeriod, sSmooth, histType);
  }

  public void addBollinger(
      int period,
      int deviation,
      int bandShift,
      float stdDev,
      int apPrice,
      float medWidth,
      int mode,
      float medPercScale) {
    PlotBindingsJNI.Plot_addBollinger(
        swigCPtr,
        this,
        period,
        deviation,
        bandShift,
        stdDev,
        apPrice,
        medWidth,
        mode,
        medPercScale);
  }

  public void addCurrentPoint(double time, double rate) {
    PlotBindingsJNI.Plot_addCurrentPoint(swigCPtr, this, time, rate);
  }

  public void addFractal(int upColor, int downColor) {
    PlotBindingsJNI.Plot_addFractal(swigCPtr, this, upColor, downColor);
  }

  /**
   * Arrays are handed to native code as they are; count is passed separately and is not checked
   * here against times.length or rates.length.
   */
  public void addHistory(
      int assetId, double[] times, double[] rates, int count, int step, int startTime, int batchId) {
    PlotBindingsJNI.Plot_addHistory(
        swigCPtr, this, assetId, times, rates, count, step, startTime, batchId);
  }

  public void addHorizontalLine(int color, float price) {
    // This is the full form. The one-argument addHorizontalLine near the end of the class uses its
    // own entry point without price, so whatever value stands in for price is decided in native
    // code.
    PlotBindingsJNI.Plot_addHorizontalLine__SWIG_0(swigCPtr, this, color, price);
  }

  public void addMACD(
      int afP,
      int asP,
      int sP,
      int apP,
      int mP,
      int methodSP,
      int periodSP,
      float histPercScale,
      float macPercScale) {
    // There are three addMACD overloads. This one passes both scale factors, the eight-argument
    // form drops macPercScale, and the seven-argument form also drops histPercScale, each through
    // its own native entry point.
    PlotBindingsJNI.Plot_addMACD__SWIG_0(
        swigCPtr,
        this,
        afP,
        asP,
        sP,
        apP,
        mP,
        methodSP,
        periodSP,
        histPercScale,
        macPercScale);
  }

  public void addMovingAverageEMA(int period, int color, float width) {
    PlotBindingsJNI.Plot_addMovingAverageEMA(swigCPtr, this, period, color, width);
  }

  public void addMovingAverageSMA(int period, int color, float width) {
    PlotBindingsJNI.Plot_addMovingAverageSMA(swigCPtr, this, period, color, width);
  }

  public void addMovingAverageSMMA(int period, int color, float width) {
    PlotBindingsJNI.Plot_addMovingAverageSMMA(swigCPtr, this, period, color, width);
  }

  public void addMovingAverageWMA(int period, int color, float width) {
    PlotBindingsJNI.Plot_addMovingAverageWMA(swigCPtr, this, period, color, width);
  }

  public void addParabolicSAR(float step, float maximum, int color) {
    PlotBindingsJNI.Plot_addParabolicSAR(swigCPtr, this, step, maximum, color);
  }

  public void addRSI(
      int period,
      int apPrice,
      float scaler,
      int upperLevel,
      float midPercScale,
      int lowerLevel,
      float topPercY,
      float bottomPercY,
      float gridTransp) {
    // There are four addRSI overloads, each dropping one more trailing value: the nine-value form
    // here, then one without gridTransp, then one also without bottomPercY, and finally one that
    // also lacks topPercY.
    PlotBindingsJNI.Plot_addRSI__SWIG_0(
        swigCPtr,
        this,
        period,
        apPrice,
        scaler,
        upperLevel,
        midPercScale,
        lowerLevel,
        topPercY,
        bottomPercY,
        gridTransp);
  }

  public void addRay(int mode, float percentageX, float percentageY) {
    // There are three addRay overloads: mode with both percentages, mode with only percentageX,
    // and a one-argument form whose single int is named color.
    PlotBindingsJNI.Plot_addRay__SWIG_0(swigCPtr, this, mode, percentageX, percentageY);
  }

  public void addVerticalLine(int color, float percentageX) {
    // As with addHorizontalLine, the one-argument overload leaves the position to native code
    // through a separate entry point.
    PlotBindingsJNI.Plot_addVerticalLine__SWIG_0(swigCPtr, this, color, percentageX);
  }

  public void cancelFrame() {
    PlotBindingsJNI.Plot_cancelFrame(swigCPtr, this);
  }

  public void clear() {
    PlotBindingsJNI.Plot_clear(swigCPtr, this);
  }

  /**
   * The method is synchronized, so two callers, or a caller and the finalizer, cannot both pass
   * the address check and free twice. Ownership is cleared before the free, and the address is
   * zeroed whether or not this wrapper owned it. Trace for an owned object: the first call frees
   * it and sets the address to 0, and a second call sees 0 and returns at once. For an object that
   * is not owned, only the address is zeroed. After this, every other method sends address 0 to
   * native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PlotBindingsJNI.delete_Plot(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Releases the native object during garbage collection if delete was never called, and does
   * nothing after an explicit delete because the address is already 0. For a PlotAndroid, dynamic
   * dispatch runs the subclass delete here.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Each colour getter here, and its matching setter further down, reads or writes one native
   * field through a _get or _set entry point. The int travels unchanged and nothing is cached, so
   * a read after a set returns whatever native code stored.
   */
  public int getBetOutlineTextColor() {
    return PlotBindingsJNI.Plot_betOutlineTextColor_get(swigCPtr, this);
  }

  public int getCallLineColor() {
    return PlotBindingsJNI.Plot_callLineColor_get(swigCPtr, this);
  }

  public int getCanceledColor() {
    return PlotBindingsJNI.Plot_canceledColor_get(swigCPtr, this);
  }

  public int getCandleDownColor() {
    return PlotBindingsJNI.Plot_candleDownColor_get(swigCPtr, this);
  }

  public int getCandleUpColor() {
    return PlotBindingsJNI.Plot_candleUpColor_get(swigCPtr, this);
  }

  public int getCrossColor() {
    return PlotBindingsJNI.Plot_crossColor_get(swigCPtr, this);
  }

  public int getDeadLineColor() {
    return PlotBindingsJNI.Plot_deadLineColor_get(swigCPtr, this);
  }

  public int getExpirationLineColor() {
    return PlotBindingsJNI.Plot_expirationLineColor_get(swigCPtr, this);
  }

  public int getGridTextColor() {
    return PlotBindingsJNI.Plot_gridTextColor_get(swigCPtr, this);
  }

  /**
   * Unlike the colour getters, height comes from a native method rather than a field accessor.
   */
  public float getHeight() {
    return PlotBindingsJNI.Plot_getHeight(swigCPtr, this);
  }

  /**
   * The return type is void, so the int arrays are the only way anything reaches the caller. The
   * two-array overload goes through a separate entry point.
   */
  public void getParams(
      int[] value,
      int[] period,
      int[] shift,
      int[] source,
      int[] reverse,
      int[] scale,
      int[] crossover,
      int[] buy) {
    PlotBindingsJNI.Plot_getParams__SWIG_0(
        swigCPtr, this, value, period, shift, source, reverse, scale, crossover, buy);
  }

  public int getPlotGradientBottomColor() {
    return PlotBindingsJNI.Plot_plotGradientBottomColor_get(swigCPtr, this);
  }

  public int getPlotGradientTopColor() {
    return PlotBindingsJNI.Plot_plotGradientTopColor_get(swigCPtr, this);
  }

  public int getPlotLineColor() {
    return PlotBindingsJNI.Plot_plotLineColor_get(swigCPtr, this);
  }

  public int getPlotLineGradientBottomColor() {
    return PlotBindingsJNI.Plot_plotLineGradientBottomColor_get(swigCPtr, this);
  }

  public int getPlotLineGradientTopColor() {
    return PlotBindingsJNI.Plot_plotLineGradientTopColor_get(swigCPtr, this);
  }

  public int getPlotLineShadowColor() {
    return PlotBindingsJNI.Plot_plotLineShadowColor_get(swigCPtr, this);
  }

  public int getPutLineColor() {
    return PlotBindingsJNI.Plot_putLineColor_get(swigCPtr, this);
  }

  public int getStartTime() {
    return PlotBindingsJNI.Plot_getStartTime(swigCPtr, this);
  }

  public int getTopBottomIndicatorBgColor() {
    return PlotBindingsJNI.Plot_topBottomIndicatorBgColor_get(swigCPtr, this);
  }

  public int getValueGlowColor() {
    return PlotBindingsJNI.Plot_valueGlowColor_get(swigCPtr, this);
  }

  public int getValueLineColor() {
    return PlotBindingsJNI.Plot_valueLineColor_get(swigCPtr, this);
  }

  public int getValuePointCenterColor() {
    return PlotBindingsJNI.Plot_valuePointCenterColor_get(swigCPtr, this);
  }

  public int getValuePointEdgeColor() {
    return PlotBindingsJNI.Plot_valuePointEdgeColor_get(swigCPtr, this);
  }

  public int getValueTextColor() {
    return PlotBindingsJNI.Plot_valueTextColor_get(swigCPtr, this);
  }

  public void initializeGraphics() {
    PlotBindingsJNI.Plot_initializeGraphics(swigCPtr, this);
  }

  /**
   * Takes a file name. The other overload takes a native byte buffer by address, with its length
   * passed separately.
   */
  public void loadFont(String filename) {
    PlotBindingsJNI.Plot_loadFont__SWIG_0(swigCPtr, this, filename);
  }

  public void mouseLeave() {
    PlotBindingsJNI.Plot_mouseLeave(swigCPtr, this);
  }

  public void mouseOver() {
    PlotBindingsJNI.Plot_mouseOver(swigCPtr, this);
  }

  /**
   * pinchMoved and pinchEnded take the same four values in the same order, so callers can pass the
   * last moved values straight into ended.
   */
  public void pinchEnded(float scale, float velocity, float posX, float posY) {
    PlotBindingsJNI.Plot_pinchEnded(swigCPtr, this, scale, velocity, posX, posY);
  }

  public void pinchMoved(float scale, float velocity, float posX, float posY) {
    PlotBindingsJNI.Plot_pinchMoved(swigCPtr, this, scale, velocity, posX, posY);
  }

  /**
   * width and height go across next to data without any check here against its length.
   */
  public void receiveSymbol(
      int symbol,
      float size,
      float scale,
      float ox,
      float sx,
      float sy,
      float oh,
      float oy,
      float xa,
      byte[] data,
      int width,
      int height) {
    PlotBindingsJNI.Plot_receiveSymbol(
        swigCPtr,
        this,
        symbol,
        size,
        scale,
        ox,
        sx,
        sy,
        oh,
        oy,
        xa,
        data,
        width,
        height);
  }

  /**
   * The index is not range-checked on this side.
   */
  public void removeIndicatorAtIndex(int index) {
    PlotBindingsJNI.Plot_removeIndicatorAtIndex(swigCPtr, this, index);
  }

  public void scrollToExpTime(boolean smooth) {
    PlotBindingsJNI.Plot_scrollToExpTime(swigCPtr, this, smooth);
  }

  public void setAssetId(int assetId) {
    PlotBindingsJNI.Plot_setAssetId(swigCPtr, this, assetId);
  }

  /**
   * width is forwarded next to the avatar bytes with no check against their length. userId is a
   * 64-bit Java long.
   */
  public void setAvatarForUser(long userId, byte[] avatar, int width) {
    PlotBindingsJNI.Plot_setAvatarForUser(swigCPtr, this, userId, avatar, width);
  }

  public void setBetOutlineTextColor(int c) {
    PlotBindingsJNI.Plot_betOutlineTextColor_set(swigCPtr, this, c);
  }

  public void setCallLineColor(int c) {
    PlotBindingsJNI.Plot_callLineColor_set(swigCPtr, this, c);
  }

  public void setCanceledColor(int c) {
    PlotBindingsJNI.Plot_canceledColor_set(swigCPtr, this, c);
  }

  public void setCandleDownColor(int c) {
    PlotBindingsJNI.Plot_candleDownColor_set(swigCPtr, this, c);
  }

  public void setCandleUpColor(int c) {
    PlotBindingsJNI.Plot_candleUpColor_set(swigCPtr, this, c);
  }

  public void setCrossColor(int c) {
    PlotBindingsJNI.Plot_crossColor_set(swigCPtr, this, c);
  }

  public void setCrossSize(float scale) {
    PlotBindingsJNI.Plot_setCrossSize(swigCPtr, this, scale);
  }

  public void setCrossVisibility(boolean visible) {
    PlotBindingsJNI.Plot_setCrossVisibility(swigCPtr, this, visible);
  }

  public void setDeadLineColor(int c) {
    PlotBindingsJNI.Plot_deadLineColor_set(swigCPtr, this, c);
  }

  public void setDigits(int d) {
    PlotBindingsJNI.Plot_setDigits(swigCPtr, this, d);
  }

  public void setDraw(boolean flag) {
    PlotBindingsJNI.Plot_setDraw(swigCPtr, this, flag);
  }

  public void setElementWidth(int elementWidth) {
    PlotBindingsJNI.Plot_setElementWidth(swigCPtr, this, elementWidth);
  }

  public void setExpTime(double startTime, double chartFinishTime) {
    PlotBindingsJNI.Plot_setExpTime(swigCPtr, this, startTime, chartFinishTime);
  }

  public void setExpirationLineColor(int c) {
    PlotBindingsJNI.Plot_expirationLineColor_set(swigCPtr, this, c);
  }

  public void setGridTextColor(int c) {
    PlotBindingsJNI.Plot_gridTextColor_set(swigCPtr, this, c);
  }

  public void setGridTransparency(float transparency) {
    PlotBindingsJNI.Plot_setGridTransparency(swigCPtr, this, transparency);
  }

  /**
   * Sends the number returned by swigValue. A null mode throws a NullPointerException here, before
   * any native call is made.
   */
  public void setMode(PlotMode mode) {
    PlotBindingsJNI.Plot_setMode(swigCPtr, this, mode.swigValue());
  }

  public void setMousePos(int x, int y) {
    PlotBindingsJNI.Plot_setMousePos(swigCPtr, this, x, y);
  }

  /**
   * optionIds is a native long long buffer, passed by address; null becomes address 0.
   * count is passed as given and is not compared with the array lengths here.
   */
  public void setOptions(
      double[] value,
      double[] time,
      boolean[] isCall,
      String[] text,
      boolean[] needToAnimate,
      SWIGTYPE_p_long_long optionIds,
      double[] cancelTime,
      int count) {
    PlotBindingsJNI.Plot_setOptions(
        swigCPtr,
        this,
        value,
        time,
        isCall,
        text,
        needToAnimate,
        SWIGTYPE_p_long_long.getCPtr(optionIds),
        cancelTime,
        count);
  }

  public void setPlotElementPercent(float widthPercentage, float heightPercentage) {
    PlotBindingsJNI.Plot_setPlotElementPercent(
        swigCPtr, this, widthPercentage, heightPercentage);
  }

  public void setPlotGradientBottomColor(int c) {
    PlotBindingsJNI.Plot_plotGradientBottomColor_set(swigCPtr, this, c);
  }

  public void setPlotGradientTopColor(int c) {
    PlotBindingsJNI.Plot_plotGradientTopColor_set(swigCPtr, this, c);
  }

  public void setPlotLineColor(int c) {
    PlotBindingsJNI.Plot_plotLineColor_set(swigCPtr, this, c);
  }

  public void setPlotLineGradientBottomColor(int c) {
    PlotBindingsJNI.Plot_plotLineGradientBottomColor_set(swigCPtr, this, c);
  }

  public void setPlotLineGradientTopColor(int c) {
    PlotBindingsJNI.Plot_plotLineGradientTopColor_set(swigCPtr, this, c);
  }

  public void setPlotLineShadowColor(int c) {
    PlotBindingsJNI.Plot_plotLineShadowColor_set(swigCPtr, this, c);
  }

  public void setPlotType(int type) {
    PlotBindingsJNI.Plot_setPlotType(swigCPtr, this, type);
  }

  public void setPutLineColor(int c) {
    PlotBindingsJNI.Plot_putLineColor_set(swigCPtr, this, c);
  }

  public void setRateIndex(int index) {
    PlotBindingsJNI.Plot_setRateIndex(swigCPtr, this, index);
  }

  /**
   * rateSize is passed as given and is not compared with the lengths of the three arrays.
   */
  public void setRates(
      double[] ptsIds,
      String[] patterns,
      String[] fonts,
      int rateSize) {
    PlotBindingsJNI.Plot_setRates(swigCPtr, this, ptsIds, patterns, fonts, rateSize);
  }

  public void setRatesOnTheRight(boolean set) {
    PlotBindingsJNI.Plot_setRatesOnTheRight(swigCPtr, this, set);
  }

  public void setRightToLeft(boolean rightToLeft) {
    PlotBindingsJNI.Plot_setRightToLeft(swigCPtr, this, rightToLeft);
  }

  public void setSize(float width, float height, float scale) {
    PlotBindingsJNI.Plot_setSize(swigCPtr, this, width, height, scale);
  }

  /**
   * steps_count is forwarded unchanged, with no check against steps.length or widths.length.
   */
  public void setSteps(int[] steps, int[] widths, int steps_count) {
    PlotBindingsJNI.Plot_setSteps(swigCPtr, this, steps, widths, steps_count);
  }

  public void setStyle(String style) {
    PlotBindingsJNI.Plot_setStyle(swigCPtr, this, style);
  }

  public void setTopBottomIndicatorBgColor(int c) {
    PlotBindingsJNI.Plot_topBottomIndicatorBgColor_set(swigCPtr, this, c);
  }

  /**
   * userIds and optionIds are native buffers passed by address, with null mapping to 0; count is
   * not checked against the lengths of any of the arrays.
   */
  public void setTraderOptions(
      double[] values,
      double[] times,
      boolean[] isCalls,
      boolean[] isOpen,
      String[] labels,
      SWIGTYPE_p_long_long userIds,
      byte[][] photos,
      int[] photosLength,
      SWIGTYPE_p_long_long optionIds,
      String[] userNames,
      String[] volumes,
      boolean[] animate,
      int count) {
    // photosLength travels next to photos, and no check here confirms that its entries match the
    // inner array lengths.
    PlotBindingsJNI.Plot_setTraderOptions(
        swigCPtr,
        this,
        values,
        times,
        isCalls,
        isOpen,
        labels,
        SWIGTYPE_p_long_long.getCPtr(userIds),
        photos,
        photosLength,
        SWIGTYPE_p_long_long.getCPtr(optionIds),
        userNames,
        volumes,
        animate,
        count);
  }

  public void setValueGlowColor(int c) {
    PlotBindingsJNI.Plot_valueGlowColor_set(swigCPtr, this, c);
  }

  public void setValueLineColor(int c) {
    PlotBindingsJNI.Plot_valueLineColor_set(swigCPtr, this, c);
  }

  public void setValuePointCenterColor(int c) {
    PlotBindingsJNI.Plot_valuePointCenterColor_set(swigCPtr, this, c);
  }

  public void setValuePointEdgeColor(int c) {
    PlotBindingsJNI.Plot_valuePointEdgeColor_set(swigCPtr, this, c);
  }

  public void setValueTextColor(int c) {
    PlotBindingsJNI.Plot_valueTextColor_set(swigCPtr, this, c);
  }

  public void touchEnded(float posX, float posY) {
    PlotBindingsJNI.Plot_touchEnded(swigCPtr, this, posX, posY);
  }

  public void touchMoved(float posX, float posY) {
    PlotBindingsJNI.Plot_touchMoved(swigCPtr, this, posX, posY);
  }

  public void update(double ts) {
    // update(double) and the no-argument update reach different native entry points, so the
    // no-argument form does not pass any timestamp from Java.
    PlotBindingsJNI.Plot_update__SWIG_0(swigCPtr, this, ts);
  }

  public void zoom(float scale, float posX, float posY) {
    PlotBindingsJNI.Plot_zoom(swigCPtr, this, scale, posX, posY);
  }

  public void addHorizontalLine(int color) {
    PlotBindingsJNI.Plot_addHorizontalLine__SWIG_1(swigCPtr, this, color);
  }

  public void addMACD(
      int afP,
      int asP,
      int sP,
      int apP,
      int mP,
      int methodSP,
      int periodSP,
      float histPercScale) {
    PlotBindingsJNI.Plot_addMACD__SWIG_1(
        swigCPtr, this, afP, asP, sP, apP, mP, methodSP, periodSP, histPercScale);
  }

  public void addRSI(
      int period,
      int apPrice,
      float scaler,
      int upperLevel,
      float midPercScale,
      int lowerLevel,
      float topPercY,
      float bottomPercY) {
    PlotBindingsJNI.Plot_addRSI__SWIG_1(
        swigCPtr,
        this,
        period,
        apPrice,
        scaler,
        upperLevel,
        midPercScale,
        lowerLevel,
        topPercY,
        bottomPercY);
  }

  public void addRay(int mode, float percentageX) {
    PlotBindingsJNI.Plot_addRay__SWIG_1(swigCPtr, this, mode, percentageX);
  }

  public void addVerticalLine(int color) {
    PlotBindingsJNI.Plot_addVerticalLine__SWIG_1(swigCPtr, this, color);
  }

  public void getParams(int[] value, int[] selectedByUser) {
    PlotBindingsJNI.Plot_getParams__SWIG_1(swigCPtr, this, value, selectedByUser);
  }

  /**
   * Only the buffer's address and len cross the boundary, so the Java side never sees how many
   * bytes are actually there.
   */
  public void loadFont(SWIGTYPE_p_unsigned_char bytes, int len) {
    PlotBindingsJNI.Plot_loadFont__SWIG_1(
        swigCPtr, this, SWIGTYPE_p_unsigned_char.getCPtr(bytes), len);
  }

  public void update() {
    PlotBindingsJNI.Plot_update__SWIG_1(swigCPtr, this);
  }

  public void addMACD(
      int afP,
      int asP,
      int sP,
      int apP,
      int mP,
      int methodSP,
      int periodSP) {
    PlotBindingsJNI.Plot_addMACD__SWIG_2(
        swigCPtr, this, afP, asP, sP, apP, mP, methodSP, periodSP);
  }

  public void addRSI(int period, int apPrice, float scaler, int upperLevel, float midPercScale, int lowerLevel, float topPercY) {
    PlotBindingsJNI.Plot_addRSI__SWIG_2(
        swigCPtr, this, period, apPrice, scaler, upperLevel, midPercScale, lowerLevel, topPercY);
  }

  public void addRay(int color) {
    PlotBindingsJNI.Plot_addRay__SWIG_2(swigCPtr, this, color);
  }

  /**
   * Builds the native chart and passes true as ownership, so delete or finalize frees it. The
   * three public constructors, with three, two and one arguments, each call a different native
   * constructor; the shorter ones leave out useDefaultSpawnSpace and then initialStyle.
   */
  public Plot(String canvasElementId, String initialStyle, boolean useDefaultSpawnSpace) {
    this(PlotBindingsJNI.new_Plot__SWIG_0(canvasElementId, initialStyle, useDefaultSpawnSpace), true);
  }

  public void addRSI(int period, int apPrice, float scaler, int upperLevel, float midPercScale, int lowerLevel) {
    PlotBindingsJNI.Plot_addRSI__SWIG_3(swigCPtr, this, period, apPrice, scaler, upperLevel, midPercScale, lowerLevel);
  }

  public Plot(String canvasElementId, String initialStyle) {
    this(PlotBindingsJNI.new_Plot__SWIG_1(canvasElementId, initialStyle), true);
  }

  public Plot(String canvasElementId) {
    this(PlotBindingsJNI.new_Plot__SWIG_2(canvasElementId), true);
  }

}
