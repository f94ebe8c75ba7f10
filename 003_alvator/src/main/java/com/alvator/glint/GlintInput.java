/*
 * Replays a binary drawing stream onto an IGlint. read first finds or creates the target's State
 * and chooses which Ids table the stream's definitions go into. run then reads one opcode byte at
 * a time: bytes of 0x80 and above go to define, and the rest become IGlint draw calls. Each id in
 * the stream is resolved against the stream's own table, falling back to the shared table of
 * earlier resource streams. Operands are read in the order each case lists them, so those read
 * sequences are the stream format. Failures surface as unchecked GlintException.
 */
package com.alvator.glint;

import com.alvator.glint.IGlint.ColorId;
import com.alvator.glint.IGlint.FontId;
import com.alvator.glint.IGlint.Id;
import com.alvator.glint.IGlint.ImageId;
import com.alvator.glint.IGlint.PenId;
import com.alvator.glint.IGlint.StringId;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads what GlintOutput and ResourceManager write and replays it onto an IGlint. Resource records
 * are defined on the target, and the ids the stream uses are mapped to the ids the target returns.
 * A target keeps its mapping across calls: the shared resources it read stay in force for the
 * pages read after them, while resources defined inside a page (images of an eye written without
 * sharing, or everything in a single-page stream) count from 0 again for each page.
 */
public class GlintInput implements GraphicsCodes
{
    /**
     * WeakHashMap holds its keys weakly, so a target's State is dropped once nothing else
     * references the target; the map has no locking of its own, so every access goes through
     * synchronized(STATES).
     */
    private static final Map<IGlint, State> STATES = new WeakHashMap<IGlint, State>();

    /**
     * With page true the stream starts with the page header and its definitions go into a fresh
     * per-page table; with page false there is no header and its definitions go into the shared
     * table.
     */
    public static void read(InputStream is, boolean page, IGlint glint)
    {
        DataInputStream in = is instanceof DataInputStream ? (DataInputStream)is : new DataInputStream(is);
        State state;
        synchronized (STATES)
        {
            state = STATES.get(glint);
            if (state == null)
            {
                state = new State();
                STATES.put(glint, state);
            }
        }
        try
        {
            Ids ids;
            if (page)
            {
                // The header (marker, version, width, height, orientation) must come before any
                // opcode, and init receives the page size before any draw call.
                IEye.PageSetup setup = readHeader(in);
                glint.init(setup.width, setup.height, setup.orientation);
                // A new local table for each page makes page-level ids start again from 0, or from
                // 1 for colours and pens.
                ids = state.local = new Ids();
                state.afterPage = true;
            }
            else
            {
                // Consecutive resource streams add to one shared table, and the first resource
                // stream after a page starts a new one. For example, resources A, resources B,
                // page, resources C: A and B share a table, and C replaces it.
                if (state.afterPage || state.shared == null)
                    state.shared = new Ids();
                state.afterPage = false;
                ids = state.shared;
            }
            new GlintInput(in, glint, ids, state).run();
        }
        catch (IOException e)
        {
            // Only IOExceptions are wrapped here; a GlintException thrown for a bad marker or an
            // undefined id passes through unchanged.
            throw new GlintException("read", e);
        }
    }

    /**
     * Reads only the header of the bytes and ignores the rest; it throws GlintException when the
     * bytes do not start with the marker.
     */
    public static IEye.PageSetup getPageSetup(byte[] data)
    {
        try
        {
            return readHeader(new DataInputStream(new ByteArrayInputStream(data)));
        }
        catch (IOException e)
        {
            throw new GlintException("getPageSetup", e);
        }
    }

