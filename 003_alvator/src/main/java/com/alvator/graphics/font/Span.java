/*
 * A closed range of character positions with an attached font and orientation. Spans order by
 * start, then by stop. Equality and hash code look only at the bounds, so spans over the same
 * range with different fonts or orientations are equal. The bounds are mutable, so a span must not
 * change while it sits in a sorted or hashed collection.
 */
package com.alvator.graphics.font;

import com.alvator.graphics.Orientation;

public final class Span implements Comparable<Span> {

  private int m_Start; // inclusive

  private int m_Stop; // inclusive

  private Font m_Font;

  private Orientation m_Orientation;

  public boolean contains(int position) {
    // Both ends are inclusive: a span from 3 to 5 contains 3, 4 and 5.
    return m_Start <= position && m_Stop >= position;
  }

  public int compareTo(Span span) {
    if (m_Start < span.m_Start) {
      return -1;
    } else if (m_Start > span.m_Start) {
      return 1;
    } else if (m_Stop < span.m_Stop) {
      return -1;
    } else if (m_Stop > span.m_Stop) {
      return 1;
    } else {
      return 0;
    }
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof Span)) {
      return false;
    } else {
      Span span = (Span) obj;
      return m_Start == span.m_Start && m_Stop == span.m_Stop;
    }
  }

  public int hashCode() {
    // Addition binds tighter than the shift, so this is (start + stop) << 8; start 2 and stop 5
    // give 1792.
    return m_Start + m_Stop << 8;
  }

  public void setStart(int start) {
    m_Start = start;
  }

  public void setStop(int stop) {
    m_Stop = stop;
  }

  public int getStart() {
    return m_Start;
  }

  public int getStop() {
    return m_Stop;
  }

  public void setFont(Font font) {
    m_Font = font;
  }

  public Font getFont() {
    return m_Font;
  }

  public void setOrientation(Orientation orientation) {
    m_Orientation = orientation;
  }

  public Orientation getOrientation() {
    return m_Orientation;
  }

}
