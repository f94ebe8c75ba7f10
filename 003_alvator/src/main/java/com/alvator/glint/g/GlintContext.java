/*
 * Holds the drawing state for one AWT Graphics: id-indexed tables of colours, fonts, images, pens
 * and strings, a stack of nested link targets, and a stack of saved clip rectangles. Each id is
 * the list position assigned when the item is added. Slot 0 of the pen and colour tables is preset
 * to NONE, so id 0 means "none" to callers. The current AWT colour is cached to skip repeated
 * Graphics.setColor calls.
 */
package com.alvator.glint.g;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.glint.Image;
import com.alvator.glint.Pen;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GlintContext implements GraphicsCodes
{
  public final Graphics                  g;
  private final URLMap                   m_URLMap = new URLMap();
  private final List<Color>              m_Colors = new ArrayList<Color>();
  private final List<Font>               m_Fonts = new ArrayList<Font>();
  private final List<Image>              m_Images = new ArrayList<Image>();
  private final List<Pen>                m_Pens = new ArrayList<Pen>();
  private final List<String>             m_Strings = new ArrayList<String>();
  private final Stack<URLMap.URLStruct>  m_URLs = new Stack<URLMap.URLStruct>();
  private final Stack<Rectangle>         m_ClipRects = new Stack<Rectangle>();
  private URLMap.URLStruct               m_CurrentURL;
  private java.awt.Color                 m_CurrentColor;
  private boolean                        m_IsFontUnderlined;

  public GlintContext(Graphics g)
  {
    this.g = g;
    this.g.setColor(java.awt.Color.black);
    // Reserving slot 0 means the first addPen or addColor returns id 1, while the first font,
    // image or string gets id 0.
    m_Pens.add(Pen.NONE);
    m_Colors.add(Color.NONE);
  }
  
  public URLMap getURLMap()
  {
    return m_URLMap;
  }
  
  public IGlint.ColorId addColor(Color color)
  {
    // The id is the list size before the add, which is the index the new entry then occupies.
    IGlint.ColorId id = new IGlint.ColorId(m_Colors.size());
    m_Colors.add(color);
    return id;
  }
  
  public IGlint.FontId addFont(Font font)
  {
    IGlint.FontId id = new IGlint.FontId(m_Fonts.size());
    m_Fonts.add(font);
    return id;
  }
  
  public IGlint.ImageId addImage(Image image)
  {
    IGlint.ImageId id = new IGlint.ImageId(m_Images.size());
    m_Images.add(image);
    return id;
  }
  
  public IGlint.PenId addPen(Pen pen)
  {
    IGlint.PenId id = new IGlint.PenId(m_Pens.size());
    m_Pens.add(pen);
    return id;
  }
  
  /**
   * colorNo is used directly as a list index; 0 yields the AWT colour of Color.NONE.
   */
  public void setColor(short colorNo)
  {
    setColor(m_Colors.get(colorNo).getAWTColor());
  }
  
  public void setColor(java.awt.Color color)
  {
    // This is a reference comparison, so an equal but distinct Color object still reaches
    // g.setColor.
    if (m_CurrentColor != color)
    {
      m_CurrentColor = color;
      g.setColor(color);
    }
  }
  
  public void setFont(IGlint.FontId id)
  {
    Font font = m_Fonts.get(id.id);
    
    g.setFont(font.getAWTFont());
    // The underline flag is saved for drawText, which draws underlines by hand.
    m_IsFontUnderlined = font.isUnderlined();
  }
  
  public Font getFont(IGlint.FontId id)
  {
    return m_Fonts.get(id.id);
  }
  
  public Color getColor(IGlint.ColorId id)
  {
    return m_Colors.get(id.id);
  }
  
  public Image getImage(IGlint.ImageId id)
  {
    return m_Images.get(id.id);
  }
  
  public Pen getPen(IGlint.PenId id)
  {
    return m_Pens.get(id.id);
  }
  
  public boolean isFontUnderlined()
  {
    return m_IsFontUnderlined;
  }
  
  public boolean hasURL()
  {
    return m_CurrentURL != null;
  }
  
  /**
   * Nested links: the active entry is pushed, and the new one becomes current until resetURL.
   */
  public void setURL(String url, String title)
  {
    if (m_CurrentURL != null)
      m_URLs.push(m_CurrentURL);
    m_CurrentURL = new URLMap.URLStruct(url, title);
  }
  
  public void resetURL()
  {
    // resetURL stores the finished entry in the map and restores the outer one; after setURL(a),
    // setURL(b), resetURL, b is stored and a is current again.
    m_URLMap.addURLStruct(m_CurrentURL);
    if (m_URLs.size() > 0)
      m_CurrentURL = m_URLs.pop();
    else
      m_CurrentURL = null;
  }
  
  public void addURLShape(Shape shape)
  {
    // Shapes attach only to the innermost active link and are dropped when none is active.
    if (m_CurrentURL != null)
      m_CurrentURL.addShape(shape);
  }
  
  public void pushClip(Rectangle rect)
  {
    m_ClipRects.push(rect);
  }
  
  public Rectangle popClip()
  {
    // Stack.pop throws EmptyStackException when popClip has no matching pushClip.
    return m_ClipRects.pop();
  }
  
  public IGlint.StringId addString()
  {
    IGlint.StringId id = new IGlint.StringId(m_Strings.size());
    // A string slot is reserved with empty text and filled later through setString.
    m_Strings.add("");
    return id;
  }
  
  public void setString(IGlint.StringId id, String text)
  {
    m_Strings.set(id.id, text);
  }
  
  public String getString(IGlint.StringId id)
  {
    return m_Strings.get(id.id);
  }  
}