    private static IEye.PageSetup readHeader(DataInputStream in) throws IOException
    {
        // in.read() returns -1 at the end of the stream, which matches no marker byte, so a short
        // stream fails at its first missing byte.
        for (int i = 0; i < MARKER.length(); i++)
        {
            int c = in.read();
            if (c != MARKER.get(i))
                throw new GlintException("Not a glint page: bad marker at byte " + i);
        }
        byte[] version = new byte[VERSION.length()];
        in.readFully(version);
        // Only byte 2 of the version is compared: a stream is refused when that byte is greater
        // than the supported one, and any other bytes are accepted as they are.
        if (version[2] > VERSION.get(2))
            throw new GlintException("Unsupported version " + version[0] + version[1] + "." + version[2] + version[3]);
        int w = in.readInt();
        int h = in.readInt();
        return new IEye.PageSetup(w, h, in.readUnsignedByte());
    }

    /**
     * Stream ids in order of definition, with the target's id and the resource for each.
     */
    private static class Ids
    {
        /**
         * addFont appends to fonts and fontObjects together, and RES_COLOR does the same for
         * colors and colorObjects, so index i names the same resource in both lists of a pair.
         */
        final List<FontId> fonts = new ArrayList<FontId>();
        final List<Font> fontObjects = new ArrayList<Font>();
        final List<ColorId> colors = new ArrayList<ColorId>();
        final List<Color> colorObjects = new ArrayList<Color>();
        final List<PenId> pens = new ArrayList<PenId>();
        final List<ImageId> images = new ArrayList<ImageId>();
        final List<StringId> strings = new ArrayList<StringId>();

        /**
         * These placeholders give the first defined colour or pen stream id 1, which is why
         * lookups of those kinds use a base of 1.
         */
        Ids()
        {
            // id 0 of colours and pens is NONE, which is never written
            colors.add(new ColorId(0));
            colorObjects.add(Color.NONE);
            pens.add(new PenId(0));
        }
    }

    /**
     * Per-target state: shared is the table filled by resource streams, local is the current
     * page's table, and afterPage records whether a page has been read since the last resource
     * stream.
     */
    private static class State
    {
        Ids shared;
        Ids local;
        boolean afterPage;
    }

    private final DataInputStream m_In;
    private final IGlint m_Glint;
    private final Ids m_Ids;
    private final State m_State;

    private GlintInput(DataInputStream in, IGlint glint, Ids ids, State state)
    {
        m_In = in;
        m_Glint = glint;
        m_Ids = ids;
        m_State = state;
    }

    /**
     * Looks a stream id up in this stream's own definitions when it defined any of that kind (a
     * page's own images, a single-page stream), otherwise in the shared resources.
     */
    private <T extends Id> T lookup(List<T> own, List<T> shared, int base, short id)
    {
        // base is the number of placeholders. For example, a page that defines no colours has
        // colors of size 1 (not more than base 1), so its colour ids resolve in the shared table;
        // once it defines one colour, every colour id resolves in its own list only. Any id
        // outside the chosen list, negative ids included, throws.
        List<T> list = (own.size() > base || shared == null) ? own : shared;
        if (id < 0 || id >= list.size())
            throw new GlintException("Undefined resource id " + id);
        return list.get(id);
    }

    private Ids shared()
    {
        // While a resource stream is being read, m_Ids is the shared table itself, so this returns
        // null and lookups see only the stream's own definitions.
        return m_Ids == m_State.shared ? null : m_State.shared;
    }

    private FontId font() throws IOException
    {
        Ids s = shared();
        return lookup(m_Ids.fonts, s == null ? null : s.fonts, 0, m_In.readShort());
    }

    private Font fontObject(short id)
    {
        Ids s = shared();
        // Makes the same own-or-shared choice as lookup with base 0; it serves RES_DERIVED_FONT,
        // whose base font id is read from the stream.
        List<Font> list = (m_Ids.fontObjects.size() > 0 || s == null) ? m_Ids.fontObjects : s.fontObjects;
        return list.get(id);
    }

    private ColorId color() throws IOException
    {
        Ids s = shared();
        // Colour and pen ids use base 1 because of the NONE placeholder at index 0.
        return lookup(m_Ids.colors, s == null ? null : s.colors, 1, m_In.readShort());
    }

