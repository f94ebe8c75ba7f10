/*
 * Builds a Swing tool bar that drives a viewer canvas with a zoom combo box, a page navigation
 * panel, and open and print buttons, each created only when its flag is set in the constructor's
 * bit mask. setViewer attaches the canvas and enables controls according to what it supports. The
 * open methods load content into the canvas, then refresh navigation, reapply the selected zoom,
 * update the canvas and reset the print button. The Navigator inner class lets the navigation
 * panel page through the current canvas.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.GlintException;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.PrintHandler;
import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.Printable;
import com.alvator.report2.print.PrinterUtil;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;
import com.alvator.ui.images.Icons;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * Swing Viewer toolbar.
 */
public class ViewerToolBar extends JToolBar implements Serializable, ActionListener
{
	/**
	 * Parallel to ZOOM_VALUES: the selected combo index picks the percent, so index 2 gives 100.
	 */
	private static final String ZOOM_LABELS[] = {"50%", "75%", "100%", "150%", "200%", "300%", "400%", "800%", "1000%", "2000%"};
	private static final int ZOOM_VALUES[] = {50, 75, 100, 150, 200, 300, 400, 800, 1000, 2000};

	/**
	 * Button for opening documents.
	 */
	public static final int OPEN = 1;

	/**
	 * Button for printing.
	 */
	public static final int PRINT = 2;

	/**
	 * Percentage zoom.
	 */
	public static final int ZOOM = 4;

	/**
	 * Page navigation.
	 */
	public static final int NAVIGATE = 8;

	/**
	 * Button for saving documents.
	 */
	public static final int SAVE = 16;
	
	private IViewerCanvas m_Bean;
	private JComboBox m_Zoom;
	private JButton m_Open;
	private JButton m_Print;
	private JNavigationPanel m_NavPanel;
	private FileFilter m_FileFilter;

	public ViewerToolBar() {
		// The default mask combines every flag, 1|4|2|8|16 = 31.
		this(OPEN|ZOOM|PRINT|NAVIGATE|SAVE);
	}

	public ViewerToolBar(int tools) 
	{
		setFloatable(false);
		setRollover(true);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		String open = "Open";
		String print = "Print";
		if (I18N.VIEWER != null) 
		{
			open = I18N.VIEWER.getString("ViewerToolBar.Open");
			print = I18N.VIEWER.getString("ViewerToolBar.Print");
		}
		// Each tool is tested with a bitwise AND, so ViewerToolBar(ZOOM|PRINT), mask 6, builds
		// only the combo box and the print button.
		if ((tools & ViewerToolBar.ZOOM) != 0) 
		{
			m_Zoom = new JComboBox<>(ZOOM_LABELS);
			m_Zoom.setBorder(null);
			// Starts at 100% and disabled; setViewer enables it only for a Zoomable canvas.
			m_Zoom.setSelectedIndex(2);
			m_Zoom.setEnabled(false);
			m_Zoom.addItemListener(new ItemListener() 
			{
				public void itemStateChanged(ItemEvent e) {
					setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				}
			});
			add(m_Zoom);
		}
		if ((tools & ViewerToolBar.NAVIGATE) != 0) 
		{
			m_NavPanel = new JNavigationPanel(new Navigator());
			m_NavPanel.setBorder(null);
			add(m_NavPanel);
		}
		if ((tools & ViewerToolBar.OPEN) != 0) 
		{
			m_Open = new JButton(Icons.OPEN);
			m_Open.setActionCommand("Open");
			m_Open.setToolTipText(open);
			// Stays disabled until setViewer receives a non-null canvas.
			m_Open.setEnabled(false);
			m_Open.addActionListener(this);
			add(m_Open);
		}
		if ((tools & ViewerToolBar.PRINT) != 0) 
		{
			m_Print = new JButton(Icons.PRINT);
			m_Print.setActionCommand("Print");
			m_Print.setToolTipText(print);
			m_Print.addActionListener(this);
			add(m_Print);
		}
	}

	/**
	 * Sets the file filter.
	 * @param ff The file filter.
	 */
	public void setFileFilter(FileFilter ff) {
		m_FileFilter = ff;
	}

	/**
	 * Action event callback.
	 * @param ae The action event.
	 */
	public void actionPerformed(ActionEvent ae) 
	{
		// Dispatches on the action command set in the constructor rather than on the source
		// button.
		if (ae.getActionCommand().equals("Open")) 
		{
			JFileChooser fc = new JFileChooser();
			if (m_FileFilter != null)
				fc.setFileFilter(m_FileFilter);
			if (fc.showOpenDialog(getFrame()) == JFileChooser.APPROVE_OPTION)
				open(fc.getSelectedFile());
		} 
		else if (ae.getActionCommand().equals("Print")) 
		{
			// Printable canvases go through the shared printer with empty properties, and
			// PrintHandler canvases print themselves; any other canvas does nothing.
			if (m_Bean instanceof Printable)
				PrinterUtil.getPrinter().print((Printable)m_Bean, new Properties(), getFrame());
			else if (m_Bean instanceof PrintHandler)
				((PrintHandler)m_Bean).doPrint();
		}
	}

