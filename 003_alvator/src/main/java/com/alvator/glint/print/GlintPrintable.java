/*
 * Adapts a GLINT document, read through IEye, to Java 2D printing, so one object can serve a
 * printer job both as the page set and as the page renderer. Each page's size and orientation come
 * from that page's setup. To draw a page, the printer's Graphics2D is wrapped in a
 * GlintGraphics2D, and the document renders its resources and then the page into it.
 */
package com.alvator.glint.print;

import com.alvator.glint.EyeReader;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IEye;
import com.alvator.glint.g2d.GlintGraphics2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A Printable and Pageable implementation for a GLINT document page.
 */
public class GlintPrintable implements Printable, Pageable {

    private IEye m_Eye;

    public GlintPrintable(File source) throws IOException {
        InputStream input = new FileInputStream(source);
        try {
            // The file stream is closed here whether or not the reader constructor throws.
            m_Eye = new EyeReader(input);
        } finally {
            input.close();
        }
    }

    public GlintPrintable(InputStream source) throws IOException {
        // Unlike the File constructor, this one leaves the stream open, so closing it is the
        // caller's job.
        m_Eye = new EyeReader(source);
    }

    public GlintPrintable(IEye eye) {
        m_Eye = eye;
    }

    public int getNumberOfPages() {
        return (m_Eye == null) ? 0 : m_Eye.getPageCount();
    }

    public int print(Graphics graphics, PageFormat format, int index) {
        if (index < 0 || index >= m_Eye.getPageCount()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) graphics;
        // Printer page indexes start at 0 while IEye pages are numbered from 1, so index 0 draws
        // page 1.
        int pageNo = index + 1;
        GlintGraphics2D glintG2d = new GlintGraphics2D(g2d);
        m_Eye.getResources(glintG2d);
        m_Eye.getPage(pageNo, glintG2d);
        return PAGE_EXISTS;
    }

    public PageFormat getPageFormat(int index) {
        int pageNo = index + 1;
        IEye.PageSetup setup = m_Eye.getPageSetup(pageNo);
        Paper paper = new Paper();
        PageFormat format = new PageFormat();
        // Orientation 2 is landscape: the paper is laid out with width and height swapped
        if (setup.orientation == GraphicsCodes.ORIENTATION_LANDSCAPE) {
            // Setup sizes are divided by 20 to turn 1/1440-inch units into 1/72-inch points, so
            // 12240 becomes 612 points, or 8.5 inches.
            paper.setSize(setup.height / 20f, setup.width / 20f);
            paper.setImageableArea(0, 0, setup.height / 20f, setup.width / 20f);
            format.setOrientation(PageFormat.LANDSCAPE);
        } else {
            paper.setSize(setup.width / 20f, setup.height / 20f);
            paper.setImageableArea(0, 0, setup.width / 20f, setup.height / 20f);
            format.setOrientation(PageFormat.PORTRAIT);
        }
        format.setPaper(paper);
        return format;
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        if (pageIndex < 0 || pageIndex >= m_Eye.getPageCount()) {
            throw new IndexOutOfBoundsException();
        }
        // The same object serves every page, and print picks the page from the index it is given.
        return this;
    }
}
