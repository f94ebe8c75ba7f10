/*
 * Opens a 400 by 300 demo frame holding three nested ElxSplitPane instances whose leaves are plain
 * painted fillers, built by splitPane and added once in the constructor.
 */
package com.alvator.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * <p>TestSplitPane class.</p>
 */
public class TestSplitPane {

    private JFrame m_Frame = new JFrame("TestSplitPane");

    /**
     * <p>main.</p>
     *
     * @param args an array of {@link java.lang.String} objects.
     */
    public static void main(String[] args) {
        new TestSplitPane();
    }

    /**
     * <p>Constructor for TestSplitPane.</p>
     */
    public TestSplitPane() {
        m_Frame.setBounds(50, 50, 400, 300);
        m_Frame.getContentPane().add(splitPane());
        m_Frame.setVisible(true);
    }

    /**
     * <p>splitPane.</p>
     *
     * @return a {@link javax.swing.JSplitPane} object.
     */
    protected JSplitPane splitPane() {
        // Built inside out: horz becomes the lower half of vert, and vert the right side of ret,
        // giving one filler on the left, one above and two side by side below.
        JSplitPane horz = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT, new Filler(), new Filler());
        JSplitPane vert = new ElxSplitPane(JSplitPane.VERTICAL_SPLIT, new Filler(), horz);
        JSplitPane ret = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT, new Filler(), vert);

        // 200 pixels of the 400-pixel frame width puts the outer divider near the middle.
        ret.setDividerLocation(200);

        return ret;
    }

    private static class Filler extends JComponent {

        public Filler() {
            super();
        }

        @Override
        public void paintComponent(Graphics g) {
            Dimension sz = getSize();
            g.setColor(SystemColor.control);
            g.fillRect(0, 0, sz.width, sz.height);
        }
    }
}