	/**
	 * Opens a file.
	 * @param file The file.
	 */
	public void open(File file) 
	{
		// Does nothing without a canvas. After a successful read, navigation is refreshed before
		// the current zoom is applied and the canvas is updated. A read failure is shown in a
		// dialog instead of being thrown.
		if (m_Bean != null) 
		{
			try 
			{
				m_Bean.read(file);
				if (m_NavPanel != null) 
				{
					m_NavPanel.refresh();
					m_NavPanel.setStatus();
				}
				if (m_Bean instanceof Zoomable && m_Zoom != null) {
					((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				}
				m_Bean.update();
				if (m_Print != null)
					m_Print.setEnabled(canPrint());
			} 
			catch (IOException | GlintException ioe) 
			{
				JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ioe);
			}
		}
	}

	/**
	 * Opens an object.
	 * @param o The object.
	 */
	public void open(Object o) 
	{
		if (m_Bean != null) 
		{
			// Same refresh sequence as the file version, but setObject is not wrapped in a try, so
			// any exception it throws reaches the caller.
			m_Bean.setObject(o);
			if (m_NavPanel != null)
			{
				m_NavPanel.refresh();
				m_NavPanel.setStatus();
			}
			if (m_Bean instanceof Zoomable && m_Zoom != null) 
				((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
			m_Bean.update();
			if (m_Print != null)
				m_Print.setEnabled(canPrint());

		}
	}

	/**
	 * Opens a stream to a file.
	 * @param in The input stream.
	 */
	public void open(InputStream in)
	{
		if (m_Bean != null) 
		{
			try 
			{
				// Reads from the stream as the file version reads from a file; this method does
				// not close the stream.
				m_Bean.read(in);
				if (m_NavPanel != null) {
					m_NavPanel.refresh();
					m_NavPanel.setStatus();
				}
				if (m_Bean instanceof Zoomable && m_Zoom != null) {
					((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				}
				m_Bean.update();
				if (m_Print != null)
					m_Print.setEnabled(canPrint());
			} 
			catch (IOException | GlintException ioe) 
			{
				JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ioe);
			}
		}
	}

	/**
	 * Sets the viewer.
	 * @param bean The viewer.
	 */
	public void setViewer(IViewerCanvas bean) 
	{
		// Controls are enabled according to the new canvas, so passing null disables zoom,
		// printing and opening.
		m_Bean = bean;
		if (m_Zoom != null)
			m_Zoom.setEnabled(m_Bean instanceof Zoomable);
		if (m_Print != null)
			m_Print.setEnabled(canPrint());
		if (m_Open != null)
			m_Open.setEnabled(m_Bean != null);
		if (m_NavPanel != null) 
		{
			m_NavPanel.refresh();
			m_NavPanel.setStatus();
		}
		// Pushes the combo's current selection into a Zoomable canvas so a newly attached canvas
		// matches the displayed zoom.
		if (m_Bean instanceof Zoomable && m_Zoom != null) {
			((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
		}
	}

	/**
	 * Returns the viewer.
	 * @return The viewer.
	 */
	public IViewerCanvas getViewer() {
		return(m_Bean);
	}

	/**
	 * Called from the combo listener; canvases that are not Zoomable ignore the change.
	 */
	private void setZoomPercent(int percent) 
	{
		if (m_Bean instanceof Zoomable) 
		{
			((Zoomable)m_Bean).setZoomPercent(percent);
			m_Bean.update();
		}
	}

	/**
	 * A Printable canvas always counts as printable, while a PrintHandler decides for itself; null
	 * or other canvases cannot print.
	 */
	private boolean canPrint()
	{
		if (m_Bean instanceof Printable)
			return(true);
		if (m_Bean instanceof PrintHandler)
			return(((PrintHandler)m_Bean).canPrint());
		return(false);
	}

	/**
	 * Walks up the parent chain to the enclosing JFrame and returns null when the tool bar is not
	 * inside one, which the dialogs accept as no owner.
	 */
	private JFrame getFrame() 
	{
		Container c = getParent();
		while (c != null && !(c instanceof JFrame)) 
			c = c.getParent();
		return((JFrame)c);
	}

	/**
	 * Forwards page commands to whatever canvas is current at call time, answering false or 0 when
	 * none is set.
	 */
	private class Navigator implements INavigation 
	{
		/**
		 * Go to first page.
		 */
		public void first() {
			if (m_Bean != null) 
				m_Bean.first();
		}

		/**
		 * Go to previous page.
		 */
		public boolean previous() {
			if (m_Bean != null)
				return(m_Bean.previous());
		    return(false);
		}

		/**
		 * Go to next page.
		 */
		public boolean next() {
			if (m_Bean != null) 
				return(m_Bean.next());
			return(false);
		}

		/**
		 * Go to last page.
		 */
		public void last() 
		{
			if (m_Bean != null) 
				m_Bean.last();
		}

		/**
		 * Go to specific page.
		 * @param no The page number.
		 */
		public boolean gotoPage(int no) 
		{
			if (m_Bean != null) 
				return (m_Bean.gotoPage(no));
			return(false);
		}
	
		/**
		 * Returns the total page count.
		 * @return The total page count.
		 */
		public int getPageCount() 
		{
			if (m_Bean != null)
				return(m_Bean.getPageCount());
			return (0);
		}		

		/**
		 * Returns the page number.
		 * @return The page number.
		 */
		public int getPageNo() 
		{
			if (m_Bean != null)
				return(m_Bean.getPageNo());
			return (0);
		}
	}
}
