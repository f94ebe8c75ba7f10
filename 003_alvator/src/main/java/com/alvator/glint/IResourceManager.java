/*
 * Defines drawing resources and reads them back: each define call returns a typed id, the get
 * calls take that id, and the count calls give how many of each kind are held.
 */
package com.alvator.glint;

import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.ImageId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.IGlint.StringId;

/**
 * Defines drawing resources and hands out their ids; ids follow the order of definition.
 */
public interface IResourceManager
{
    FontId defineFont(Font font);
    ColorId defineColor(Color color);
    ImageId defineImage(Image image);
    PenId definePen(Pen pen);
    /**
     * defineString takes no text; it reserves a slot whose text is given later through setString.
     */
    StringId defineString();
    void setString(StringId id, String s);

    Font getFont(FontId id);
    Color getColor(ColorId id);
    Image getImage(ImageId id);
    Pen getPen(PenId id);
    String getString(StringId id);

    int getFontCount();
    int getColorCount();
    int getImageCount();
    int getPenCount();
    int getStringCount();
}
