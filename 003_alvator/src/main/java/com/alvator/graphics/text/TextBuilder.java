package com.alvator.graphics.text;

import com.alvator.graphics.TextAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An engine to build and render complex text.
 *
 */
public class TextBuilder
{
    private AttributedString m_String;
    private float m_Width;
    private float m_Height;
    private float m_FirstLineIndent;
    private boolean m_CanGrow;
    private TextAlignment m_Alignment;
    private float m_ActualHeight;
    private int m_NextCharIndex;
    private List<TextLine> m_Layouts;
    private float m_LineHeight;
    private static final BreakIterator BREAK_ITERATOR =
        BreakIterator.getLineInstance();
    private static final Stroke THIN_LINE = new BasicStroke(0.0f);
    private static final Color CONSTRUCTION = Color.lightGray;
    private Color m_ConstructionColor = CONSTRUCTION;

    public TextBuilder()
    {
        m_Alignment = TextAlignment.LEFT;
    }

    /**
     * Set the width and height of the text block.
     *
     * @param width The width
     * @param height The height
     */
    public void setDimension(float width, float height)
    {
        m_Width = width;
        m_Height = height;
        m_Layouts = null;
    }

    /**
     * Set whether this text block can grow. If true, the text block can grow
     * to fit any amount of text. If false, the text block cannot grow to fit
     * overflow text.
     *
     * @param canGrow If true, the text block can grow
     */
    public void setCanGrow(boolean canGrow)
    {
        m_CanGrow = canGrow;
        // Clearing the cached lines makes the next render rebuild them with the new setting.
        m_Layouts = null;
    }

    /**
     * Set the first line indent in point. A double value larger than zero 
     * means the first line begins after indent. A double value smaller than 
     * zero begins the paragraph much sooner (hanging indentation).
     *
     * @param firstLineIndent The first line indent in point. A double value 
     * larger than zero means the first line begins after indent. A double value 
     * smaller than zero begins the paragraph much sooner (hanging indentation).
     */
    public void setFirstLineIndent(float firstLineIndent)
    {
        m_FirstLineIndent = firstLineIndent;
        m_Layouts = null;
    }

    /**
     * Set the text into a plain string.
     *
     * @param text The text string
     * @param font The default font that this string uses
     */
    public void setText(String text, Font font)
    {
        m_String = new AttributedString(text);
        m_String.addAttribute(TextAttribute.FONT, font);
        m_Layouts = null;
    }

    /**
     * Set the text from an attributed string.
     *
     * @param text The attributed string
     */
    public void setText(AttributedString text)
    {
        m_String = text;
        m_Layouts = null;
    }

    /**
     * Set the color to paint the construction line.
     *
     * @param color The construction line color
     */
    public void setConstructionColor(Color color)
    {
        // Unlike the layout setters, this leaves the cached lines in place because colour does not
        // affect line breaking.
        m_ConstructionColor = color;
    }

    /**
     * Gets the constructed text block's height.
     *
     * @return The actual text block's height
     */
    public float getActualHeight()
    {
        return m_ActualHeight;
    }

    /**
     * Gets the index of the next character after the text block. This
     * index starts from zero.
     *
     * @return The index of the next character after the text block
     */
    public int getNextCharIndex()
    {
        return m_NextCharIndex;
    }

    /**
     * Gets the number of lines in the text block.
     *
     * @return The  number of lines in the text block
     */
    public int getLineCount()
    {
        if (m_Layouts == null)
        {
            return 0;
        }
        return m_Layouts.size();
    }

    /**
     * Sets the paragraph alignment.
     *
     * @param alignment The paragraph alignment
     */
    public void setAlignment(TextAlignment alignment)
    {
        // Lines only need rebuilding when justification is switched on or off, because only
        // JUSTIFY changes the layouts; the other alignments are applied at draw time.
        if (TextAlignment.JUSTIFY == m_Alignment)
        {
            m_Layouts = null;
        }
        m_Alignment = alignment;
        if (TextAlignment.JUSTIFY == m_Alignment)
        {
            m_Layouts = null;
        }
    }

    /**
     * Set the line height.
     *
     * @param height The line height
     */
    public void setLineHeight(float height)
    {
        // The stored line height is the argument divided by 20, so passing 240 gives a 12 point
        // advance per line; zero means the height comes from each layout's own metrics.
        m_LineHeight = height/20f;
        m_Layouts = null;
    }

    /**
     * Get a single line's attributed text.
     *
     * @param index The line index
     */
    public AttributedString getLine(int index)
    {
        // Throws if the layouts have not been built, because m_Layouts is then null.
        TextLine layout = m_Layouts.get(index);
        AttributedCharacterIterator aci = m_String.getIterator(null,
            layout.beginIndex, layout.endIndex);
        return new AttributedString(aci);
    }

    /**
     * Gets a text line from the text builder.
     *
     * @param index The text line index
     *
     * @return The text line
     */
    public TextLine getTextLine(int index)
    {
        return m_Layouts.get(index);
    }

    /**
     * Get attributed string of this text builder.
     *
     * @return The attributed string
     */
    public AttributedString getString()
    {
        return m_String;
    }

