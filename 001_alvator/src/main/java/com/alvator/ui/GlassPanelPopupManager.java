package com.alvator.ui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Transparent overlay that takes all mouse input, hands popup triggers to a listener and forwards
 * every other event to the deepest component under the pointer in the receiver.
 */
public class GlassPanelPopupManager extends JPanel
{
    
    private Component m_Receiver;
    private PopupListener m_Listener;
    private Component m_DownComponent;
    
    public GlassPanelPopupManager(Component receiver, PopupListener pl)
    {
	//enable mouse and mouse motion events
	m_Receiver = receiver;
	// Events must be enabled explicitly because no listeners are added; without this the process
	// methods below are never called.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	m_Listener = pl;
    }

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
	// Popup triggers are not forwarded, so the component underneath never sees them.
	if (e.isPopupTrigger())
	{
	    m_Listener.doPopup(e);
	    if (e.getID() == MouseEvent.MOUSE_RELEASED)
		m_DownComponent = null;
	}
	else
	{
	    //forward event to receiver
	    dispatch(e);
	}
    }
    
    @Override
    protected void processMouseMotionEvent(MouseEvent e)
    {
	//forward event to receiver
	dispatch(e);
    }

    /**
     * Painting nothing keeps the overlay invisible over the receiver.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
	//do nothing
    }

    private void dispatch(MouseEvent e)
    {
	//find component at current mouse position
	Component c = null;

	//if a mouse button is pressed, find current
	//source component, and use it for all subsequent
	//events until release
	if (e.getID() == MouseEvent.MOUSE_PRESSED)
	    m_DownComponent = SwingUtilities.getDeepestComponentAt(m_Receiver, e.getX(), e.getY());
	// While a button is held, the pressed component keeps getting events even if the pointer
	// leaves it, so drags and releases reach the same target.
	if (m_DownComponent != null)
	    c = m_DownComponent;
	else
	    c = SwingUtilities.getDeepestComponentAt(m_Receiver, e.getX(), e.getY());
	
	if (c != null)
	{
	    //transform mouse event to be relative
	    //to the target component
	    MouseEvent mouseEvent = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, c);
	    // The overlay covers the receiver, so it takes on the target's cursor or the user would
	    // only see the overlay's.
	    setCursor(c.getCursor());

	    //forward to component at current mouse position
	    c.dispatchEvent(mouseEvent);
	}
	// Cleared after dispatch so the release itself still goes to the pressed component.
	if (e.getID() == MouseEvent.MOUSE_RELEASED)
	    m_DownComponent = null;
    }
    
    public interface PopupListener
    {
	public void doPopup(MouseEvent e);
    }
}
