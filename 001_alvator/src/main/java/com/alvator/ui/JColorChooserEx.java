/*
 * Opens a modal JColorChooser dialog and returns the chosen colour, or the initial one if the user
 * cancels. The colour lives in a static field: the call stores the initial value there, and the OK
 * listener overwrites it with the chooser's colour before the dialog closes.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

public class JColorChooserEx 
{
    private static final String TITLE = Bundle.ARCH.getString("ChooseColour");
    
    /**
     * Shared by every call; it holds the result between the OK callback and the return.
     */
    static Color m_Color;
    
    public static Color showDialog(Component component, Color initialColor)
    {
        return showDialog(component, TITLE, initialColor, false);
    }
    
    public static Color showDialog(Component component, String title, Color initialColor)
    {
    	return showDialog(component, title, initialColor, false);
    }

	/**
	 * With solidColours false a transparency panel is added, starting at the initial colour's
	 * alpha, or at 255 when the initial colour is null.
	 */
	public static Color showDialog(Component component, String title, Color initialColor, boolean solidColours) 
    {
    	m_Color = initialColor;
    	
    	JColorChooser panel = null;
    	if (m_Color != null) {
    		panel = new JColorChooser(m_Color);
    		if (!solidColours)
    			panel.addChooserPanel(new TransparencyPanel(m_Color.getAlpha()));
    	} 
    	else
    	{
            panel = new JColorChooser();
    		if (!solidColours)
    			panel.addChooserPanel(new TransparencyPanel(255));
    	}
        
        // The Excel-style chooser panel is added in every case.
        panel.addChooserPanel(new ExcelColorChooser());

        final JColorChooser cc = panel;
        ActionListener onOk = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_Color = cc.getColor();
			}
        };

        // Cancel does nothing, so m_Color keeps the initial value, which may be null.
        ActionListener onCancel = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
        };
       
        JDialog dlg = JColorChooser.createDialog(component, title, true, panel, onOk, onCancel);
        // The dialog is modal, so setVisible blocks until OK or Cancel has run.
        dlg.setVisible(true);
        dlg.dispose();

		return m_Color;
	}

}
