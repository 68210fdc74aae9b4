// Stand-in for the plot library's side (with stubs/plotlib/plotbindings.c): the record of the calls
// that the library was given. The C library calls record for each; it prints them, tests read them.
package com.dalroren.expertoption_mobile_plot.swiggen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlotLibraryRecord {
  /** Every line, in order; a line that repeats its plot's last one (frames) is kept once. */
  public static final List<String> lines = new ArrayList<>();
  private static final List<Long> plots = new ArrayList<>();
  private static final Map<Long, String> last = new HashMap<>();

  static synchronized void record(long plot, String line) {
    if (line.equals(last.put(plot, line))) return;
    plots.add(plot);
    lines.add(line);
    System.out.println("plotlib " + line);
  }

  /** The lines of one plot, while it is alive. */
  public static synchronized List<String> of(Plot plot) {
    long ptr = Plot.getCPtr(plot);
    List<String> result = new ArrayList<>();
    for (int i = 0; i < lines.size(); i++) if (plots.get(i) == ptr) result.add(lines.get(i));
    return result;
  }
}
