package com.alvator.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * <p>Lays out a single component (e.g. a split pane within a scroll pane)
 * at the top left and sets its size to its preferred size.  If any other
 * components are added, these collapse to 0 width/height.
 */
public class TopLeftLayoutManager implements LayoutManager
   {
   public void addLayoutComponent(String name, Component comp)
      {
      }

   public void layoutContainer(Container parent)
      {
      Component[] comps = parent.getComponents();
      if (comps.length > 0)
         {
         comps[0].setLocation(0, 0);
         // The first component always gets its preferred size, whatever the container's size, so a
         // surrounding scroll pane can scroll it.
         comps[0].setSize(comps[0].getPreferredSize());
         for (int i = 1; i < comps.length; i++)
            {
            // collapse
            comps[i].setLocation(-1, -1);
            comps[i].setSize(0, 0);
            }
         }
      }

   public Dimension minimumLayoutSize(Container parent)
      {
      Component[] comps = parent.getComponents();
      if (comps.length > 0)
         {
         return comps[0].getMinimumSize();
         }
      else
         {
         return new Dimension(0, 0);
         }
      }

   public Dimension preferredLayoutSize(Container parent)
      {
      Component[] comps = parent.getComponents();
      if (comps.length > 0)
         {
         return comps[0].getPreferredSize();
         }
      else
         {
         return new Dimension(0, 0);
         }
      }

   public void removeLayoutComponent(Component comp)
      {
      }
   }
