/*
 * Shows a busy indicator that steps through eight frame images. updateThrobber moves to the next
 * frame, wrapping after the last, but only once 400 ms have passed since the previous repaint
 * finished. It then runs the shared Repaint on the Swing thread via invokeAndWait, which draws
 * straight onto getGraphics and records the time in m_LastUpdate. Endless throbbing is handed to
 * an InfiniteThrobber made on the first start. The component's size is fixed at the first frame's
 * size.
 */
package com.alvator.ui;

import com.alvator.arch.IThrobber;
import com.alvator.i18n.Bundle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class Throbber extends JComponent implements IThrobber {

    private static final String BASE = "com/alvator/icons/throbber/";

    private Image[] m_Images;
    private Dimension m_Size;
    private int m_Current;

    /**
     * <p>Constructor for Throbber.</p>
     */
    public Throbber() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        m_Images = new Image[8];
        m_Images[0] = ImageManager.getImageResource(BASE + "Throbber1.png");
        m_Images[1] = ImageManager.getImageResource(BASE + "Throbber2.png");
        m_Images[2] = ImageManager.getImageResource(BASE + "Throbber3.png");
        m_Images[3] = ImageManager.getImageResource(BASE + "Throbber4.png");
        m_Images[4] = ImageManager.getImageResource(BASE + "Throbber5.png");
        m_Images[5] = ImageManager.getImageResource(BASE + "Throbber6.png");
        m_Images[6] = ImageManager.getImageResource(BASE + "Throbber7.png");
        m_Images[7] = ImageManager.getImageResource(BASE + "Throbber8.png");

        // With the first frame missing the size is 0 by 0, so the throbber takes no space in a
        // layout.
        if (m_Images[0] != null) {
            m_Size = new Dimension(m_Images[0].getWidth(null), m_Images[0].getHeight(null));
        } else {
            m_Size = new Dimension(0, 0);
        }

        setToolTipText(getString("Application.ProgressIndicator"));
    }

    /** {@inheritDoc} */
    @Override
    public void updateThrobber() {
        long now = System.currentTimeMillis();
        // Throttle: with m_LastUpdate at 1000, any call before 1400 returns without changing the
        // frame.
        if (now < m_LastUpdate + 400) {
            return;
        }

        m_Current++;
        if (m_Current == m_Images.length) {
            m_Current = 0;
        }

        SwingUtil.invokeAndWait(m_Repaint);
    }

    /** {@inheritDoc} */
    @Override
    public void resetThrobber() {
        // Set to the last index so the following update wraps to frame 0; if that update is
        // throttled the last frame stays selected.
        m_Current = m_Images.length - 1;
        updateThrobber();
    }

    /** {@inheritDoc} */
    @Override
    public void startInfiniteThrob() {
        if (m_InfiniteThrobber == null) {
            m_InfiniteThrobber = new InfiniteThrobber(this);
        }
        m_InfiniteThrobber.addThrob();
    }

    /** {@inheritDoc} */
    @Override
    public void stopInfiniteThrob() {
        // startInfiniteThrob must come first; the assert only checks this when assertions are
        // enabled.
        assert (m_InfiniteThrobber != null);
        m_InfiniteThrobber.removeThrob();
    }

    /**
     * <p>paint.</p>
     *
     * @param g a {@link java.awt.Graphics} object.
     */
    @Override
    public void paint(Graphics g) {
        int current = m_Current % m_Images.length;
        if (m_Images[current] != null) {
            g.drawImage(m_Images[current], 0, 0, null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getPreferredSize() {
        return m_Size;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getMinimumSize() {
        return m_Size;
    }

    /** {@inheritDoc} */
    @Override
    public Dimension getMaximumSize() {
        return m_Size;
    }

    private static String getString(String name) {
        return Bundle.ARCH.getString(name);
    }

    private class Repaint implements Runnable {
        @Override
        public void run() {
            // getGraphics gives null while the component is not displayable; the time is still
            // recorded, so throttling continues.
            Graphics g = getGraphics();
            if (g != null) {
                paint(g);
                g.dispose();
            }

            m_LastUpdate = System.currentTimeMillis();
        }
    }

    private Repaint m_Repaint = new Repaint();
    private InfiniteThrobber m_InfiniteThrobber;
    // Keep track of last update time in milliseconds
    volatile long m_LastUpdate;
}
