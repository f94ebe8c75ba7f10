package com.alvator.ui;

import java.awt.Insets;

import javax.swing.JLabel;

/**
 *
 * class to simply extend the swing TitledBorder, but have the property
 * of requiring a JLabel for creation rather than a String
 * 
 */
public class TitledBorder extends javax.swing.border.TitledBorder
{
       public TitledBorder( JLabel label )
        {
            super( label.getText() );
        }

       /**
        * The insets argument is not used; both constructors take only the label text.
        */
       public TitledBorder( JLabel label, Insets in )
        {
            super( label.getText() );
        }
        
}
