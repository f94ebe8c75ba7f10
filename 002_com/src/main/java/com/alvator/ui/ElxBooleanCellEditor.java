package com.alvator.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * Edits a Boolean table cell with a centred check box.
 */
public class ElxBooleanCellEditor extends DefaultCellEditor {

	public ElxBooleanCellEditor() {
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
	}

	private static final long serialVersionUID = 1L;
}
