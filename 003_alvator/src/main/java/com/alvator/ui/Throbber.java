/*
 * Shows an animated progress indicator from eight image frames and lets the user abort background
 * work from a popup menu. updateThrobber advances m_Current at most once per 400 ms and passes the
 * Repaint runnable to SwingUtil.invokeAndWait. Repaint draws straight onto the component's
 * Graphics and records m_LastUpdate, which the next updateThrobber reads to throttle.
 * startInfiniteThrob and stopInfiniteThrob delegate to a lazily created InfiniteThrobber, so a
 * stop needs an earlier start. A popup trigger lists the workers held by the WorkerManager, each
 * with an action that interrupts and unregisters it.
 */
package com.alvator.ui;

import com.alvator.arch.IThrobber;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.i18n.Bundle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Throbber extends JComponent
   implements IThrobber
   {
   
   /**
    * The resource path containing the animation images.
    */
   private static final String BASE = "com/alvator/icons/throbber/";
   
   private Image[] m_Images;
   private Dimension m_Size;
   private int m_Current;
   private Repaint m_Repaint = new Repaint();
   private InfiniteThrobber m_InfiniteThrobber;
   WorkerManager m_WorkerManager;
   /**
    * Volatile so the time written by Repaint is seen by whichever thread next calls
    * updateThrobber.
    */
   volatile long m_LastUpdate;
   
   public Throbber(WorkerManager workerManager)
      {      
      m_WorkerManager = workerManager;
      // Enabling mouse events lets processMouseEvent receive them even when no MouseListener is
      // registered.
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
      if (m_Images[0] != null)
         {
         // The component's fixed size comes from the first frame; if that image failed to load the
         // component is 0 by 0.
         m_Size = new Dimension(m_Images[0].getWidth(null), m_Images[0].getHeight(null));
         }
      else
         {
         m_Size = new Dimension(0, 0);         
         }
      setToolTipText(getString("Application.ProgressIndicator"));
      }
   
   public void updateThrobber()
      {
      // Calls within 400 ms of the last repaint are dropped without changing the frame; the window
      // is measured from when Repaint finished, not from the previous call.
      if (System.currentTimeMillis() < m_LastUpdate + 400)
         {
         return;
         }              
      m_Current++;
      // After the eighth frame (index 7) the counter wraps back to 0.
      if (m_Current == m_Images.length)
         {
         m_Current = 0;   
         }
      SwingUtil.invokeAndWait(m_Repaint);
      }
   
   public void resetThrobber()
      {
      // Setting the last index makes updateThrobber wrap to frame 0; if the throttle returns early
      // the counter stays on the last frame.
      m_Current = m_Images.length - 1;
      updateThrobber();
      }

   public void startInfiniteThrob()
      {
      if (m_InfiniteThrobber == null)
         {
         // Created on the first start and reused by every later start and stop.
         m_InfiniteThrobber = new InfiniteThrobber(this);
         }
      m_InfiniteThrobber.addThrob();
      }

   public void stopInfiniteThrob()
      {
      // Stopping before any start fails the assertion when assertions are on, and otherwise throws
      // NullPointerException on the next line.
      assert(m_InfiniteThrobber != null);
      m_InfiniteThrobber.removeThrob();
      }
         
   public void paint(Graphics g)
      {   
      // The modulo keeps the index inside the array; a frame that failed to load is skipped and
      // the area is left unpainted.
      int i = m_Current % m_Images.length;
      if (m_Images[i] != null)
         {
         g.drawImage(m_Images[i], 0, 0, null);
         }
      }

   /**
    * Preferred, minimum and maximum sizes are all the image size, so layout managers keep the
    * component at exactly that size.
    */
   public Dimension getPreferredSize()
      {
      return m_Size;
      }
   
   public Dimension getMinimumSize()
      {
      return m_Size;
      }
   
   public Dimension getMaximumSize()
      {
      return m_Size;
      }

   /**
    * <p> Processes mouse events. Pops up a context menu listing the
    * registered background workers, each with an action to abort it.
    */
   protected void processMouseEvent(MouseEvent e)
      {
      if (e.isPopupTrigger())
         {
         final JPopupMenu menu = new JPopupMenu();

         // Each entry of the raw list is cast to AbortableSwingWorker below, so the manager must
         // hold only that type.
         List workers = m_WorkerManager.getWorkers();
         // With no workers a disabled item is shown, so the menu still appears and explains that
         // nothing is running.
         if (workers.size() == 0)
            {
            JMenuItem noBackgroundTasksItem = new JMenuItem(getString("Application.NoBackgroundTasks"));
            noBackgroundTasksItem.setEnabled(false);
            menu.add(noBackgroundTasksItem);
            }
         else
            {
            for (Iterator it = workers.iterator(); it.hasNext();)
               {
               AbortableSwingWorker worker = (AbortableSwingWorker)it.next();
               menu.add(new AbortAction(worker));
               }
            }

         // Display context menu
         menu.show(Throbber.this, e.getX(), e.getY());
         }
      // Passing the event on keeps normal dispatch to any registered mouse listeners.
      super.processMouseEvent(e);
      }

   private static String getString(String id)
      {
      return Bundle.ARCH.getString(id);
      }

   private class Repaint implements Runnable
      {
      public void run()
         {
         // getGraphics returns null while the component is not displayable; nothing is drawn then,
         // but m_LastUpdate is still set.
         Graphics g = Throbber.this.getGraphics();
         if (g != null)
            {
            Throbber.this.paint(g);
            g.dispose();
            }
         m_LastUpdate = System.currentTimeMillis();
         }
      }

   /**
    * <p> Action For Aborting Long Operations.
    */
   private class AbortAction extends AbstractAction
      {
      private AbortableSwingWorker m_Worker;

      public AbortAction(AbortableSwingWorker worker)
         {
         // The label is the Application.Abort pattern from the ARCH bundle with the worker's name
         // formatted into it.
         super(MessageFormat.format(getString("Application.Abort"), worker.getName()));
         m_Worker = worker;
         }

      public void actionPerformed(ActionEvent ae)
         {
         // cancel is handled by a call to interrupt
         m_Worker.interrupt();
         // Unregistering after the interrupt removes the worker from the list that the next popup
         // shows.
         m_WorkerManager.unregister(m_Worker);
         }
      }
   }
