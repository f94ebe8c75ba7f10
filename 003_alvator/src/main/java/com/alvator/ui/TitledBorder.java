/*
 * Paints a strip the height of a label across the top of a component, filled with a horizontal
 * gradient, and draws the label's text into it four pixels from the left. The label is never added
 * to a container; paintBorder sizes it and paints it directly into the border's Graphics.
 */
package com.alvator.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/*
 * A border that display a title
 */
public class TitledBorder implements Border
   {
   private final JLabel m_Label;
   private final Insets m_Insets;
   private static Color m_LeftColor = StandardColor.LIGHT_STEEL_BLUE;
   private static Color m_RightColor =
         UIManager.getColor("InternalFrame.inactiveTitleBackground");
   /**
    * One gradient shared by all instances spans only the first 400 px; being acyclic, wider strips
    * stay in the right colour beyond that.
    */
   private static GradientPaint m_Gradient = new GradientPaint(0, 0,
      m_LeftColor, 400, 0, m_RightColor);

   public TitledBorder(JLabel label)
      {
      this(label, new Insets(0, 0, 0, 0));
      }

   public TitledBorder(JLabel label, Insets insets)
      {
      // The top inset grows by the label's preferred height measured once here, so later text set
      // through setName does not change the insets.
      m_Label = label;
      // Add insets for the label.
      m_Insets =
         new Insets(insets.top + m_Label.getPreferredSize().height,
               insets.left,
               insets.bottom,
               insets.right);
      }

   public Insets getBorderInsets(Component comp)
      {
      return m_Insets;
      }

   public boolean isBorderOpaque()
      {
      // Only the top strip is painted, so the component behind the rest must show through.
      return false;
      }

   public void setName(String name)
      {
      m_Label.setText(name);
      }

   public void paintBorder(Component c, Graphics g, int x, int y,
                           int width, int height)
      {
      int labelHeight = m_Label.getPreferredSize().height;

      Graphics2D g2 = (Graphics2D) g;
      g2.translate(x, y);

      g2.setPaint(m_Gradient);
      g2.fillRect(0, 0, width, labelHeight);

      // Indent the label.
      g2.translate(4, 0);
      // Four pixels are taken off the label width to match the indent, so the text ends at the
      // border's right edge.
      m_Label.setBounds(0, 0, width - 4, labelHeight);
      m_Label.paint(g2);
      // Undoing both translations restores the original origin, so painting after the border is
      // not offset.
      g2.translate( -x - 4, -y);
      }
   }