    /**
     * Renders the text block onto the given graphics context.
     *
     * @param g The graphics context
     * @param x The x location of the left edge of the block
     * @param y The y location of the top of the block
     * @param startIndex The start index in the given string
     * @param drawConstruction If true, draw a construction line along each
     * baseline
     */
    public void render(Graphics2D g, float x, float y, int startIndex, 
        boolean drawConstruction)
    {
        // Do not need to render anything if there is nothing to render
        if ((m_String == null) || (m_Width <= 0f) || (m_Height <= 0f))
        {
            return;
        }

        // Build the layouts, if necessary.
        float constructTop;
        if (m_Layouts == null)
        {
            // The layouts are cached and are not rebuilt when startIndex differs from the one used
            // to build them; a setter that clears m_Layouts, or a direct buildLayouts call, is
            // needed for that.
            buildLayouts(g.getFontRenderContext(), startIndex);
        }

        // The first line needs to be treated differently than the rest of the
        // lines.
        boolean firstLine = (startIndex == 0);

        // Render line by line
        float originY = y;
        Iterator<TextLine> itor = m_Layouts.iterator();
        while (itor.hasNext())
        {
            constructTop = originY;

            // First line indent if necessary
            float lineX = x;
            // This indent rule has to stay the same as the one in buildLayouts, or the drawn lines
            // would not match the widths they were broken to.
            if (m_Width > m_FirstLineIndent)
            {
                if ((firstLine == true) && (m_FirstLineIndent > 0))
                {
                    lineX += m_FirstLineIndent;
                }
                else if ((m_FirstLineIndent < 0) && (firstLine == false))
                {
                    // With a negative indent, every line after the first moves right by its
                    // magnitude, so the first line hangs to the left of them.
                    lineX -= m_FirstLineIndent;
                }
            }

            TextLine textLine = itor.next();
            TextLayout tl = textLine.layout;
            originY += textLine.layout.getAscent();

            // Draw construction line if necessary
            if (drawConstruction == true)
            {
                Line2D.Float p = new Line2D.Float(x, originY, x + m_Width,
                    originY);
                g.setStroke(THIN_LINE);
                g.setColor(m_ConstructionColor);
                g.draw(p);
            }

            g.setColor(Color.black);

            // Set the line start position
            if (m_Alignment == TextAlignment.RIGHT)
            {
                // Right and center alignment replace lineX, so the indent has no effect for those
                // alignments.
                lineX = x + m_Width - tl.getAdvance();
            }
            else if (m_Alignment == TextAlignment.CENTER)
            {
                lineX = x + (m_Width - tl.getAdvance())/2f;
            }

            // Flip the line start position for right-to-left text
            if (tl.isLeftToRight() == false)
            {
                // A right-to-left layout is mirrored within the block, so its start stays inside it.
                lineX = x + (x + m_Width - tl.getAdvance() - lineX);
            }

            // Render the line
            tl.draw(g, lineX, originY);

            // Increment to the next line
            if (m_LineHeight == 0f)
            {
                originY += tl.getDescent() + tl.getLeading();
            }
            else
            {
                // A fixed line height is measured from the top of the line, not from the baseline.
                originY = constructTop + m_LineHeight;
            }

            firstLine = false;
        }
    }

    /**
     * Build the layouts for the text.
     *
     * @param frc The font render context to be used to render the text.
     * @param startIndex The start index in the given string
     */
    public void buildLayouts(FontRenderContext frc, int startIndex)
    {
        // Do not need to render anything if there is nothing to render
        if ((m_String == null) || (m_Width <= 0f) || (m_Height <= 0f))
        {
            return;
        }

        // If no line fits, the next character index stays at startIndex.
        m_NextCharIndex = startIndex;

        // Build the text lines
        m_Layouts = new ArrayList<TextLine>();
        // Positions from the measurer are indexes into the whole string, not counts from
        // startIndex.
        int len = m_String.getIterator().getEndIndex();
        AttributedCharacterIterator aci = m_String.getIterator(null,
            startIndex, len);
        LineBreakMeasurer lbm = new LineBreakMeasurer(aci,
            (BreakIterator)BREAK_ITERATOR.clone(), frc);

        boolean firstLine = (startIndex == 0);
        m_ActualHeight = 0;
        while (lbm.getPosition() < len)
        {
            float lineWidth = m_Width;

            // Reduce the line width if the first line needs to be indented
            if (m_Width > m_FirstLineIndent)
            {
                if ((firstLine == true) && (m_FirstLineIndent > 0))
                {
                    // With width 200 and indent 20, the first line is broken at 180; with indent
                    // -20, each later line is broken at 180.
                    lineWidth -= m_FirstLineIndent;
                }
                else if ((m_FirstLineIndent < 0) && (firstLine == false))
                {
                    lineWidth += m_FirstLineIndent;
                }
            }

            TextLine textLine = new TextLine();
            textLine.beginIndex = lbm.getPosition();
            textLine.layout = lbm.nextLayout(lineWidth);
            if (m_Alignment == TextAlignment.JUSTIFY)
            {
                // Lines that end at the end of the text are left unjustified.
                if (lbm.getPosition() < len)
                {
                    // Justify, but last line is not justified
                    textLine.layout = textLine.layout.getJustifiedLayout(
                        lineWidth);
                }
            }
            textLine.endIndex = lbm.getPosition();
            TextLayout tl = textLine.layout;

            // Stop layouting lines if the text block cannot grow
            float height = tl.getAscent();
            // The fit test uses only the ascent of the new line, so the descent of the last line
            // may extend below m_Height. The first line can be dropped too, which leaves the list
            // empty.
            if ((m_CanGrow == false) && (m_ActualHeight + height > m_Height))
            {
                break;
            }

            // This is updated only for lines that are kept, so it marks where the next block
            // should continue.
            m_NextCharIndex = textLine.endIndex;

            if (m_LineHeight == 0)
            {
                m_ActualHeight += tl.getAscent() + tl.getDescent();
                m_ActualHeight += tl.getLeading();
            }
            else
            {
                m_ActualHeight += m_LineHeight;
            }
            m_Layouts.add(textLine);

            firstLine = false;
        }
    }
}
