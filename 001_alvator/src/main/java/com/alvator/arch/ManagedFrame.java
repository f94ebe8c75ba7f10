/*
 * Swing frame whose window data is loaded through the IUser service from Elixir when it becomes
 * displayable, and saved when closing is requested. The data is keyed by the name given at
 * construction.
 */
package com.alvator.arch;

import java.awt.AWTEvent;
import java.awt.HeadlessException;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class ManagedFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    //Constructor
    public ManagedFrame(String name) throws HeadlessException {
        m_Name = name;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    //Constructor
    public ManagedFrame(String name, String title) throws HeadlessException {
        super(title);
        m_Name = name;
    }

    //addNotify
    @Override
    public void addNotify() {
        // Loading comes after super.addNotify so the native peer exists before the stored data is
        // applied.
        super.addNotify();

        IUser user = Elixir.get(IUser.class);
        user.loadFrameData(m_Name, this);
    }

    //processWindowEvent
    @Override
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            IUser user = Elixir.get(IUser.class);
            user.saveFrameData(m_Name, this);
        }
        super.processWindowEvent(e);
    }

    //data
    protected String m_Name;
}
