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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * This class creates a 'throbber' type object. It's functionality is exactly
 * the same as that of an 'hour-glass' in that it represents work being done,
 * however, it has been made an object so that it can be used in areas of the
 * program that do not begin processing on a mouse click such as if it is used
 * in a wizard to represent the creation of files.
 * 
 * The Throbber object can be treated in the same manor as a
 * JComponent in order to add it to or remove it from the workspace.
 * A popup menu on the throbber lists the background tasks and allows
 * them to be aborted.
 */
public class Throbber extends JComponent implements IThrobber
{

    /**
     * Constructor
     *
     * @param wm the controlling worker manager
     */
    public Throbber( WorkerManager wm )
    {
        // The worker manager supplies the task list shown in the popup and is told when a task is
        // aborted.
        m_WorkerManager = wm;
        // Mouse events must be enabled explicitly because no listener is added; without it
        // processMouseEvent would never see the popup trigger.
        enableEvents( AWTEvent.MOUSE_EVENT_MASK );
        
        m_Images = new Image[8];
        
        m_Images[0] = ImageManager.getImageResource( BASE + "Throbber1.png" );
        m_Images[1] = ImageManager.getImageResource( BASE + "Throbber2.png" );
        m_Images[2] = ImageManager.getImageResource( BASE + "Throbber3.png" );
        m_Images[3] = ImageManager.getImageResource( BASE + "Throbber4.png" );
        m_Images[4] = ImageManager.getImageResource( BASE + "Throbber5.png" );
        m_Images[5] = ImageManager.getImageResource( BASE + "Throbber6.png" );
        m_Images[6] = ImageManager.getImageResource( BASE + "Throbber7.png" );
        m_Images[7] = ImageManager.getImageResource( BASE + "Throbber8.png" );
        
        // A missing first frame leaves the component at zero size rather than failing; frame sizes
        // are taken from the first image only.
        if ( m_Images[0] != null ) {
            m_Size = new Dimension( m_Images[ 0 ].getWidth( null ), m_Images[ 0 ].getHeight( null ));
        } else {
            m_Size = new Dimension( 0, 0 );
        }
        
        setToolTipText( getString( "Application.ProgressIndicator" ) );
    }
    
    /**
     * Advances the throbber to the next image, wrapping around after the
     * last one. Calls within 400 ms of the last repaint are ignored.
     *
     */
    public void updateThrobber()
    {
        long now = System.currentTimeMillis();
        
        // Throttle: a call within 400 ms of the last completed repaint does nothing, so frequent
        // progress callbacks cannot flood the event thread.
        if ( now < m_LastUpdate + MINIMUM_THROB_INTERVAL )
        {
            return;
        }
        
        m_Current++;

        if ( m_Current == m_Images.length )
        {
            m_Current = 0;
        }
        // Blocks the caller until the frame is painted; m_LastUpdate is only set once the repaint
        // has run.
        SwingUtil.invokeAndWait( m_Repaint );
    }
    
    /**
     * making the current number the last index makes the next
     * call to updateThrobber a new start
     *
     */
    public void resetThrobber()
    {
        // Setting the last index makes the increment in updateThrobber wrap to frame 0. If the 400
        // ms throttle applies, the counter stays at the last index until the next accepted call.
        m_Current = m_Images.length - 1;
        updateThrobber();
    }
    
    
    /**
     * Creates the helper lazily and adds one throb; each start is expected to be matched by one
     * stopInfiniteThrob.
     */
    public void startInfiniteThrob()
    {
        if( m_InfiniteThrobber == null )
        {
            m_InfiniteThrobber = new InfiniteThrobber( this );
        }
        m_InfiniteThrobber.addThrob();
    }
    
    public void stopInfiniteThrob()
    {
        // Calling stop before any start fails the assertion when assertions are on, and throws
        // NullPointerException otherwise.
        assert( m_InfiniteThrobber != null );
        m_InfiniteThrobber.removeThrob();
    }
    
    public void paint( Graphics g )
    {
        // The modulo keeps the index in range even if m_Current was left outside the frame count.
        int current = m_Current % m_Images.length;
        if ( m_Images[ current ] != null ) {
            g.drawImage( m_Images[ current ], 0, 0, null );
        }
    }
    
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
     * The menu is built fresh on each trigger, so it lists the workers registered at that moment.
     */
    protected void processMouseEvent( MouseEvent e )
    {
        super.processMouseEvent( e );
        if ( e.isPopupTrigger() )
        {
            JPopupMenu pm = new JPopupMenu();
            
            List<AbortableSwingWorker> list = m_WorkerManager.getWorkers();
            
            if ( list.size() == 0 )
            {
                JMenuItem mi = new JMenuItem( getString( "Application.NoBackgroundTasks" ) );
                mi.setEnabled( false );
                pm.add( mi );
            }
            else
            {
                for( AbortableSwingWorker w : list )
                {
                    pm.add( new AbortAction( w ) );
                }
            }
            
            pm.show( this, e.getX(), e.getY() );
        }
    }
    
    private static String getString( String name )
    {
        return Bundle.ARCH.getString( name );
    }
    private Repaint m_Repaint = new Repaint();
    private InfiniteThrobber m_InfiniteThrobber;
    private Image[]    m_Images;
    private Dimension  m_Size;
    private int   m_Current;

    private static final String BASE = "com/alvator/icons/throbber/";
    
    WorkerManager m_WorkerManager;
    
    private class Repaint implements Runnable
    {
        public void run() 
        {
            // Paints directly through the component's Graphics instead of scheduling a repaint, so
            // the frame appears at once inside invokeAndWait.
            Graphics g = getGraphics();
            if ( g != null )
            {
                paint( g );
                g.dispose();
            }
            m_LastUpdate = System.currentTimeMillis();
       }
    }
    volatile long m_LastUpdate;
    
    private class AbortAction extends AbstractAction
    {
        public AbortAction( AbortableSwingWorker w )
        {
              super( MessageFormat.format( getString( "Application.Abort" ), new Object[] { w.getName() } ) );
              m_Worker = w;
        }
        
        @Override
        public void actionPerformed( ActionEvent ev )
        {
              // Aborting both interrupts the worker and removes it from the manager, so it no
              // longer appears in later popups.
              m_Worker.interrupt();
              m_WorkerManager.unregister( m_Worker );
        }
        
        private AbortableSwingWorker m_Worker;
    }
}
