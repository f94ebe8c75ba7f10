/*
 * Turns a mouse press followed by a nearby release into a hyperlink activation. mousePressed
 * records the point. mouseReleased checks that the release lies within range of it, scales the
 * point by 20 and looks it up in the URL map. On a hit it sends an ACTIVATED HyperlinkEvent to
 * each registered listener. A release with no recorded press is ignored.
 */
package com.alvator.glint.g2d;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

public class GLListener implements MouseListener, MouseMotionListener {

private URLMap m_URLMap;
private Point m_DownPt;
private final List<HyperlinkListener> m_Listeners = new ArrayList<HyperlinkListener>(); 

/**
 * Class constructor.
 */
public GLListener() {
	super();
}

public void setURLMap(final URLMap urlMap) {
	m_URLMap = urlMap;
}

public void addHyperlinkListener(final HyperlinkListener listener) {
	m_Listeners.add(listener);
}

public void removeHyperlinkListener(final HyperlinkListener listener) {
	m_Listeners.remove(listener);
}

public void mousePressed(final MouseEvent evt) {
	m_DownPt = evt.getPoint();
}

public void mouseReleased(final MouseEvent evt) {
	if ( m_DownPt != null ) {
		final Point pt = evt.getPoint();
		// Farther movement counts as a drag, so no link is followed.
		if ( withinRange(m_DownPt, pt) ) {
			try {
				processClick(pt);
			} catch (final MalformedURLException me) {
				Logger.getLogger(GLListener.class).warn("Link text is not a valid URL", me);
			}
		}
		// Clearing the press point means a later release without a new press does nothing.
		m_DownPt = null;
	}
}

public void mouseEntered(MouseEvent e) {
}

public void mouseExited(MouseEvent e) {
}

public void mouseClicked(final MouseEvent e) {
}

public void mouseMoved(final MouseEvent e) {
}

public void mouseDragged(final MouseEvent e) {
}

protected boolean withinRange(final Point pt1, final Point pt2) {
	// The test uses strict less-than on each axis. A press at (10,10) with a release at (14,14)
	// counts as a click, but a release at (15,10) does not.
	return Math.abs(pt1.x - pt2.x) < 5 && Math.abs(pt1.y - pt2.y) < 5;
}

protected void processClick(final Point pt) throws MalformedURLException {
	// Without a map set, clicks are ignored.
	if ( m_URLMap != null ) {
		// URL shapes are in zoomed 1/20 pt units, the mouse point in pixels.
		final URLMap.URLStruct urlStruct = m_URLMap.getURLStruct(new Point(pt.x * 20, pt.y * 20));
		if ( urlStruct != null ) {
			// new URL throws MalformedURLException for invalid link text. mouseReleased logs it,
			// and no event is sent.
			notifyClick(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, new URL(urlStruct.getURL()), urlStruct.getDescription()));
		}
	}
}

private void notifyClick(final HyperlinkEvent evt) {
	// Listeners are called in the order they were added, on the thread that delivered the mouse
	// event.
	for ( final HyperlinkListener listener : m_Listeners ) {
		listener.hyperlinkUpdate(evt);
	}
}

}
