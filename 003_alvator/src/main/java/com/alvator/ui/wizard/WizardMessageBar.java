/*
 * Paints the wizard header: a white background, an optional icon centered vertically against the
 * right edge, and the title, message and error at fixed positions on the left, clipped so text
 * stops before the icon. It only holds state; the setters do not repaint, so callers must repaint
 * afterwards, as WizardDialog.updateMessage does.
 */
package com.alvator.ui.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.JComponent;

public class WizardMessageBar extends JComponent {

    private String m_Title;
    private String m_Message;
    private String m_Error;
    private Icon m_Icon;

    @Override
    public Dimension getPreferredSize() {
        // The fixed 80 pixel height fits the three text rows at baselines 30, 50 and 70.
        return new Dimension(200, 80);
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum equals preferred so layouts cannot shrink the bar.
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Dimension size = getSize();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        // x is the width left for the text, to the left of the icon
        int x = size.width;
        if (m_Icon != null) {
            // Example: width 500 and a 48 pixel icon put the icon at x 452 and clip text to
            // 0..447.
            int iconX = size.width - m_Icon.getIconWidth();
            int y;
            y = (size.height - m_Icon.getIconHeight()) / 2;
            m_Icon.paintIcon(this, g, iconX, y);
            x -= m_Icon.getIconWidth();
        }

        Shape originalClip = g.getClip();
        // clipRect intersects with the existing clip; the original is restored at the end so later
        // painting with the same Graphics is not cut.
        g.clipRect(0, 0, x - 5, size.height);
        g.setColor(Color.BLACK);
        if (m_Title != null) {
            g.setFont(WizardDialog.TITLE_FONT);
            g.drawString(m_Title, 10, 30);
        }

        if (m_Message != null) {
            g.setFont(WizardDialog.MESSAGE_FONT);
            g.drawString(m_Message, 20, 50);
        }

        if (m_Error != null) {
            // Errors get a red dot outlined in black at 20,60, and the text starts at 33, just
            // past the 8 pixel dot.
            g.setColor(Color.red);
            g.fillOval(20, 60, 8, 8);
            g.setColor(Color.black);
            g.drawOval(20, 60, 8, 8);
            g.setFont(WizardDialog.MESSAGE_FONT);
            g.drawString(m_Error, 33, 70);
        }
        g.setClip(originalClip);
    }

    public Icon getIcon() {
        return m_Icon;
    }

    public void setIcon(Icon icon) {
        m_Icon = icon;
    }

    public String getMessage() {
        return m_Message;
    }

    public void setMessage(String message) {
        m_Message = message;
    }

    public String getError() {
        return m_Error;
    }

    public void setError(String error) {
        m_Error = error;
    }

    public String getTitle() {
        return m_Title;
    }

    public void setTitle(String title) {
        m_Title = title;
    }

}
