/*
 * A Swing window that loads a dropped file, decodes it and draws it on a zoomable canvas, either
 * as a paged Eye document with a bookmark tree or as a single Glint stream. loadFile reads the
 * file (gzip or raw), strips an optional base64 wrapper and then picks the mode by the leading
 * marker, storing the result in m_Bytes and m_EyeReader, which the canvas reads on every paint.
 * The Navigator holds the current page, and the nav panel, bookmark tree, link clicks and the
 * Previous button all move it through gotoPage. Activated links push the page they leave onto
 * m_PageStack so Previous can return to it.
 */
package com.alvator.glint;

import com.alvator.glint.g.GlintGraphics;
import com.alvator.glint.g2d.GLListener;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.xml.GlintOutputXML;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;
import com.alvator.util.TOC;
import com.alvator.util.base64.Base64Decoder;
import com.alvator.xml.XMLWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Stack;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.apache.log4j.BasicConfigurator;

/**
 * Implements HyperlinkListener so that the GLListener attached to the canvas can report activated
 * links back to the viewer.
 */
public class Viewer implements HyperlinkListener {
    private JFrame m_Frame;
    private JCheckBox m_G2D;
    private JComboBox m_ZoomLevels;
    private JSplitPane m_SplitPane;
    private JTree m_Bookmarks;
    private Canvas m_Canvas;
    /**
     * Decoded content of the loaded file. Null means nothing to draw, and both paint and render
     * check it first.
     */
    private byte[] m_Bytes;
    /**
     * Non-null selects the paged Eye path in the canvas; null selects the single-stream Glint
     * path.
     */
    private EyeReader m_EyeReader;
    private GLListener m_GLListener;
    private JNavigationPanel m_NavPanel;


    /**
     * Holds Integer page numbers, pushed only by hyperlinkUpdate and popped only by the Previous
     * button.
     */
    private Stack m_PageStack = new Stack();

    /**
     * Set before reading, so it names the dropped file even if its content turns out unreadable or
     * of an unknown format; Dump XML derives its output path from it.
     */
    private File m_File;
    
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        
        // The constructor already packs and shows the frame, so main only has to set exit-on-close
        // on it.
        new Viewer().getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
    
