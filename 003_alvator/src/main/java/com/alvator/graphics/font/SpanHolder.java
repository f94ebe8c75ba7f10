/*
 * Collects spans together with the sorted positions where any span starts or just ends, which are
 * the points where the set of covering spans can change.
 */
package com.alvator.graphics.font;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SpanHolder {

  private List<Span> m_Spans = new ArrayList<>();

  private Set<Integer> m_Breaks = new TreeSet<>();

  public SpanHolder() {}

  public void addSpan(Span span) {
    m_Spans.add(span);
    m_Breaks.add(span.getStart());
    // Stop is inclusive, so the break is the first position after it: a span from 3 to 5 adds
    // breaks 3 and 6. Duplicate positions collapse in the set.
    m_Breaks.add(span.getStop() + 1);
  }

  /**
   * A linear scan that returns every span covering the position, overlapping ones included, in the
   * order they were added.
   */
  public Span[] getSpans(int position) {
    List<Span> list = new ArrayList<>();
    for (Span span : m_Spans) {
      if (span.contains(position)) {
        list.add(span);
      }
    }
    Span[] spans = new Span[list.size()];
    list.toArray(spans);
    return spans;
  }

  /**
   * Ascending, because the TreeSet iterates its integers in natural order.
   */
  public int[] getBreaks() {
    int[] breaks = new int[m_Breaks.size()];
    Iterator<Integer> itor = m_Breaks.iterator();
    int p = 0;
    while (itor.hasNext()) {
      breaks[p++] = itor.next();
    }
    return breaks;
  }

}