    private PenId pen() throws IOException
    {
        Ids s = shared();
        return lookup(m_Ids.pens, s == null ? null : s.pens, 1, m_In.readShort());
    }

    private ImageId image() throws IOException
    {
        Ids s = shared();
        return lookup(m_Ids.images, s == null ? null : s.images, 0, m_In.readShort());
    }

    private StringId string(short id)
    {
        Ids s = shared();
        // The id comes from RES_SET_STRING, not from the stream position, so it is passed in
        // instead of read here.
        return lookup(m_Ids.strings, s == null ? null : s.strings, 0, id);
    }

    private int i() throws IOException
    {
        return m_In.readInt();
    }

    /**
     * A character U+E000+id stands for string slot id; the slot may have another id in the target.
     */
    private String text() throws IOException
    {
        String s = m_In.readUTF();
        Ids shared = shared();
        List<StringId> slots = (m_Ids.strings.size() > 0 || shared == null) ? m_Ids.strings : shared.strings;
        // When no string slots are defined, the text passes through unchanged, private-use
        // characters included.
        if (slots.isEmpty())
            return s;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // Example: if stream slot 2 became target id 7, U+E002 is rewritten as U+E007.
            // Characters below U+E000 give a negative id, and those past the last slot are left
            // alone.
            int id = chars[i] - 0xE000;
            if (id >= 0 && id < slots.size())
                chars[i] = (char)(0xE000 + slots.get(id).id);
        }
        return new String(chars);
    }

    private int[][] points() throws IOException
    {
        // A count followed by that many interleaved x,y pairs, split into p[0] for the x values
        // and p[1] for the y values, as the polyline and polygon calls take them.
        int n = m_In.readInt();
        int[][] p = new int[2][n];
        for (int k = 0; k < n; k++)
        {
            p[0][k] = m_In.readInt();
            p[1][k] = m_In.readInt();
        }
        return p;
    }

    private void run() throws IOException
    {
        int op;
        // -1 marks the end of the stream and is the normal exit; an operand cut short makes
        // readInt or readShort throw an EOFException, which read wraps.
        while ((op = m_In.read()) >= 0)
        {
            if (op >= 0x80)
            {
                define(op);
                continue;
            }
            // op is below 0x80 here, so the cast to byte keeps its value for matching the
            // byte-valued codes.
            switch ((byte)op)
            {
            case HLINE:
            {
                PenId p = pen();
                // A horizontal line carries one y for both ends; VLINE likewise carries one x.
                int x1 = i(), y1 = i(), x2 = i();
                m_Glint.drawLine(p, x1, y1, x2, y1);
                break;
            }
            case VLINE:
            {
                PenId p = pen();
                int x1 = i(), y1 = i(), y2 = i();
                m_Glint.drawLine(p, x1, y1, x1, y2);
                break;
            }
            case LINE:
            {
                PenId p = pen();
                int x1 = i(), y1 = i(), x2 = i(), y2 = i();
                m_Glint.drawLine(p, x1, y1, x2, y2);
                break;
            }
            case POLYLINE:
            {
                PenId p = pen();
                int[][] pts = points();
                m_Glint.drawPolyline(p, pts[0], pts[1]);
                break;
            }
            case RECT:
            case CELL_RECT:
            case ROUND_RECT:
            case ROUND_CELL_RECT:
            case ELLIPSE:
            {
                // All five shapes start with pen, fill colour, x, y, w and h. The cell variants
                // then add an unsigned byte, and the round variants add the arc pair, which comes
                // before the byte in ROUND_CELL_RECT.
                PenId p = pen();
                ColorId f = color();
                int x = i(), y = i(), w = i(), h = i();
                if (op == RECT)
                    m_Glint.drawRect(p, f, x, y, w, h);
                else if (op == CELL_RECT)
                    m_Glint.drawCellRect(p, f, x, y, w, h, m_In.readUnsignedByte());
                else if (op == ELLIPSE)
                    m_Glint.drawEllipse(p, f, x, y, w, h);
                else
                {
                    int aw = i(), ah = i();
                    if (op == ROUND_RECT)
                        m_Glint.drawRoundRect(p, f, x, y, w, h, aw, ah);
                    else
                        m_Glint.drawRoundCellRect(p, f, x, y, w, h, aw, ah, m_In.readUnsignedByte());
                }
                break;
            }
            case POLYGON:
            {
                PenId p = pen();
                ColorId f = color();
                int[][] pts = points();
                m_Glint.drawPolygon(p, f, pts[0], pts[1]);
                break;
            }
            case IMAGE:
            {
                ImageId img = image();
                int x = i(), y = i();
                m_Glint.drawImage(img, x, y);
                break;
            }
            case SCALED_IMAGE:
            {
                ImageId img = image();
                int x = i(), y = i(), w = i(), h = i();
                m_Glint.drawScaledImage(img, x, y, w, h);
                break;
            }
            case SUB_IMAGE:
            {
                ImageId img = image();
                int x = i(), y = i(), a = i(), b = i(), c = i(), d = i();
                m_Glint.drawSubImage(img, x, y, a, b, c, d);
                break;
            }
            case SCALED_SUB_IMAGE:
            {
                ImageId img = image();
                int x = i(), y = i(), a = i(), b = i(), c = i(), d = i(), e = i(), f = i();
                m_Glint.drawScaledSubImage(img, x, y, a, b, c, d, e, f);
                break;
            }
            case OFFSET_ORIGIN:
            {
                int x = i(), y = i();
                m_Glint.offsetOrigin(x, y);
                break;
            }
            case SET_ORIGIN:
            {
                int x = i(), y = i();
                m_Glint.setOrigin(x, y);
                break;
            }
            case SET_URL_1:
                m_Glint.setURL(m_In.readUTF(), null);
                break;
            case SET_URL_2:
            {
                // The URL goes into a local first so the two strings are read in stream order.
                String url = m_In.readUTF();
                m_Glint.setURL(url, m_In.readUTF());
                break;
            }
            case RESET_URL:
                m_Glint.resetURL();
                break;
            case PUSH_CLIP:
            {
                int x = i(), y = i(), w = i(), h = i();
                m_Glint.pushClip(x, y, w, h);
                break;
            }
            case PUSH_ROUND_CLIP:
            {
                int x = i(), y = i(), w = i(), h = i(), aw = i(), ah = i();
                m_Glint.pushClip(x, y, w, h, aw, ah, m_In.readUnsignedByte());
                break;
            }
            case POP_CLIP:
                m_Glint.popClip();
                break;
            case LEFT_TEXT:
            case RIGHT_TEXT:
            case CENTER_TEXT:
            {
                FontId f = font();
                ColorId c = color();
                int x = i(), y = i();
                // The alignment is the code's offset from LEFT_TEXT added to TEXT_ALIGN_LEFT, so a
                // code two past LEFT_TEXT gives TEXT_ALIGN_LEFT + 2. Java evaluates arguments left
                // to right, so the text is read after x and y.
                m_Glint.drawText(f, c, x, y, op - LEFT_TEXT + TEXT_ALIGN_LEFT, text());
                break;
            }
            case ROTATED_LEFT_TEXT:
            case ROTATED_RIGHT_TEXT:
            case ROTATED_CENTER_TEXT:
            {
                FontId f = font();
                ColorId c = color();
                int x = i(), y = i(), a = i();
                // Uses the same offset mapping from ROTATED_LEFT_TEXT; the extra int a is read
                // between y and the text.
                m_Glint.drawRotatedText(f, c, x, y, op - ROTATED_LEFT_TEXT + TEXT_ALIGN_LEFT, a, text());
                break;
            }
            case JUSTIFIED_TEXT:
            {
                FontId f = font();
                ColorId c = color();
                int x = i(), y = i(), w = i();
                m_Glint.drawJustifiedText(f, c, x, y, w, text());
                break;
            }
            case ROTATED_JUSTIFIED_TEXT:
            {
                FontId f = font();
                ColorId c = color();
                int x = i(), y = i(), a = i(), w = i();
                m_Glint.drawRotatedJustifiedText(f, c, x, y, a, w, text());
                break;
            }
            case RTF_TEXT:
            {
                int x = i(), y = i(), w = i(), h = i();
                // The RTF string is passed as read, without the string-slot rewriting that text()
                // applies.
                m_Glint.drawRTF(x, y, w, h, m_In.readUTF());
                break;
            }
            default:
                // An unknown code stops the whole stream, and any calls already made on the target
                // stay in effect.
                throw new GlintException("Unknown glint code " + op);
            }
        }
    }

    /**
     * Each definition is appended to this stream's own table, so its stream id is its position in
     * that list.
     */
    private void define(int code) throws IOException
    {
        switch (code)
        {
        case RES_FONT:
        {
            String name = m_In.readUTF();
            int style = i(), size = i();
            addFont(Font.newInstance(name, style, size));
            break;
        }
        case RES_EMBEDDED_FONT:
        {
            String name = m_In.readUTF();
            int style = i(), size = i();
            // A length-prefixed byte block; readFully either fills the array or throws
            // EOFException.
            byte[] data = new byte[i()];
            m_In.readFully(data);
            addFont(Font.newInstance(name, data, style, size));
            break;
        }
        case RES_DERIVED_FONT:
        {
            // The base is a stream font id resolved through fontObject, so it may name a shared
            // font while this stream has defined no font of its own.
            short base = m_In.readShort();
            int style = i(), size = i();
            addFont(Font.newInstance(fontObject(base), style, size));
            break;
        }
        case RES_COLOR:
        {
            Color c = Color.newInstance(i());
            // The target's ColorId is kept for draw calls, and the Color object is kept so that
            // RES_PEN can build a pen from a colour id.
            m_Ids.colors.add(m_Glint.defineColor(c));
            m_Ids.colorObjects.add(c);
            break;
        }
        case RES_IMAGE_ARGB:
        {
            int w = i(), h = i();
            // A count of ARGB ints follows; setRGB reads w*h of them row by row, using a scan
            // width of w, from the top-left pixel.
            int[] argb = new int[i()];
            for (int k = 0; k < argb.length; k++)
                argb[k] = i();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, w, h, argb, 0, w);
            m_Ids.images.add(m_Glint.defineImage(Image.getInstance(img, null)));
            break;
        }
        case RES_IMAGE_BYTES:
        {
            byte[] data = new byte[i()];
            m_In.readFully(data);
            m_Ids.images.add(m_Glint.defineImage(Image.getInstance(data, null)));
            break;
        }
        case RES_PEN:
        {
            short colorId = m_In.readShort();
            int width = m_In.readShort();
            int style = m_In.readUnsignedByte();
            Ids s = shared();
            // Makes the same choice as lookup with base 1. Colour id 0 picks Color.NONE, and
            // Pen.newInstance turns that into Pen.NONE.
            List<Color> colors = (m_Ids.colorObjects.size() > 1 || s == null) ? m_Ids.colorObjects : s.colorObjects;
            m_Ids.pens.add(m_Glint.definePen(Pen.newInstance(colors.get(colorId), width, style)));
            break;
        }
        case RES_STRING:
            // Reserves a slot without text; the text is given afterwards by RES_SET_STRING.
            m_Ids.strings.add(m_Glint.defineString());
            break;
        case RES_SET_STRING:
        {
            short id = m_In.readShort();
            m_Glint.setString(string(id), m_In.readUTF());
            break;
        }
        default:
            throw new GlintException("Unknown glint resource code " + code);
        }
    }

    private void addFont(Font font)
    {
        // The target chooses the FontId; both lists are appended together so they stay
        // index-aligned.
        m_Ids.fonts.add(m_Glint.defineFont(font));
        m_Ids.fontObjects.add(font);
    }
}
