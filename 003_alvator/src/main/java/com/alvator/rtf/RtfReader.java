package com.alvator.rtf;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Parses RTF text (read as UTF-8) into a tree of groups, control words and text. Escaped
 * characters (\\ \{ \} \~ \'hh \\uN) become text; \* becomes a destination token.
 */
public class RtfReader
{
    private static final Charset ANSI = Charset.forName("windows-1252");

    private final RtfGroup m_Root = new RtfGroup(null);

    public RtfReader(InputStream in) throws IOException
    {
        // The pushback room lets the lexer look one character ahead after a backslash and give
        // back the character that ends a control word.
        PushbackReader r = new PushbackReader(new InputStreamReader(in, StandardCharsets.UTF_8), 2);
        RtfGroup group = m_Root;
        StringBuilder text = new StringBuilder();
        int skip = 0;
        int c;
        while ((c = r.read()) >= 0)
        {
            // Line breaks are dropped and never become text.
            if (c == '\r' || c == '\n')
                continue;
            // Only a \' form is dropped whole here. Any other character after the backslash is
            // given back, and the reset below then ends the skip.
            if (skip > 0 && c == '\\')
            {
                // the replacement character after \\uN, written as \'hh
                int n = r.read();
                if (n == '\'')
                {
                    r.read();
                    r.read();
                    skip--;
                    continue;
                }
                if (n >= 0)
                    r.unread(n);
            }
            if (skip > 0 && c != '\\' && c != '{' && c != '}')
            {
                // the replacement character after \\uN
                skip--;
                continue;
            }
            // Any character that reaches this point, such as a brace or a backslash starting a
            // control word, ends the skip.
            skip = 0;
            if (c == '\\' && isSymbol(r))
            {
                // symbol maps \~ to a no-break space and \_ to a hyphen. It returns -1 for \-,
                // which adds nothing.
                c = symbol(r.read());
                if (c >= 0)
                    text.append((char)c);
                continue;
            }
            if (c == '{' || c == '}')
            {
                flush(group, text);
                if (c == '{')
                {
                    RtfGroup child = new RtfGroup(group);
                    group.add(child);
                    group = child;
                }
                else if (group.getParent() != null)
                    group = group.getParent();
                continue;
            }
            if (c != '\\')
            {
                text.append((char)c);
                continue;
            }
            c = r.read();
            if (c == '\'')
            {
                // The two characters are parsed as hex; parseInt throws NumberFormatException when
                // they are not.
                char[] hex = { (char)r.read(), (char)r.read() };
                text.append(new String(new byte[] { (byte)Integer.parseInt(new String(hex), 16) }, ANSI));
                continue;
            }
            if (c == '*')
            {
                flush(group, text);
                group.add(new RtfNode(new RtfToken(RtfToken.DESTINATION, "*", null), group));
                continue;
            }
            // Any other non-letter after a backslash gives a control word with an empty name, and
            // that character is then read again as text.
            StringBuilder name = new StringBuilder();
            while (Character.isLetter(c))
            {
                name.append((char)c);
                c = r.read();
            }
            StringBuilder param = new StringBuilder();
            // A parameter is an optional minus sign followed by digits, so \fs24 gives name fs and
            // data 24.
            if (c == '-' || Character.isDigit(c))
            {
                do
                {
                    param.append((char)c);
                    c = r.read();
                }
                while (Character.isDigit(c));
            }
            // One space after a control word is its delimiter and is consumed; any other character
            // is pushed back.
            if (c != ' ' && c >= 0)
                r.unread(c);
            String data = param.length() > 0 ? param.toString() : null;
            if ("u".equals(name.toString()) && data != null)
            {
                text.append((char)Integer.parseInt(data));
                skip = 1;
                continue;
            }
            flush(group, text);
            group.add(new RtfNode(new RtfToken(RtfToken.CONTROL_WORD, name.toString(), data), group));
        }
        // Text after the last brace or control word is kept too.
        flush(group, text);
    }

    public RtfGroup getTreeRoot()
    {
        return m_Root;
    }

    /**
     * True when the backslash just read starts an escaped character rather than a control word.
     */
    private static boolean isSymbol(PushbackReader r) throws IOException
    {
        int c = r.read();
        if (c >= 0)
            r.unread(c);
        return c == '\\' || c == '{' || c == '}' || c == '~' || c == '-' || c == '_';
    }

    private static int symbol(int c)
    {
        if (c == '~')
            return '\u00A0';
        if (c == '-')
            return -1;
        if (c == '_')
            return '-';
        return c;
    }

    private static void flush(RtfGroup group, StringBuilder text)
    {
        if (text.length() > 0)
        {
            group.add(new RtfNode(new RtfToken(RtfToken.TEXT, null, text.toString()), group));
            text.setLength(0);
        }
    }
}
