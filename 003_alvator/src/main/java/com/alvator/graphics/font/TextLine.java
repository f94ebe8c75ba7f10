/*
 * Holds one line of FontBoxes from a GString and works out its width, height and baseline lazily.
 * Each change sets a dirty flag, and getBoxes, getWidth, getHeight and getBaseline run calc first
 * when it is set; calc lays the boxes out left to right by setting each rectangle's x. Boxes added
 * at either end merge with the neighbouring box when the font object and line match. split cuts
 * the line at an x position, keeps the left part and returns the rest. getY and setY do not
 * trigger recalculation.
 */
package com.alvator.graphics.font;

import com.alvator.graphics.GString;
import com.alvator.graphics.Orientation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLine {

  private GString m_GString;

  private IFontMeasurerFactory m_FontMeasurerFactory;

  private List<FontBox> m_FontBoxes = new ArrayList<>();

  /**
   * False on a new line, so an empty line reports zero width, height and baseline without running
   * calc.
   */
  private boolean m_IsDirty;

  private int m_Y;

  private int m_Width;

  private int m_Height;

  private int m_Baseline;

  public TextLine(GString gString) {
    m_GString = gString;
    // The measurer factory is read once from the GString and then serves merging, splitting and
    // baseline calculation.
    m_FontMeasurerFactory = m_GString.getFontMeasurerFactory();
  }

  public Iterator<FontBox> getBoxes() {
    if (m_IsDirty) {
      calc();
    }
    return m_FontBoxes.iterator();
  }

  public void addFirst(FontBox fontBox) {
    // The line is set before canMerge, which compares lines, so a box coming from elsewhere can
    // still merge with the current head.
    fontBox.setLine(this);
    if (m_FontBoxes.size() > 0) {
      // Check to see if first boxes can be merged. 
      FontBox fontBoxPre = m_FontBoxes.get(0);
      if (fontBox.canMerge(fontBoxPre)) {
        IFontMeasurer fontMeasurer = m_FontMeasurerFactory.getInstance(fontBox.getFont());
        // The new box goes in front, so it is the receiver and the old head is appended to it.
        m_FontBoxes.set(0, fontBox.merge(fontBoxPre, fontMeasurer));
      } else {
        m_FontBoxes.add(0, fontBox);
      }
    } else {
      m_FontBoxes.add(0, fontBox);
    }
    m_IsDirty = true;
  }

  public void addFirst(List<FontBox> fontBoxes) {
    int size = fontBoxes.size();
    if (size > 0) {
      // Add the last box first because it may be merged with the head.
      addFirst(fontBoxes.get(size - 1));
    }
    // The other boxes are inserted at indexes 0 to size - 2 without merging, which keeps their
    // order: [A, B, C] added before [D] gives [A, B, C+D] when C and D merge.
    for (int i = 0; i < size - 1; i++) {
      FontBox fontBox = fontBoxes.get(i);
      // Attaching the line builds each box's orientation codes if it has none.
      fontBox.setLine(this);
      m_FontBoxes.add(i, fontBox);
    }
    m_IsDirty = true;
  }

  public void addLast(FontBox fontBox) {
    // Set before canMerge, for the same reason as in addFirst.
    fontBox.setLine(this);
    if (m_FontBoxes.size() > 0) {
      // Check to see if last boxes can be merged. 
      int lastIndex = m_FontBoxes.size() - 1;
      FontBox fontBoxPre = m_FontBoxes.get(lastIndex);
      if (fontBoxPre.canMerge(fontBox)) {
        IFontMeasurer fontMeasurer = m_FontMeasurerFactory.getInstance(fontBox.getFont());
        m_FontBoxes.set(lastIndex, fontBoxPre.merge(fontBox, fontMeasurer));
      } else {
        m_FontBoxes.add(fontBox);
      }
    } else {
      m_FontBoxes.add(fontBox);
    }
    m_IsDirty = true;
  }

  public void addLast(List<FontBox> fontBoxes) {
    Iterator<FontBox> itor = fontBoxes.iterator();
    if (itor.hasNext()) {
      // The first box may be merged with the tail.
      addLast(itor.next());
    }
    // Only the first box can merge; the rest are appended unchanged.
    while (itor.hasNext()) {
      FontBox fontBox = itor.next();
      fontBox.setLine(this);
      m_FontBoxes.add(fontBox);
    }
    m_IsDirty = true;
  }

  public int getWidth() {
    if (m_IsDirty) {
      calc();
    }
    return m_Width;
  }

  public int getHeight() {
    if (m_IsDirty) {
      calc();
    }
    return m_Height;
  }

  public int getY() {
    return m_Y;
  }

  public int getBaseline() {
    if (m_IsDirty) {
      calc();
    }
    return m_Baseline;
  }

  /**
   * Only the boxes present now get this y; boxes added later keep whatever y their rectangle had.
   */
  public void setY(int y) {
    m_Y = y;
    // Reset y positions to all line box
    for (FontBox fontBox : m_FontBoxes) {
      fontBox.getRectangle().y = m_Y;
    }
  }

  public Orientation getBaselineOrientation() {
    return m_GString.getBaselineOrientation();
  }

  public Orientation getGlyphOrientation() {
    return m_GString.getGlyphOrientation();
  }

  /**
   * Finds the box whose range [x, x + width) holds pos and moves it, and every box after it, into
   * the result. The x values come from the last calc, so the line must be laid out again (for
   * example by getWidth) after its last change.
   */
  public List<FontBox> split(int pos) {
    List<FontBox> list = new ArrayList<>();
    int delta = -1;
    for (FontBox fontBox : m_FontBoxes) {
      if (delta < 0) {        
        java.awt.Rectangle rectangle = fontBox.getRectangle();
        if (rectangle.x <= pos && rectangle.x + rectangle.width > pos) {
          delta = pos - rectangle.x;
          list.add(fontBox);
        }
      } else {
        list.add(fontBox);
      }
    }
    m_FontBoxes.removeAll(list);
    // delta 0 means pos sits on a box's left edge, so that box moves whole; -1 means no box holds
    // pos and nothing is removed.
    if (delta > 0) {
      FontBox fontBox = list.remove(0);
      // Exclusive when boxes remain on this line: the cut may then fall only after a space. A box
      // left alone on the line may be cut mid-word, so the line is not left empty.
      FontBox[] fontBoxes = fontBox.split(delta, m_FontMeasurerFactory.getInstance(fontBox.getFont()), m_FontBoxes.size() > 0);
      if (fontBoxes[0] != null) {
        // addLast attaches the left piece to this line and may merge it with the box before it.
        addLast(fontBoxes[0]);
      }
      if (fontBoxes[1] != null) {
        // The remainder goes first in the returned list, ahead of the boxes that followed it.
        list.add(0, fontBoxes[1]);
      }
    }
    m_IsDirty = true;
    return list;
  }

  /**
   * Compared by reference.
   */
  protected boolean isFirst(FontBox fontBox) {
    if (m_FontBoxes.size() > 0) {
      return m_FontBoxes.get(0) == fontBox;
    } else {
      return false;
    }
  }

  protected boolean isLast(FontBox fontBox) {
    int size = m_FontBoxes.size();
    if (size > 0) {
      return m_FontBoxes.get(size - 1) == fontBox;
    } else {
      return false;
    }
  }

  /**
   * Example: boxes 100 and 250 wide get x 0 and 100, and the line is 350 wide; the height is the
   * tallest box, and the baseline is the largest ascent truncated to int.
   */
  protected void calc() {
    m_IsDirty = false;
    m_Width = 0;
    m_Height = 0;
    m_Baseline = 0;
    // Lay the boxes out left to right and collect the line metrics.
    for (FontBox fontBox : m_FontBoxes) {
      Rectangle rectangle = fontBox.getRectangle();
      rectangle.x = m_Width;
      m_Width += rectangle.width;
      m_Height = Math.max(m_Height, rectangle.height);
      IFontMeasurer fontMeasurer = m_FontMeasurerFactory.getInstance(fontBox.getFont());
      m_Baseline = Math.max(m_Baseline, (int) fontMeasurer.getAscent());
    }
  }

}
