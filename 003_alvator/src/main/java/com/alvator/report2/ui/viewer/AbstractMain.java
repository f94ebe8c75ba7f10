/*
 * Builds a Swing viewer window: a frame with a tool bar along the top and the viewer canvas in a
 * scroll pane in the centre. Subclasses supply the title, canvas and file filter through the
 * abstract hooks. They must call build before getFrame or getToolBar return anything but null.
 * Files dropped on the frame are passed to the tool bar's open method.
 */
package com.alvator.report2.ui.viewer;

import com.alvator.glint.viewer.IViewerCanvas;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public abstract class AbstractMain 
{
	private JFrame m_Frame;
	private ViewerToolBar m_ToolBar;
	private IViewerCanvas m_Canvas;

	/**
	 * Builds the main frame.
	 */
	protected void build() 
	{
		m_Frame = new JFrame(getTitle());
		m_Frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		new DropTarget(m_Frame, new Drop());
		Container c = m_Frame.getContentPane();
		// The canvas must be set before buildToolBar runs, because buildToolBar hands m_Canvas to
		// the tool bar; swapping these lines would give the tool bar a null viewer.
		m_Canvas = getCanvas();
		m_ToolBar = buildToolBar();
		c.add(m_ToolBar, BorderLayout.NORTH);
		c.add(new JScrollPane(m_Canvas.getCanvasComponent()), BorderLayout.CENTER);
		m_Frame.pack();
		// Widths under 400 become 600 and heights under 500 become 500, then both are clamped to
		// the screen; a packed 350x300 frame on a 1280x720 screen ends up 600x500.
		Dimension d = m_Frame.getSize();
		if (d.width < 400)
			d.width = 600;
		if (d.height < 500)
			d.height = 500;
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		if (d.width > size.width)
			d.width = size.width;
		if (d.height > size.height)
			d.height = size.height;
		m_Frame.setSize(d);
	}

	/**
	 * Returns the frame.
	 * @return The frame.
	 */
	public JFrame getFrame() {
		return(m_Frame);
	}

	/**
	 * Returns the tool bar.
	 * @return The tool bar.
	 */
	public ViewerToolBar  getToolBar() {
		return(m_ToolBar);
	}

	/**
	 * Builds the viewer tool bar.
	 * @return The tool bar.
	 */
	protected ViewerToolBar buildToolBar() 
	{
		ViewerToolBar tb = new ViewerToolBar();
		tb.setViewer(m_Canvas);
		tb.setFileFilter(getFileFilter());
		return(tb);
	}

	/**
	 * Returns the title.
	 * @return The title.
	 */
	protected abstract String getTitle();

	/**
	 * Returns the viewer canvas.
	 * @return The viewer canvas.
	 */
	protected abstract IViewerCanvas getCanvas();

	/**
	 * Returns the viewer file filter.
	 * @return The file filter.
	 */
	protected abstract FileFilter getFileFilter();

	private class Drop implements DropTargetListener 
	{
		public void dragEnter(DropTargetDragEvent event) {}
		public void dragExit(DropTargetEvent event) {}
		public void dragOver(DropTargetDragEvent event) {}
		public void dropActionChanged(DropTargetDragEvent event) {}
	
		/**
		 * Accepts only file-list transfers, as a copy, and opens the first file. Anything else, or
		 * an exception before acceptance, rejects the drop, and every path except success reports
		 * completion as failed.
		 */
		public void drop(DropTargetDropEvent event) 
		{
			boolean accepted = false;
			try 
			{
				Transferable tr = event.getTransferable();
				if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) 
				{
					event.acceptDrop(DnDConstants.ACTION_COPY);
					accepted = true;
					List list = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
		  			m_ToolBar.open((File)list.get(0));
		  			event.dropComplete(true);
		  			return;
				}
			} 
			catch (Exception e) 
			{
				System.out.println("Drop Error: " + e.toString());	
			}
	        if (!accepted)
	        	event.rejectDrop();
	        event.dropComplete(false);
		}    	
	}
}
