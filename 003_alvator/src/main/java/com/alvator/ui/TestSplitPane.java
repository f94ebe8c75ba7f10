/*
 * Opens a 400 by 300 frame at (50, 50) holding three nested ElxSplitPane instances filled with
 * plain Filler components, to check how they lay out and divide. The root splits left and right
 * with its divider at 200 px; its right side splits top and bottom, and that bottom part splits
 * left and right again.
 */
package com.alvator.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/*
 * Easy test for left-to-right JSplitPanes;
 */
public class TestSplitPane
   {
   private JFrame m_Frame = new JFrame("TestSplitPane");

   public static void main(String[] args)
      {
      new TestSplitPane();
      }

   public TestSplitPane()
      {
      m_Frame.setBounds(50, 50, 400, 300);
      m_Frame.getContentPane().add(splitPane());
      m_Frame.setVisible(true);
      }

   protected JSplitPane splitPane()
      {
      JSplitPane rhs = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT,
            new Filler(), new Filler());

      JSplitPane horizontal = new ElxSplitPane(JSplitPane.VERTICAL_SPLIT,
                new Filler(), rhs);

      JSplitPane root = new ElxSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                  new Filler(), horizontal);
      root.setDividerLocation(200);

      return root;
      }

   private static class Filler extends JComponent
      {
      public Filler()
         {
         }

      public void paintComponent(Graphics g)
         {
         Dimension size = getSize();
         g.setColor(SystemColor.control);
         // A bare JComponent paints nothing, so Filler fills its whole area with the system
         // control colour to make each pane visible.
         g.fillRect(0, 0, size.width, size.height);
         }
      }
   }
