package com.alvator.ui;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/** Edits a Boolean table cell with a centred check box. */
public class ElxBooleanCellEditor extends DefaultCellEditor
{
	public ElxBooleanCellEditor()
	{
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
	}

	private static final long serialVersionUID = 1L;
}
