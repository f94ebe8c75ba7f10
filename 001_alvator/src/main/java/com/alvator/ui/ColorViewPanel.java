/*
 * Pairs a color button with a ColorView swatch. Pressing the button opens a color chooser seeded
 * with the current color. A chosen color is shown in the swatch and reported to the registered
 * ChangeListeners. setColor updates the swatch without notifying listeners, so only a choice made
 * in the dialog produces change events.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class
ColorViewPanel
    extends JPanel
    implements ActionListener
{

    public
    ColorViewPanel()
    {
        // A null name leaves the component name unset.
        this(null);
    }

    public
    ColorViewPanel(final String name)
    {
        if (name != null)
        {
            setName(name);
        }
        setLayout(new BorderLayout());
        m_Button = new JButton(StandardIcons.COLOR);
        m_Button.setMargin(new Insets(0,0,0,0));
        m_Button.addActionListener(this);
        // The swatch starts out transparent, so it shows only the checkerboard until a color is
        // set.
        m_View = new ColorView(StandardColor.TRANSPARENT);
        add(m_Button, BorderLayout.WEST);
        add(m_View, BorderLayout.CENTER);
        // The default dialog title comes from the bundle. setDialogTitle replaces it, and the new
        // title applies the next time the button is pressed.
        m_Title = Bundle.ARCH.getString("ColorViewPanel.DialogTitle");
    }

    public void
    setDialogTitle(final String title)
    {
        m_Title = title;
    }

    public void
    setColor(final Color c)
    {
        m_View.setColor(c);
    }

    public Color
    getColor()
    {
        return m_View.getColor();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void
    actionPerformed(final ActionEvent ev)
    {
        // The dialog opens with the swatch's current color preselected.
        final Color c = JColorChooserEx.showDialog(this, m_Title, m_View.getColor());
        // A null result leaves the swatch unchanged and notifies nobody.
        if (c != null)
        {
            m_View.setColor(c);
            // One event, whose source is this panel, is shared by all listeners.
            final ChangeEvent chev = new ChangeEvent(this);
            for(final ChangeListener cl : m_Listeners)
            {
                cl.stateChanged(chev);
            }
        }

    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void
    setEnabled(final boolean enabled)
    {
	super.setEnabled(enabled);
	// The button is disabled together with the panel, so the chooser can't be opened while the
	// panel is disabled.
	m_Button.setEnabled(enabled);
    }

    public void
    addChangeListener(final ChangeListener cl)
    {
        m_Listeners.add(cl);
    }

    public void
    removeChangeListener(final ChangeListener cl)
    {
        m_Listeners.remove(cl);
    }

    private final JButton m_Button;
    private final ColorView m_View;
    private String m_Title;

    /**
     * Listeners are called in the order they were added. The same listener added twice is called
     * twice, and remove takes out only one entry.
     */
    private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}

/* end of ColorViewPanel.java */
