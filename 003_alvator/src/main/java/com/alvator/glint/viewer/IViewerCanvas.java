/*
 * A page-based viewer component: content is loaded through setObject or read, paging is set or
 * queried, change listeners are registered, and getCanvasComponent supplies the Swing component to
 * lay out.
 */
package com.alvator.glint.viewer;

import com.alvator.ui.INavigation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface IViewerCanvas extends INavigation {
        void addChangeListener(ChangeListener l);
        void removeChangeListener(ChangeListener l);

        void setObject(Object obj);
        void read(File file) throws IOException;
        void read(InputStream input) throws IOException;

        void update();

        int getPageCount();
        void setPageNo(int pageNum);
        int getPageNo();

        JComponent getCanvasComponent();
}
