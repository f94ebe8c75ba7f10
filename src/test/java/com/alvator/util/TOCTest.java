package com.alvator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;

import org.junit.Test;

public class TOCTest
{
    /** A bookmark tree survives write and read, with its page numbers taken from y / height. */
    @Test
    public void writeAndRead() throws Exception
    {
        TOC root = new TOC();
        TOC part = new TOC(root, "Part", 0, 100, 1000);
        new TOC(part, "Section", 2500, 100, 1000);
        new TOC(root, "Index", 4000, 100, 1000);
        assertSame(root, part.getParent());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        root.write(new DataOutputStream(bytes));
        TOC read = new TOC();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        Iterator<TOC> top = read.getChildIterator();
        TOC p = top.next();
        assertEquals("Part", p.toString());
        assertEquals(1, p.getPageNo());
        TOC s = p.getChildIterator().next();
        assertEquals("Section", s.getTitle());
        assertEquals(3, s.getPageNo());
        assertSame(p, s.getParent());
        assertEquals(5, top.next().getPageNo());
        assertFalse(top.hasNext());
        assertEquals(1, read.getPageNo());
    }
}
