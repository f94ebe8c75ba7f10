/*
 * Turns a Java 2D text attribute key and its value into a short readable label such as "Weight
 * Bold" or "Font [Serif-BOLD-12]", and returns null for anything it does not recognise. The class
 * holds no state and both methods are static, so calls need no order; toACI is a placeholder whose
 * result callers cannot use.
 */
package com.alvator.graphics.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.font.TransformAttribute;
import java.text.AttributedCharacterIterator;

/**
 * 
 * Text utilities.
 *
 */
public class ACIUtil
{
    public ACIUtil()
    {
    }

    /**
     * Not implemented; always returns null.
     * 
     * @param s the string
     */
    public static AttributedCharacterIterator toACI(String s)
    {
        return null;
    }

    /**
     * Keys and enumerated values are matched by reference with ==, so a value must be the same
     * object as the TextAttribute constant; an equal but separately created Float or Boolean falls
     * through to null. A key that is known but has an unlisted value also ends in null, for
     * example STRIKETHROUGH with Boolean.FALSE.
     */
    public static String toString(AttributedCharacterIterator.Attribute k, 
                                  Object value)
    {
        if (k == TextAttribute.BACKGROUND)
        {
            // A background value that is not a Color skips the return and reaches the shared null
            // at the end.
            if (value instanceof Color)
            {
                Color c = (Color)value;
                // getRGB packs alpha into the top byte, so opaque colours print as negative
                // numbers; opaque red 0xFFFF0000 prints as "Background -65536".
                int rgb = c.getRGB();
                return "Background " + rgb;
            }
        }
        else if (k == TextAttribute.BIDI_EMBEDDING)
        {
            return "BidiEmbedding " + value;
        }
        else if (k == TextAttribute.FAMILY)
        {
            return "Family " + value;
        }
        else if (k == TextAttribute.FONT)
        {
            // The value is cast without a type check, so a non-Font value throws
            // ClassCastException and a null value throws NullPointerException at isPlain.
            Font f = (Font)value;
            String style = null;
            if (f.isPlain())
            {
                style = "-PLAIN-";
            }
            else
            {
                // The dashes wrap the style words so the size stays separated: bold alone gives
                // "-BOLD-", italic alone gives "-ITALIC-", and both give "-BOLDITALIC-", so a
                // 12-point bold Serif font prints "Font [Serif-BOLD-12]".
                style = (f.isBold()) ? "-BOLD" : "-";
                style += (f.isItalic()) ? "ITALIC" : "";
                style += "-";
            }

            return "Font [" + f.getName() + style + f.getSize() + "]";
        }
        else if (k == TextAttribute.FOREGROUND)
        {
            if (value instanceof Color)
            {
                Color c = (Color)value;
                int rgb = c.getRGB();
                return "Foreground " + rgb;
            }
        }
        else if (k == TextAttribute.JUSTIFICATION)
        {
            // Justification is a Float fraction, so the two named constants get words and any
            // other amount prints its number, for example 0.5 gives "Justification 0.5".
            if (value == TextAttribute.JUSTIFICATION_FULL)
            {
                return "Justification Full";
            }
            else if (value == TextAttribute.JUSTIFICATION_NONE)
            {
                return "Justification None";
            }
            else
            {
                return "Justification " + value;
            }
        }
        else if (k == TextAttribute.POSTURE)
        {
            if (value == TextAttribute.POSTURE_OBLIQUE)
            {
                return "Posture Oblique";
            }
            else if (value == TextAttribute.POSTURE_REGULAR)
            {
                return "Posture Regular";
            }
        }
        else if (k == TextAttribute.RUN_DIRECTION)
        {
            if (value == TextAttribute.RUN_DIRECTION_LTR)
            {
                return "RunDirection LTR";
            }
            else if (value == TextAttribute.RUN_DIRECTION_RTL)
            {
                return "RunDirection RTL";
            }
        }
        else if (k == TextAttribute.SIZE)
        {
            // Size, like family and bidi embedding, is printed through the value's own toString
            // with no type check, so a null value prints as "Size null".
            return "Size " + value;
        }
        else if (k == TextAttribute.STRIKETHROUGH)
        {
            if (value == TextAttribute.STRIKETHROUGH_ON)
            {
                return "Strikethrough On";
            }
        }
        else if (k == TextAttribute.SUPERSCRIPT)
        {
            if (value == TextAttribute.SUPERSCRIPT_SUB)
            {
                return "Superscript Sub";
            }
            else if (value == TextAttribute.SUPERSCRIPT_SUPER)
            {
                return "Superscript Super";
            }
        }
        else if (k == TextAttribute.SWAP_COLORS)
        {
            if (value == TextAttribute.SWAP_COLORS_ON)
            {
                return "SwapColors On";
            }
        }
        else if (k == TextAttribute.TRANSFORM)
        {
            // An identity transform is reported by name rather than as six matrix numbers; like
            // the font branch, a value of another type throws ClassCastException.
            TransformAttribute ta = (TransformAttribute)value;
            if (ta.isIdentity())
            {
                return "Transform Identity";
            }
            else
            {
                double[] m = new double[6];
                // With a six-slot array, getMatrix fills the entries in the order m00, m10, m01,
                // m11, m02, m12; a uniform scale by 2 prints "Transform
                // [2.0,0.0,0.0,2.0,0.0,0.0]".
                ta.getTransform().getMatrix(m);
                StringBuffer sb = new StringBuffer();
                sb.append("Transform [");
                for (int i = 0; i < m.length; i++)
                {
                    sb.append(m[i]);
                    // The comma goes only between entries, so the list has no trailing separator
                    // before the closing bracket.
                    if (i < m.length-1)
                    {
                        sb.append(",");
                    }
                }
                sb.append("]");

                return sb.toString();
            }
        }
        else if (k == TextAttribute.UNDERLINE)
        {
            if (value == TextAttribute.UNDERLINE_LOW_DASHED)
            {
                return "Underline LowDashed";
            }
            else if (value == TextAttribute.UNDERLINE_LOW_DOTTED)
            {
                return "Underline LowDotted";
            }
            else if (value == TextAttribute.UNDERLINE_LOW_GRAY)
            {
                return "Underline LowGray";
            }
            else if (value == TextAttribute.UNDERLINE_LOW_ONE_PIXEL)
            {
                return "Underline LowOnePixel";
            }
            else if (value == TextAttribute.UNDERLINE_LOW_TWO_PIXEL)
            {
                return "Underline LowTwoPixel";
            }
            else if (value == TextAttribute.UNDERLINE_ON)
            {
                return "Underline On";
            }
        }
        else if (k == TextAttribute.WEIGHT)
        {
            // Each named weight constant is checked in turn; a weight given as another Float
            // value, such as 1.75f, matches none and returns null.
            if (value == TextAttribute.WEIGHT_BOLD)
            {
                return "Weight Bold";
            }
            else if (value == TextAttribute.WEIGHT_DEMIBOLD)
            {
                return "Weight Demibold";
            }
            else if (value == TextAttribute.WEIGHT_DEMILIGHT)
            {
                return "Weight Demilight";
            }
            else if (value == TextAttribute.WEIGHT_EXTRA_LIGHT)
            {
                return "Weight ExtraLight";
            }
            else if (value == TextAttribute.WEIGHT_EXTRABOLD)
            {
                return "Weight Extrabold";
            }
            else if (value == TextAttribute.WEIGHT_HEAVY)
            {
                return "Weight Heavy";
            }
            else if (value == TextAttribute.WEIGHT_LIGHT)
            {
                return "Weight Light";
            }
            else if (value == TextAttribute.WEIGHT_MEDIUM)
            {
                return "Weight Medium";
            }
            else if (value == TextAttribute.WEIGHT_REGULAR)
            {
                return "Weight Regular";
            }
            else if (value == TextAttribute.WEIGHT_SEMIBOLD)
            {
                return "Weight Semibold";
            }
            else if (value == TextAttribute.WEIGHT_ULTRABOLD)
            {
                return "Weight Ultrabold";
            }
        }
        else if (k == TextAttribute.WIDTH)
        {
            if (value == TextAttribute.WIDTH_CONDENSED)
            {
                return "Width Condensed";
            }
            else if (value == TextAttribute.WIDTH_EXTENDED)
            {
                return "Width Extended";
            }
            else if (value == TextAttribute.WIDTH_REGULAR)
            {
                return "Width Regular";
            }
            else if (value == TextAttribute.WIDTH_SEMI_CONDENSED)
            {
                return "Width SemiCondensed";
            }
            else if (value == TextAttribute.WIDTH_SEMI_EXTENDED)
            {
                return "Width SemiExtended";
            }
        }
        // Reached by an unknown key, or by a known key whose branch matched no value, so callers
        // must be ready for null.
        return null;
    }
}