    public Viewer() throws IOException {
        m_Frame = new JFrame("Glint Viewer");

        m_Canvas = new Canvas();
        
        Container pane = m_Frame.getContentPane();

        JPanel p = new JPanel();
        
        m_G2D = new JCheckBox("Graphics2D");
        // Toggling only needs a repaint because getGlint reads this checkbox anew on every paint.
        m_G2D.setSelected(true);
        p.add(m_G2D);
        m_G2D.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                m_Canvas.repaint();
            }
        });
        
        JButton b;
        
        b = new JButton("Dump XML");
        p.add(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Output goes next to the input, e.g. /tmp/a.glint is written to
                // /tmp/a.glint.dump.xml, by rendering the current content through GlintOutputXML
                // instead of a screen graphics.
                if (m_File != null) {
                    OutputStreamWriter osw = null;
                    
                    try {
                        osw = new OutputStreamWriter
                            (new FileOutputStream(m_File.getAbsolutePath() + ".dump.xml"), "UTF-8");
                        
                        XMLWriter xw = new XMLWriter(osw);
                        
                        GlintOutputXML oxml = new GlintOutputXML(xw);
                        
                        m_Canvas.render(oxml);
                        
                        oxml.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        
                        JOptionPane.showMessageDialog(m_Frame, e.toString(), "Dump XML",
                            JOptionPane.WARNING_MESSAGE);
                    }
                    finally {
                        if (osw != null) {
                            try {
                                osw.close();
                            }
                            catch (IOException e) {
                            }
                        }
                    }
                }
                else {
                    JOptionPane.showMessageDialog(m_Frame, "No file loaded", "Dump XML",
                        JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        
        b = new JButton("Previous");
        p.add(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Links are the only source of pushed pages, so pages reached with the nav panel
                // or bookmarks are not revisited. gotoPage ignores a popped page outside 1..page
                // count.
                if (m_PageStack.size() > 0) {
                    System.out.println("Pop");
                    int pageNo = ((Integer) m_PageStack.pop()).intValue();
                    
                    ((Navigator) m_NavPanel.getNavigation()).gotoPage(pageNo);
                }
            }
        });
        
        m_ZoomLevels = new JComboBox(Zoom.LEVELS);
        // Index 2 of Zoom.LEVELS is 100%.
        m_ZoomLevels.setSelectedIndex(2);
        m_ZoomLevels.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ie) {
                // The canvas's preferred size depends on the zoom, so it is invalidated and the
                // frame revalidated to let the scroll pane pick up the new size before repainting.
                m_Canvas.invalidate();
                m_Frame.validate();
                m_Canvas.repaint();
            }
        });
        
        p.add(m_ZoomLevels);
  
        m_NavPanel = new JNavigationPanel(new Navigator());
        p.add(m_NavPanel);
        
        pane.add(p, BorderLayout.NORTH);
        
        // Starts with no model, so the tree stays empty until an Eye file with bookmarks is
        // loaded.
        m_Bookmarks = new JTree((TreeModel) null);
        m_Bookmarks.addTreeSelectionListener(new BookmarkListener());
        
        m_SplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new JScrollPane(m_Bookmarks), new JScrollPane(m_Canvas));

        pane.add(m_SplitPane, BorderLayout.CENTER);

        new DropTarget(m_Frame, new Drop());

        m_GLListener = new GLListener();
        
        // The listener receives mouse events in canvas coordinates; setURLMap hands it the link
        // areas after each Graphics2D paint.
        m_Canvas.addMouseListener(m_GLListener);
        m_Canvas.addMouseMotionListener(m_GLListener);
        
        m_GLListener.addHyperlinkListener(this);
        
        m_Frame.pack();
        m_Frame.setVisible(true);
    }
    
    public JFrame getFrame() {
        return m_Frame;
    }

    public void loadFile(File f) {
        // Reset here and set to the document name only in the Eye branch, so Glint and unknown
        // files show the plain title.
        m_Frame.setTitle("Glint Viewer");
        
        m_File = f;
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            InputStream in = getInput(f);
            
            // Copies the whole stream into memory in 4 KB chunks; read returns -1 at end, which
            // ends the loop.
            byte[] b = new byte[4096];
            int no;
            
            try {
                while ((no = in.read(b)) >= 0) {
                    baos.write(b, 0, no);
                }
            }
            finally {
                in.close();
            }
    
            m_Bytes = baos.toByteArray();
            
            /*
             * Check for base 64 encoded data, with Content Type header.
             */
            
            if (startsWith(m_Bytes, GraphicsCodes.BASE64.bytes())) {
                // The text after the base64 header is trimmed and decoded; the decoded bytes then
                // go through the same marker checks below, so a base64 wrapper may hold either
                // format. The String uses the platform default charset.
                String s = new String(m_Bytes).substring
                    (GraphicsCodes.BASE64.length()).trim();
                
                m_Bytes = Base64Decoder.decode(s);
            }
    
            /*
             * Check for Eye input.
             */
            if (startsWith(m_Bytes, EyeConstants.MARKER.bytes())) {
                // The reader parses from an in-memory copy, so the file is not reopened for later
                // pages.
                m_EyeReader = new EyeReader(new ByteArrayInputStream(m_Bytes));
    
                ((Navigator) m_NavPanel.getNavigation()).setPageCount(m_EyeReader.getPageCount());
                
                // Null when the file has no bookmarks.
                TOC tr = m_EyeReader.getTick();
                // A file without bookmarks (no TICK chunk) shows an empty tree.
                m_Bookmarks.setModel(tr == null ? null : TickReader.buildTreeModel(tr));
                
                m_NavPanel.refresh();
                m_NavPanel.setStatus();
                
                m_Frame.setTitle("Glint Viewer: " + m_EyeReader.getName());
            }
            else if (startsWith(m_Bytes, GraphicsCodes.MARKER.bytes())) {
                // Clearing the reader switches the canvas to the Glint path; page count 0 sets the
                // current page to 0.
                m_EyeReader = null;
    
                ((Navigator) m_NavPanel.getNavigation()).setPageCount(0);
                
                m_Bookmarks.setModel(null);
                
                m_NavPanel.refresh();
                m_NavPanel.setStatus();
            }
            else
                m_Bytes = null;
            
            m_Canvas.repaint();
        }
        catch (IOException e) {
            System.out.println(e);
        }
    }
    
    /**
     * Replaces the content without touching m_EyeReader or the page count, so the bytes are drawn
     * in whatever mode the last load selected.
     */
    public void setBytes(byte[] bytes) {
        m_Bytes = bytes;
        
        m_Canvas.repaint();
    }
    
    /**
     * Tries the input as gzip first; GZIPInputStream reads the header in its constructor, so a
     * plain file fails here and is reopened raw. The first stream is closed on that path.
     */
    public InputStream getInput(File f) throws IOException {
        /*
         * Check for GZipped (or not!)
         */
        
        FileInputStream fin = new FileInputStream(f);
        
        try {
            return new GZIPInputStream(fin);
        }
        catch (IOException e) {
            fin.close();
            return new FileInputStream(f);
        }
    }    
    
    /**
     * Only ACTIVATED events act; entered and exited events are ignored.
     */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            System.out.println(event.getURL() + " : " + event.getDescription());

            int pageNo = m_Canvas.getPageNo();
            // The current page is pushed before parsing, so even a link that leads nowhere leaves
            // an entry for Previous.
            m_PageStack.push(new Integer(pageNo));

            String url = event.getURL().toString();
            
            // Stays 0 when neither pattern is found, and gotoPage rejects 0, so the page does not
            // change.
            int no = 0;
            
            // "#page" is 5 characters, so a URL ending in "#page12" gives 12; "?page=" is 6, so
            // "...?page=3" gives 3. Any text after the number makes parseInt throw.
            int ix = url.indexOf("#page");
            
            if (ix >= 0)
                no = Integer.parseInt(url.substring(ix + 5));
            else {
                ix = url.indexOf("?page=");
                
                if (ix >= 0)
                    no = Integer.parseInt(url.substring(ix + 6));
            }
            
            ((Navigator) m_NavPanel.getNavigation()).gotoPage(no);
        }
    }
    
    /**
     * True when baMatch is a byte-for-byte prefix of baData; data shorter than the match is false,
     * and an empty match is true.
     */
    private static boolean startsWith(byte[] baData, byte[] baMatch) {
        if (baData.length < baMatch.length)
            return false;
        
        for (int i = 0; i < baMatch.length; i++)
            if (baData[i] != baMatch[i])
                return false;
        
        return true;
    }

    /**
     * One zoom choice of the combo box; toString supplies its label, e.g. 150 shows as "150%".
     */
    private static class Zoom {
        public static final Zoom[] LEVELS = { new Zoom(50), new Zoom(75),
            new Zoom(100), new Zoom(150), new Zoom(200), new Zoom(300), new Zoom(400) };
        
        private int m_Percent;
        
        public Zoom(int percent) {
            m_Percent = percent;
        }
        
        public int getPercent() {
            return m_Percent;
        }
        
        public String toString() {
            return m_Percent + "%";
        }
    }
    
    /**
     * Pages are numbered from 1; 0 means no document pages, as for Glint files.
     */
    private class Navigator implements INavigation {
        private int m_CurrentPage;
        private int m_PageCount;
        
        public void setPageCount(int no) {
            m_PageCount = no;
            
            /*
             * Only start on the first page when there are pages.
             */
            if (m_PageCount > 0)
                m_CurrentPage = 1;
            else
                m_CurrentPage = 0;
            
            m_Canvas.repaint();
        }
        
        /**
         * Sets page 1 even when the count is 0.
         */
        public void first() {
            m_CurrentPage = 1;
            
            refresh();
        }

        /**
         * Returns false and skips the repaint when already on page 1 or earlier.
         */
        public boolean previous() {
            if (m_CurrentPage > 1) {
                m_CurrentPage -= 1;
                
                refresh();
                
                return true;
            }
            else
                return false;
        }

        /**
         * Returns false at the last page; with a count of 0 it never moves.
         */
        public boolean next() {
            if (m_CurrentPage < m_PageCount) {
                m_CurrentPage += 1;

                refresh();
                
                return true;
            }
            else
                return false;
        }

        public void last() {
            m_CurrentPage = m_PageCount;
            
            refresh();
        }

        /**
         * Out-of-range numbers, including 0 from links without a page, are refused without any
         * repaint.
         */
        public boolean gotoPage(int pageNo) {
            if (pageNo >= 1 && pageNo <= m_PageCount) {
                m_CurrentPage = pageNo;
                
                refresh();
                
                return true;
            }
            else
                return false;
        }

        public int getPageCount() {
            return m_PageCount;
        }

        public int getPageNo() {
            return m_CurrentPage;
        }
        
        /**
         * The page field follows the page also when a bookmark, a link or Previous moves it.
         */
        private void refresh() {
            m_Canvas.repaint();
            m_NavPanel.refresh();
            m_NavPanel.setStatus();
        }
    }
    
    private class BookmarkListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            // Deselection events are skipped so only a newly selected node moves the page.
            if (!e.isAddedPath())
                return;
            
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                e.getPath().getLastPathComponent();

            // Each node's user object is expected to be a TOC built from the Eye reader's
            // bookmarks; the cast fails for other objects.
            TOC toc = (TOC) node.getUserObject();

            ((Navigator) m_NavPanel.getNavigation()).gotoPage(toc.getPageNo());
        }
    }
    
    private class Drop implements DropTargetListener {
        public void dragEnter(DropTargetDragEvent event) {
        }

        public void dragExit(DropTargetEvent event) {
        }

        public void dragOver(DropTargetDragEvent event) {
        }

        public void dropActionChanged(DropTargetDragEvent event) {
        }

        /**
         * Accepts only file lists and loads only the first file. Any failure ends the drop as
         * failed, rejecting it if it was not yet accepted.
         */
        public void drop(DropTargetDropEvent event) {
            boolean accepted = false;
            try {
                Transferable tr = event.getTransferable();

                if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    accepted = true;

                    List fileList = (List)
                        tr.getTransferData(DataFlavor.javaFileListFlavor);

                    // Only the first file is loaded and the rest are ignored; an empty list throws
                    // here and is handled by the catch below.
                    loadFile((File) fileList.get(0));

                    // loadFile handles its own I/O errors, so a file it could not read still
                    // completes as a successful drop.
                    event.dropComplete(true);
                    return;
                }
            }
            catch (Exception e) {
                System.out.println("Drop Error: " + e.toString());
            }

            if (!accepted)
                event.rejectDrop();
            event.dropComplete(false);
        }
    }
    
    /**
     * Draws the current content and sizes itself from the last rendered page scaled by the zoom.
     */
    private class Canvas extends JComponent {
        /**
         * Starts at 800x800 and is updated only by render, not by painting.
         */
        private Dimension m_Size = new Dimension(800, 800);
        
        public Dimension getPreferredSize() {
            int zp = ((Zoom) m_ZoomLevels.getSelectedItem()).getPercent();
            
            // Scaled with integer arithmetic, e.g. 800 wide at 150% gives 800 * 150 / 100 = 1200.
            return new Dimension(m_Size.width * zp / 100, m_Size.height * zp / 100);
        }
        
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
        
        /**
         * Used by Dump XML; unlike painting, it also records the content's width and height in
         * m_Size.
         */
        public void render(IGlint g) {
            if (m_Bytes == null)
                return;
            
            if (m_EyeReader != null)
                renderEye(g);
            else
                renderGlint(g);
        }
        
        protected void renderEye(IGlint g) {
            m_EyeReader.getResources(g);
            // Resources are loaded into the target before the page that draws with them.
            m_EyeReader.getPage(getPageNo(), g);

            /*
             * Keep the preferred size in step with the page size.
             */
            m_Size.width = m_EyeReader.getWidth();
            m_Size.height = m_EyeReader.getHeight();
        }
        
        protected void renderGlint(IGlint g) {
            // Returns without writing a size if the stream cannot be read, since the read comes
            // first.
            GlintInput.read(new ByteArrayInputStream(m_Bytes), true, g);
            
            m_Size.width = g.getWidth();
            m_Size.height = g.getHeight();
        }
        
        /**
         * The gray fill covers the whole component first, so margins around a smaller page and the
         * no-content state both show gray.
         */
        protected void paintComponent(Graphics g) {
            Dimension size = getSize();

            g.setColor(Color.gray);
            g.fillRect(0, 0, size.width, size.height);
            
            if (m_Bytes == null)
                return;
            
            if (m_EyeReader != null)
                paintEye(g);
            else
                paintGlint(g);
        }
        
        protected void paintEye(Graphics g) {
            IGlint gl = getGlint(g);
            
            m_EyeReader.getResources(gl);
            m_EyeReader.getPage(getPageNo(), gl);

            setURLMap(gl);
        }
        
        protected void paintGlint(Graphics g) {
            // The whole byte array is parsed again on every repaint.
            ByteArrayInputStream bais = new ByteArrayInputStream(m_Bytes);

            try {
                IGlint gl = getGlint(g);

                GlintInput.read(bais, true, gl);

                setURLMap(gl);
            }
            catch (GlintException e) {
                System.out.println(e);
            }
        }
        
        public IGlint getGlint(Graphics g) {
            // Only the Graphics2D wrapper gets the zoom percent; the plain wrapper draws at the
            // base scale, so in that mode zoom only changes the canvas size.
            if (m_G2D.isSelected()) {
                int zp = ((Zoom) m_ZoomLevels.getSelectedItem()).getPercent();

                return new GlintGraphics2D((Graphics2D) g, zp);
            }
            else
                return new GlintGraphics(g);
        }
        
        /**
         * Only the Graphics2D wrapper supplies a URL map; in plain mode the listener keeps
         * whatever map it was last given.
         */
        private void setURLMap(IGlint g) {
            if (g instanceof GlintGraphics2D)
                m_GLListener.setURLMap(((GlintGraphics2D) g).getURLMap());
            else if (g instanceof GlintGraphics) {
            }
        }

        /**
         * Reads the Navigator, so it is 0 for Glint content and 1..page count for Eye documents.
         */
        public int getPageNo() {
            return ((Navigator) m_NavPanel.getNavigation()).getPageNo();
        }
    }
}
