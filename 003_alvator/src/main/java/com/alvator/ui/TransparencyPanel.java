/*
 * A color chooser tab that edits only the alpha channel of the chooser's shared selection model
 * and keeps red, green and blue as they are. The slider (0 to 255) and the percent field each
 * write the current color, with the slider's alpha, back into the model. m_LocalChange is set
 * around those writes so that the model listener can tell them apart from changes made elsewhere.
 * When another tab changes the color, the listener reapplies the slider's alpha. The handlers read
 * m_Model, which buildChooser sets, so buildChooser must run before any slider or field event.
 */
package com.alvator.ui;

import com.alvator.i18n.Bundle;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TransparencyPanel extends AbstractColorChooserPanel
	implements ChangeListener, ActionListener {

	ColorSelectionModel m_Model;
	JSlider m_Scale;
	JTextField m_PercentField;
	/**
	 * True only while this panel is writing to the model, so ColorChange skips the events that
	 * those writes fire.
	 */
	boolean m_LocalChange;

	/**
	 * Constructor for transparency panel.
	 *
	 * @param alphaValue Initial alpha value.
	 */
	public TransparencyPanel(int alphaValue) {

		setLayout(new GridLayout(0, 1));

		//alpha scale
		m_Scale = new JSlider(JSlider.HORIZONTAL, 0, 255, alphaValue);
		m_Scale.addChangeListener(this);

		add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.SELECT_AN_ALPHA_VALUE"), JLabel.CENTER));

		JPanel alphaPanel = new JPanel();
		alphaPanel.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.TRANSPARENT")));
		alphaPanel.add(m_Scale);
		alphaPanel.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.SOLID")));
		add(alphaPanel);

		JPanel percentPanel = new JPanel();
		m_PercentField = new JTextField(3);
		m_PercentField.setHorizontalAlignment(JTextField.RIGHT);
		m_PercentField.addActionListener(this);
		percentPanel.add(m_PercentField);
		percentPanel.add(new JLabel(Bundle.ARCH.getString("TransparencyPanel.PERCENT")));

		//set text
		m_PercentField.setText(String.valueOf(Math.round(alphaValue * 100.0 / 255)));

		add(percentPanel);
	}

	/**
	 * The selection model is fetched here rather than in the constructor; the current selection
	 * takes the slider's alpha before the listener is attached.
	 */
	protected void buildChooser() {
		//get the model
		m_Model = getColorSelectionModel();

		//set default color
		retainAlpha();

		//listen to model
		m_Model.addChangeListener(new ColorChange());
	}

	public void updateChooser() {
	}

	public String getDisplayName() {
		return Bundle.ARCH.getString("TransparencyPanel.TRANSPARENCY");
	}

	public Icon getSmallDisplayIcon() {
		return null;
	}

	public Icon getLargeDisplayIcon() {
		return null;
	}

	public void stateChanged(ChangeEvent ce) {
		Color personality = m_Model.getSelectedColor();

		Color newPersonality = new Color(personality.getRed(),
				personality.getGreen(),
				personality.getBlue(),
				m_Scale.getValue());

		//not a user change update
		m_LocalChange = true;
		// The flag is cleared only after setSelectedColor returns, because the model notifies its
		// listeners synchronously inside that call.
		m_Model.setSelectedColor(newPersonality);
		m_LocalChange = false;

		//set text
		m_PercentField.setText(String.valueOf(Math.round(m_Scale.getValue() * 100.0 / 255)));
	}

	/**
	 * Handles Enter in the percent field. Non-numeric text falls back to 100 and resets the field.
	 * Integer division truncates, e.g. 40 gives 40 * 255 / 100 = 102. Out-of-range numbers are
	 * clamped by the slider's range model. If the slider value changes, stateChanged also runs and
	 * rewrites the field with the normalized percent.
	 */
	public void actionPerformed(ActionEvent ae) {

		int value = 100;
		try {
			value = Integer.parseInt(ae.getActionCommand().trim());
		} catch (NumberFormatException nfe) {
			m_PercentField.setText("100");
		}

		//set scale and field
		m_Scale.setValue(value*255/100);

		Color personality = m_Model.getSelectedColor();

		Color newPersonality = new Color(personality.getRed(),
				personality.getGreen(),
				personality.getBlue(),
				m_Scale.getValue());

		m_LocalChange = true;
		m_Model.setSelectedColor(newPersonality);
		m_LocalChange = false;
	}

	private class ColorChange implements ChangeListener {

		public void stateChanged(ChangeEvent ce) {
			//if its not local, retain alpha to value
			if (!m_LocalChange) {
				// When the slider is at 0, the slider is set to 255 instead of applying alpha 0;
				// that fires stateChanged, which writes an opaque alpha into the model.
				if (m_Scale.getValue() > 0) {
					retainAlpha();
				} else {
					m_Scale.setValue(255);
				}
			}
		} //end stateChanged
	}

	/**Retain the slider's alpha every change
	 *
	 */
	protected void retainAlpha() {
		// The alpha comparison ends the recursion. The write below fires ColorChange again with
		// the flag false, and the second call finds the alphas equal and stops.
		Color personality = m_Model.getSelectedColor();
		//check that it is different
		if (personality.getAlpha() != m_Scale.getValue()) {
			Color myColor = new Color(personality.getRed(),
					personality.getGreen(),
					personality.getBlue(),
					m_Scale.getValue());

			m_Model.setSelectedColor(myColor);
		}

	}
}
