package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A color chooser that returns the selected color with a chosen transparancy.
 */
public class TransparencyPanel extends AbstractColorChooserPanel implements ChangeListener, ActionListener {

	/**
	 * Builds the panel with the slider starting at the given alpha (0 transparent, 255 solid) and
	 * a percent field showing the same value rounded, so 128 shows as 50.
	 */
	public TransparencyPanel(int alpha)
	{
		setLayout(new java.awt.GridLayout(0, 1));
		
		m_Scale = new JSlider(JSlider.HORIZONTAL, 0, 255, alpha);
		m_Scale.addChangeListener(this);
		add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.SELECT_AN_ALPHA_VALUE"), JLabel.CENTER));
		JPanel jp = new JPanel();
		jp.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.TRANSPARENT")));
		jp.add(m_Scale);
		jp.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.SOLID")));
		add(jp);
		
		JPanel jp2 = new JPanel();
		m_PercentField = new JTextField(3);
		m_PercentField.setHorizontalAlignment(JTextField.RIGHT);
		m_PercentField.addActionListener(this);
		jp2.add(m_PercentField);
		jp2.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.PERCENT")));
		m_PercentField.setText(String.valueOf(Math.round((100.0 * alpha) / 255.0)));
		add(jp2);
	}
	
    /**
     * Attach to the chooser's selection model and apply the current alpha to it.
     */
    protected void buildChooser() {
		m_Model = getColorSelectionModel();
		retainAlpha();
		m_Model.addChangeListener(new ColorChange());
    }

    /**
     * Nothing to update; the alpha is kept in step by the model listener.
     */
    public void updateChooser() {
    }

    /**
     * Return a text description of the chooser.
     *
     * @return the chooser text description.
     */
    public String getDisplayName() {
        return Bundle.ARCH.getString("TransparencyPanel.TRANSPARENCY");
    }

    /**
     * Return a small icon to display in the chooser's tab.
     *
     * @return the little tab icon.
     */
    public javax.swing.Icon getSmallDisplayIcon() {
        return null;
    }

    /**
     * Return a large icon to display in the chooser's tab.
     *
     * @return the big tab icon.
     */
    public javax.swing.Icon getLargeDisplayIcon() {
        return null;
    }
	
	public void stateChanged( ChangeEvent ce )
	{
		Color color = m_Model.getSelectedColor();
		Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), m_Scale.getValue());
		// The flag makes the model listener ignore this change; otherwise it would call
		// retainAlpha and re-enter the model while it is still being updated.
		m_LocalChange = true;
		m_Model.setSelectedColor(newColor);
		m_LocalChange = false;
		
		// Keeps the percent field in step with the slider, for example 64 shows as 25.
		m_PercentField.setText(String.valueOf(Math.round((100.0 * m_Scale.getValue()) / 255.0)));
	}
	
	/**
	 * Enter in the percent field sets the slider from a percentage; text that is not a number
	 * shows 100 and leaves the colour solid.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		int val = 100;
		try
		{
			String txt = ae.getActionCommand().trim();
			
			val = Integer.parseInt(txt);
		}
		catch( NumberFormatException ex )
		{
			m_PercentField.setText("100");
		}
		
		// Integer division rounds down, so 50 percent gives alpha 127, not 128; values outside 0
		// to 100 are clamped by the slider range.
		m_Scale.setValue((val * 255) / 100);
		
		Color color = m_Model.getSelectedColor();
		Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), m_Scale.getValue());
		m_LocalChange = true;
		m_Model.setSelectedColor(newColor);
		m_LocalChange = false;
	}
	
	/**
	 * Applies the slider alpha to the model colour, but only when it differs, so an unchanged
	 * alpha does not fire another model change.
	 */
	protected void retainAlpha()
	{
		Color color = m_Model.getSelectedColor();
		if( color.getAlpha() != m_Scale.getValue() )
		{
			Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), m_Scale.getValue());
			m_Model.setSelectedColor(newColor);
		}
	}
	
	private class ColorChange implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if( !m_LocalChange )
            {
                // A selected alpha of zero is never pushed onto a newly picked colour; the slider
                // resets to solid, and that slider change then applies 255 through stateChanged.
                if (m_Scale.getValue() > 0) {
                    retainAlpha( );
                } else {
                    m_Scale.setValue(255);
                }
            }
        }
    };
	
	ColorSelectionModel m_Model;
    JSlider m_Scale;
	JTextField m_PercentField;
	
	boolean m_LocalChange;
}
