/*
 * Enumerates nine image slots as singleton instances, each with an integer code taken in
 * declaration order and a name returned by toString. swigToEnum turns a code back into its
 * instance, so codes and array order must stay aligned.
 */
package com.dalroren.expertoption_mobile_plot.swiggen;

public final class PlotImageIndex {
  public final static PlotImageIndex PlotImageIndexDashedLine = new PlotImageIndex("PlotImageIndexDashedLine");
  public final static PlotImageIndex PlotImageIndexUserpic = new PlotImageIndex("PlotImageIndexUserpic");
  public final static PlotImageIndex PlotImageIndexDiagonalLine = new PlotImageIndex("PlotImageIndexDiagonalLine");
  public final static PlotImageIndex PlotImageIndexArrowUp = new PlotImageIndex("PlotImageIndexArrowUp");
  public final static PlotImageIndex PlotImageIndexArrowDown = new PlotImageIndex("PlotImageIndexArrowDown");
  public final static PlotImageIndex PlotImageIndexExpMark = new PlotImageIndex("PlotImageIndexExpMark");
  public final static PlotImageIndex PlotImageIndexCanceledMark = new PlotImageIndex("PlotImageIndexCanceledMark");
  public final static PlotImageIndex PlotImageIndexScrollArrow = new PlotImageIndex("PlotImageIndexScrollArrow");
  /**
   * PlotImageIndexCount is declared last and so gets code 8, one more than the eight image entries
   * before it; adding an entry before it shifts its code.
   */
  public final static PlotImageIndex PlotImageIndexCount = new PlotImageIndex("PlotImageIndexCount");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static PlotImageIndex swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + PlotImageIndex.class + " with value " + swigValue);
  }

  private PlotImageIndex(String swigName) {
    this.swigName = swigName;
    // Static initializers run in textual order, so swigNext still holds its default 0 while the
    // constants are built and hands out 0 to 8. Its own initializer below then resets it to 0.
    swigValue = swigNext++;
  }

  private PlotImageIndex(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private PlotImageIndex(String swigName, PlotImageIndex swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Listed in declaration order, so each instance sits at the index equal to its code, which keeps
   * swigToEnum on its fast path.
   */
  private static PlotImageIndex[] swigValues = { PlotImageIndexDashedLine, PlotImageIndexUserpic, PlotImageIndexDiagonalLine, PlotImageIndexArrowUp, PlotImageIndexArrowDown, PlotImageIndexExpMark, PlotImageIndexCanceledMark, PlotImageIndexScrollArrow, PlotImageIndexCount };
  private static int swigNext = 0;
}
