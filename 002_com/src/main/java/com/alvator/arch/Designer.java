/*
 * Builds the main designer layout and shows it in the application frame. The left side of a
 * horizontal split holds the repository explorer. The right side is a panel with the view bar at
 * its north and the current view, or a splash panel, in its centre. As a model listener it swaps
 * that centre on viewChanged. The divider position is read from and saved to IUser under "Main",
 * and collapsing the explorer remembers the position so that expanding can restore it.
 */
package com.alvator.arch;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class Designer implements IDesigner
{

    public Designer(IViewModel model, ViewBar viewbar)
    {
        m_Model = model;
        m_Model.addModelListener(this);

        m_ViewBar = viewbar;

        m_RightPanel = new JPanel(new BorderLayout());

        // Called before the view bar is added; add() without a constraint puts the splash in
        // BorderLayout.CENTER.
        setRightPanelContents(m_SplashPanel);
        
        m_RightPanel.add(m_ViewBar, BorderLayout.NORTH);

        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        m_Splitter = SwingFactory.newHorizontalSplit(re.getComponent(), m_RightPanel);
        m_Splitter.setOneTouchExpandable(false);
        
        IUser user  = Elixir.get(IUser.class);
        
        // 180 pixels is used until a position has been saved.
        m_Splitter.setDividerLocation(user.getSplit("Main", 180));
        
        ElixirFrame frame = Elixir.get(ElixirFrame.class);
        JFrame f = frame.getFrame();

        f.getContentPane().add(m_Splitter);

        f.setVisible(true);
    }

    public void collapseRepositoryExplorer()
    {
        // A non-zero m_LastSplitterLocation marks the explorer as collapsed;
        // expandRepositoryExplorer resets it to 0.
        m_LastSplitterLocation = m_Splitter.getDividerLocation();
        m_Splitter.setLeftComponent(null);
        m_ViewBar.setCollapsedState(true);
    }
    
    public void expandRepositoryExplorer()
    {
        RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
        m_Splitter.setLeftComponent(re.getComponent());
        m_Splitter.setDividerLocation(m_LastSplitterLocation);
        m_LastSplitterLocation = 0;
        m_ViewBar.setCollapsedState(false);
    }
    
    public void viewChanged()
    {
        IPanelView view = m_Model.getCurrentView();
        JComponent component = null;
        
        if (view != null) {
            component = view.getComponent();
        }
        
        setRightPanelContents(component);
    }

    public void saveAnyChanges()
    {
        IUser user = Elixir.get(IUser.class);
        // While collapsed, the position from before the collapse is saved instead of the collapsed
        // one. A real position of 0 at collapse time cannot be told apart from "expanded".
        int last = m_LastSplitterLocation == 0 ? m_Splitter.getDividerLocation() : m_LastSplitterLocation;
        user.setSplit("Main", last);
    }
   
    protected void setRightPanelContents(JComponent c)
    {
        // Compared by identity; the repaint below runs even when nothing changed.
        if (m_CurrentView != c) {
        
            if (m_CurrentView != null) {
                m_RightPanel.remove(m_CurrentView);
            }
            
            // A null component falls back to the splash, so the centre is never left empty.
            if (c == null) {
                c = m_SplashPanel;
            }
            
            m_RightPanel.add(c);
            m_RightPanel.validate();
            m_CurrentView = c;
        }
        
        m_RightPanel.repaint();
    }
    
    private IViewModel   m_Model;
  
    private JSplitPane   m_Splitter;
    private int          m_LastSplitterLocation;
    
    private ViewBar      m_ViewBar;
    private JPanel       m_RightPanel;
    private JComponent   m_CurrentView;
    
    private SplashPanel  m_SplashPanel = new SplashPanel();
   
}
