package com.alvator.arch;

import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceChangeListener;
import com.alvator.arch.licence.LicenceException;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.ui.SwingUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class SplashPanel
    extends JComponent
    implements LicenceChangeListener
{
    private static final long serialVersionUID = 1L;

    //
    //  Constructors
    //

    public SplashPanel()
    {
        // m_DTL is created by its field initializer, which runs before this constructor body, so
        // the listener passed here is already set.
        SwingUtil.setupDropTarget(this, m_DTL);
        initApp();
        // Registering under LicenceChangeListener routes licence updates to licenceChanged, whose
        // repaint redraws the user and expiry lines from the current licence.
        Elixir.registerInstance(LicenceChangeListener.class, this);
    }

    //
    //  Public
    //

    public void licenceChanged()
    {
        repaint();
    }

    //
    //  Private
    //

    private void initApp()
    {
        IApplication app = Elixir.get(IApplication.class);
        m_Image = app.getSplashImage();
        m_Build = app.getBuild();
        m_Copyright = app.getCopyright();
        repaint();
    }

    //
    //  Overridden methods
    //

    @Override
    public void paintComponent(Graphics g)
    {
        Dimension sz = getSize();
        // The white fill covers whatever the centered image leaves uncovered.
        g.setColor(Color.white);
        g.fillRect(0, 0, sz.width, sz.height);
        int width = m_Image.getWidth(null);
        int height = m_Image.getHeight(null);
        // These offsets center the image. A 300-pixel image in a 500-pixel panel gets x = 100, and
        // an image larger than the panel gets a negative offset, so it is clipped equally on both
        // sides.
        int x = (sz.width - width) / 2;
        int y = (sz.height - height) / 2;
        g.drawImage(m_Image, x, y, null);
        g.setColor(Color.black);
        g.setFont(m_Font);
        int left = 10;
        int yPos = sz.height - 60;
        if (StringUtil.notEmpty(m_Copyright))
            yPos -= 20;
        Locale locale = Locale.getDefault();
        // The build line carries the JVM default locale in parentheses after the build text.
        g.drawString(m_Build + " (" + locale + ")", left, yPos);
        yPos += 20;
        g.drawString(m_Copyright, left, yPos);

        ILicenceHolder licenceHolder = 
            Elixir.get(ILicenceHolder.class);
        // The licence is looked up on each paint rather than cached, so a changed licence shows
        // after the next repaint; with no licence, all licence lines are left out.
        ILicence license = licenceHolder.getLicence();
        if (license != null)
        {
            try
            {
                String user = license.getProperty("user");
                String expiry = license.getProperty("expiry");
                String licensedFor = license.getProperty("licensed-for");

                StrBuffer userInfo = new StrBuffer();
                userInfo.append(Bundle.ARCH.getString("SplashPanel.USER"));
                userInfo.append(": ");
                userInfo.append(user);
                // An expiry value of "none" drops the expiry part, leaving only the user entry on
                // this line.
                if (!"none".equals(expiry))
                {
                    userInfo.append("  ");
                    userInfo.append(Bundle.ARCH.getString("SplashPanel.LICENSE_EXPIRES"));
                    userInfo.append(": ");
                    userInfo.append(expiry);
                }
                yPos += 20;
                g.drawString(userInfo.toString(), left, yPos);
                // The licensed-for line is added only for a non-empty value and is always the last
                // line.
                if (StringUtil.notEmpty(licensedFor))
                {
                    StrBuffer licensedForInfo = new StrBuffer();
                    licensedForInfo.append(Bundle.ARCH.getString("SplashPanel.LICENSED_FOR"));
                    licensedForInfo.append(": ");
                    licensedForInfo.append(licensedFor);
                    yPos += 20;
                    g.drawString(licensedForInfo.toString(), left, yPos);
                }
            }
            catch (LicenceException ex)
            {
                // All three properties are read before anything is drawn, so a LicenceException
                // from any of them produces only this line: the localized error text followed by
                // the exception.
                yPos += 20;
                g.drawString(Bundle.ARCH.getString("SplashPanel.LICENSE_ERROR") +
                             "  " + ex, left, yPos);
            }
        }
    }

    //
    //  Instance Data
    //

    private DTL m_DTL = new DTL();
    private Image m_Image;
    private Font m_Font = new Font("SansSerif", Font.PLAIN, 12);
    private String m_Build;
    private String m_Copyright;

    /**
     * The logger is static and package-visible, so the static nested DTL can use it without an
     * outer instance.
     */
    static final Logger m_Log = Logger.getLogger(SplashPanel.class);

    //
    //  Private Classes
    //

    private static class DTL
        implements DropTargetListener, Serializable
    {
        //
        // Constants
        //

        private static final long serialVersionUID = 1L;

        //
        //  Overridden methods for DropTargetListener
        //

        @Override
        public void dragEnter(DropTargetDragEvent dtde)
        {
            // The drag is accepted with the user's own drop action only while the dragged data
            // offers one of the file-type flavors; otherwise it is rejected.
            if (isDataFlavorSupported(dtde))
                dtde.acceptDrag(dtde.getDropAction());
            else
                dtde.rejectDrag();
        }

        @Override
        public void dragOver(DropTargetDragEvent dtde)
        {
            if (isDataFlavorSupported(dtde))
                dtde.acceptDrag(dtde.getDropAction());
            else
                dtde.rejectDrag();
        }

        @Override
        public void dropActionChanged(DropTargetDragEvent dtde)
        {
        }

        /**
         * The first matching flavor's data is read as a String path, resolved to a FileObject
         * through the Repository and opened by the view model. Any exception along that path is
         * logged, and the drop is rejected and completed as failed.
         */
        @Override
        public void drop(DropTargetDropEvent dtde)
        {
            Transferable t = dtde.getTransferable();
            DataFlavor flavor = getDataFlavorSupported(t);
            if (flavor != null)
            {
                try
                {
                    String path = (String)t.getTransferData(flavor);
                    Repository r = Elixir.get(Repository.class);
                    FileObject fo = r.getFileJ(path);
                    m_Log.info("open " + fo.getPath());
                    IViewModel model = Elixir.get(IViewModel.class);
                    model.openFile(fo);
                    dtde.acceptDrop(dtde.getDropAction());
                    dtde.dropComplete(true);
                }
                catch (Exception ex)
                {
                    m_Log.error("drop failed", ex);
                    dtde.rejectDrop();
                    dtde.dropComplete(false);
                }
            }
        }

        @Override
        public void dragExit(DropTargetEvent dte)
        {
            // Clearing the cache makes the next drag read the file types again, so file types
            // registered later are picked up.
            m_FileTypeFlavors = null;
        }

        //
        //  Private
        //

        private DataFlavor getDataFlavorSupported(Transferable t)
        {
            // Flavors are tried in the order getFileTypes returned them, and the first one the
            // transferable supports wins.
            initFileTypes();
            for (int i = 0; i < m_FileTypeFlavors.length; i++)
            {
                if (t.isDataFlavorSupported(m_FileTypeFlavors[i]))
                    return m_FileTypeFlavors[i];
            }
            return null;
        }

        private boolean isDataFlavorSupported(DropTargetDragEvent dtde)
        {
            initFileTypes();
            for (int i = 0; i < m_FileTypeFlavors.length; i++)
            {
                if (dtde.isDataFlavorSupported(m_FileTypeFlavors[i]))
                    return true;
            }
            return false;
        }

        /**
         * Builds the flavor array lazily, one entry per file type in the explorer's order, and
         * keeps it until dragExit clears it.
         */
        private void initFileTypes()
        {
            if (m_FileTypeFlavors == null)
            {
                RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
                List<DataFlavor> list = new ArrayList<DataFlavor>();
                for (FileType type : re.getFileTypes())
                {
                    list.add(type.getFlavor());
                }
                m_FileTypeFlavors = new DataFlavor[list.size()];
                list.toArray(m_FileTypeFlavors);
            }
        }

        //
        //  Instance data
        //

        private DataFlavor[] m_FileTypeFlavors;
    }
}
