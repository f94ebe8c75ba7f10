/*
 * Draws repository tree nodes by taking their label, tooltip and icon from a
 * RepositoryPresentation. A node is drawn in bold when the object it adapts to is a FileObject
 * with a non-null "PanelView" attribute.
 */
package com.alvator.arch.repository;

import com.alvator.arch.IAdaptable;
import com.alvator.ui.tree.BasicTreeCellRenderer;
import com.alvator.v2.repository.FileObject;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

class RepositoryCellRenderer extends BasicTreeCellRenderer
{
	
    public RepositoryCellRenderer(RepositoryPresentation presentation)
    {
        m_Plain = UIManager.getFont("Tree.font");
        // Bold, at the same face and size as the tree font.
        m_Bold = new Font(m_Plain.getFontName(), Font.BOLD, m_Plain.getSize());
        m_Presentation = presentation;
    }

    public String getName(Object o)
    {
        // Starts from plain on every call so that a bold font cannot carry over from the
        // previously rendered node. Anything that does not adapt to a FileObject stays plain.
        Font f = m_Plain;
        IAdaptable adaptable = (IAdaptable) ((IAdaptable)o).getAdapter(IAdaptable.class);
        if(adaptable instanceof FileObject)
        {
            FileObject fo = (FileObject)adaptable;
            Object value = fo.getAttribute("PanelView");
            if(value != null)
                f = m_Bold;
        }
        setFont(f);
        // Font and tooltip are set as side effects before the label is returned.
        setToolTipText(m_Presentation.getTip(o));
        return m_Presentation.getLabel(o);
    }

    public Icon getIcon(Object o)
    {
        return m_Presentation.getIcon(o);
    }

    private static final long serialVersionUID = 1L;

    private RepositoryPresentation m_Presentation;

    private Font m_Plain;

    private Font m_Bold;

}
