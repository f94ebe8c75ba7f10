/*
 * Shows a password either masked or as plain text, switched by a checkbox. The checkbox starts
 * selected (masked); toggling it copies the current text into the other field and swaps which
 * field sits in the panel's center, and setText and getText pick their field from the same
 * checkbox state.
 */
package com.alvator.arch.ui;

import com.alvator.ui.SwingFactory;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ViewablePasswordField
  extends  JPanel
 implements ItemListener
{
  public ViewablePasswordField()
  {
    setLayout(new BorderLayout());

    add(m_Password,     BorderLayout.CENTER);
    add(m_HidePassword, BorderLayout.EAST);

    // Selected means masked; it is set before the listener is added, so no swap runs during
    // construction.
    m_HidePassword.setSelected(true);

    m_HidePassword.addItemListener(this);
  }


   @Override
   public void itemStateChanged(ItemEvent e)
   {
     if (m_HidePassword.isSelected())
       {
         // The text is copied before the swap so the value survives each toggle.
         m_Password.setText(m_ClearText.getText());
         remove(m_ClearText);
         add(m_Password, BorderLayout.CENTER);
       }

     else
       {
         m_ClearText.setText(new String(m_Password.getPassword()));
         remove(m_Password);
         add(m_ClearText, BorderLayout.CENTER);
       }

     // A child was replaced on a visible panel, so layout and painting must be redone.
     doLayout();
     repaint();
   }


   public void setText(String s)
   {
     if (m_HidePassword.isSelected())
       {
         m_Password.setText(s);
       }

     else
       {
         m_ClearText.setText(s);
       }
   }


   public String getText()
   {
     if (m_HidePassword.isSelected())
       {
         return new String(m_Password.getPassword());
       }

     else
       {
         return m_ClearText.getText();
       }
     }


   @Override
   public void setEnabled(boolean b)
   {
     m_Password.setEnabled(b);
     m_ClearText.setEnabled(b);
     m_HidePassword.setEnabled(b);
   }


   /**
    * These initializers run before the constructor body, so the fields exist when it adds them.
    */
   private JPasswordField m_Password     = new JPasswordField();
   private JTextField     m_ClearText    = new JTextField();
   private JCheckBox      m_HidePassword = SwingFactory.newCheckBox("ViewablePasswordField.hide");
}
