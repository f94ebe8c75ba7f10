/*
 * Records calls on a dynamic IGlint proxy as readable lines. Each of the five define methods
 * stores a description under the next id from that resource kind's counter and returns the id.
 * Every other void call is logged, with each id argument replaced by its stored description.
 * Methods returning int give 0 and other non-void ones give null, and neither kind is logged.
 * joined hands the tests the whole log as one string.
 */
package com.alvator.glint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An IGlint that records each call as text, with resource ids replaced by what they stand for.
 * Its ids are its own (fonts from 10, images from 20, colours from 30, pens from 40, strings from
 * 50; colour and pen 0 are NONE), so a reader that passed stream ids through unmapped shows up.
 */
public class RecordingGlint implements InvocationHandler
{
    public final List<String> calls = new ArrayList<String>();
    /**
     * The proxy sends every IGlint call, along with Object's equals, hashCode and toString, to
     * invoke.
     */
    public final IGlint glint = (IGlint)Proxy.newProxyInstance(IGlint.class.getClassLoader(), new Class<?>[] { IGlint.class }, this);
    /**
     * Keyed by id class so that an argument's own class finds its descriptions; each inner map
     * goes from id to description.
     */
    private final Map<Class<?>, Map<Integer, String>> m_Defined = new HashMap<Class<?>, Map<Integer, String>>();
    private final Map<Class<?>, Integer> m_Next = new HashMap<Class<?>, Integer>();

    public RecordingGlint()
    {
        start(IGlint.FontId.class, 10);
        start(IGlint.ImageId.class, 20);
        // Presetting 0 lets an id of 0 from a stream read as none without ever having been
        // defined.
        start(IGlint.ColorId.class, 30).put(0, "none");
        start(IGlint.PenId.class, 40).put(0, "none");
        start(IGlint.StringId.class, 50);
    }

    private Map<Integer, String> start(Class<?> kind, int first)
    {
        m_Next.put(kind, first);
        Map<Integer, String> map = new HashMap<Integer, String>();
        m_Defined.put(kind, map);
        return map;
    }

    private int define(Class<?> kind, String what)
    {
        // Ids are handed out in sequence from the start value, so the first font is 10 and the
        // second 11.
        int id = m_Next.get(kind);
        m_Next.put(kind, id + 1);
        m_Defined.get(kind).put(id, what);
        return id;
    }

    public String joined()
    {
        return String.join("\n", calls);
    }

    public Object invoke(Object proxy, Method m, Object[] a)
    {
        String n = m.getName();
        if (m.getDeclaringClass() == Object.class)
            return n.equals("equals") ? (Object)(proxy == a[0]) : n.equals("hashCode") ? (Object)System.identityHashCode(proxy) : "RecordingGlint";
        if (n.equals("defineFont"))
        {
            Font f = (Font)a[0];
            return new IGlint.FontId(define(IGlint.FontId.class, f.getName() + "/" + f.getStyle() + "/" + f.getSize()));
        }
        if (n.equals("defineColor"))
            return new IGlint.ColorId(define(IGlint.ColorId.class, color((Color)a[0])));
        if (n.equals("definePen"))
        {
            Pen p = (Pen)a[0];
            return new IGlint.PenId(define(IGlint.PenId.class, color(p.getColor()) + "/" + p.getWidth() + "/" + p.getStyle()));
        }
        if (n.equals("defineImage"))
        {
            Image i = (Image)a[0];
            return new IGlint.ImageId(define(IGlint.ImageId.class, i.getWidth() + "x" + i.getHeight()));
        }
        if (n.equals("defineString"))
            return new IGlint.StringId(define(IGlint.StringId.class, ""));
        // Only void calls reach the log; int results are 0 and every other result is null.
        if (m.getReturnType() == int.class)
            return 0;
        if (m.getReturnType() != void.class)
            return null;
        StringBuilder call = new StringBuilder(n).append('(');
        for (int k = 0; a != null && k < a.length; k++)
        {
            Object v = a[k];
            if (v instanceof IGlint.Id)
                v = m_Defined.get(v.getClass()).get((int)((IGlint.Id)v).id);
            else if (v instanceof int[])
                v = Arrays.toString((int[])v);
            call.append(k > 0 ? ", " : "").append(v);
        }
        calls.add(call.append(')').toString());
        return null;
    }

    private static String color(Color c)
    {
        // Color.NONE is compared by identity, and other colours print as the hex of getRGB, for
        // example ff0000ff for blue.
        return c == Color.NONE ? "none" : Integer.toHexString(c.getRGB());
    }
}
