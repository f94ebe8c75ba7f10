/*
 * Constants shared by the stream writer and its readers: header byte sequences, one-byte opcodes
 * grouped by value range by kind of record, resource codes, and style, alignment, side and
 * orientation values that appear as operands.
 */
package com.alvator.glint;

import com.alvator.util.ConstBytes;

public interface GraphicsCodes {

    /**
     * GlintOutput.init writes MARKER and then VERSION at the start of every stream.
     */
    ConstBytes MARKER = new ConstBytes(new byte[] { 69, 108, 120, 71 });
    ConstBytes VERSION = new ConstBytes(new byte[] { 0, 3, 0, 0 });
    ConstBytes BASE64 = new ConstBytes(new byte[] { 66, 97, 115, 101, 54, 52 });

    /**
     * Line records use the 0x0_ range.
     */
    byte HLINE = 0x01;
    byte VLINE = 0x02;
    byte LINE = 0x03;
    byte POLYLINE = 0x04;

    /**
     * Filled-shape records use the 0x1_ range. Each carries both a pen id and a fill id.
     */
    byte RECT = 0x10;
    byte CELL_RECT = 0x11;
    byte ROUND_RECT = 0x12;
    byte ELLIPSE = 0x13;
    byte POLYGON = 0x14;
    byte ROUND_CELL_RECT = 0x15;


    /**
     * Image records use the 0x5_ range and refer to images by resource id.
     */
    byte IMAGE = 0x50;
    byte SCALED_IMAGE = 0x51;
    byte SUB_IMAGE = 0x52;
    byte SCALED_SUB_IMAGE = 0x53;

    /**
     * State records in the 0x6_ range change the origin, link target and clip rather than drawing
     * anything.
     */
    byte OFFSET_ORIGIN = 0x60;
    byte SET_ORIGIN = 0x61;
    byte SET_URL_1 = 0x62;
    byte SET_URL_2 = 0x63;
    byte RESET_URL = 0x64;

    byte PUSH_CLIP = 0x65;
    byte POP_CLIP = 0x66;
    byte PUSH_ROUND_CLIP = 0x67;

    /**
     * Text records use the 0x7_ range. Alignment is encoded in the opcode rather than as an
     * operand.
     */
    byte LEFT_TEXT = 0x70;
    byte RIGHT_TEXT = 0x71;
    byte CENTER_TEXT = 0x72;
    byte ROTATED_LEFT_TEXT = 0x73;
    byte ROTATED_RIGHT_TEXT = 0x74;
    byte ROTATED_CENTER_TEXT = 0x75;
    byte JUSTIFIED_TEXT = 0x76;
    byte ROTATED_JUSTIFIED_TEXT = 0x77;
    byte RTF_TEXT = 0x78;

    /**
     * Declared as int, since 0x80 and above exceed the signed byte range without a cast.
     */
    int RES_FONT = 0x80;
    int RES_EMBEDDED_FONT = 0x81;
    int RES_DERIVED_FONT = 0x82;
    int RES_NAMED_FONT = 0x83;
    int RES_COLOR = 0x84;
    int RES_IMAGE_ARGB = 0x85;
    int RES_IMAGE_BYTES = 0x86;
    int RES_PEN = 0x87;
    int RES_STRING = 0x88;
    int RES_SET_STRING = 0x89;

    /**
     * Bit flags that can be combined, for example bold|italic = 3.
     */
    int FONT_STYLE_PLAIN = 0;
    int FONT_STYLE_BOLD = 1;
    int FONT_STYLE_ITALIC = 2;
    int FONT_STYLE_UNDERLINED = 4;

    /**
     * Sequential values rather than flags, so only one style applies at a time.
     */
    int PEN_STYLE_SOLID = 1;
    int PEN_STYLE_DASHED = 2;
    int PEN_STYLE_DOTTED = 3;
    int PEN_STYLE_DOTDASH = 4;
    int PEN_STYLE_DOTDOTDASH = 5;
    int PEN_STYLE_WAVE = 6;
    int PEN_STYLE_DOUBLE = 7;

    /**
     * Declared short to match the two-byte id fields written for pens and colours.
     */
    short PEN_NONE = 0;
    short COLOR_NONE = 0;

    /**
     * drawText and drawRotatedText match on exactly these three values.
     */
    int TEXT_ALIGN_LEFT = 1;
    int TEXT_ALIGN_RIGHT = 2;
    int TEXT_ALIGN_CENTER = 3;

    /**
     * Bit flags. RECT_SIDE_ALL is 1|2|4|8 = 15.
     */
    int RECT_SIDE_LEFT = 1;
    int RECT_SIDE_TOP = 2;
    int RECT_SIDE_RIGHT = 4;
    int RECT_SIDE_BOTTOM = 8;
    int RECT_SIDE_ALL = 15;

    /**
     * Neither value is 0, which GlintOutput.init treats as "not initialised".
     */
    int ORIENTATION_PORTRAIT = 1;
    int ORIENTATION_LANDSCAPE = 2;


}
