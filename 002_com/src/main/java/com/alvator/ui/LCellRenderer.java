/*
 * A list cell renderer that reuses this one label for every row, or the value itself when the
 * value is a JLabel. It fills in the text and icon according to the value's type. Colours, font,
 * enabled state and border come from the list and from the look-and-feel borders read in loadUI.
 */
package com.alvator.ui;

import com.alvator.arch.IRenderable2;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Cell renderer is for object of following:
 * <p>
 * <code>String</code>
 * <p>
 * <code>JLabel</code>
 * <p>
 * <code>IRenderable</code>
 * <p>
 * <code>IRenderable2</code>
 * <p>
 * For <code>JLabel</code>, clients are responsible for setting up the text and
 * icon.
 */
public class LCellRenderer extends JLabel implements ListCellRenderer {
	public LCellRenderer() {
		setOpaque(true);
		loadUI();
		// The look and feel may supply no border, so a one-pixel empty border is the fallback; the
		// focus border gets no fallback.
		if (m_NoFocusBorder == null)
			m_NoFocusBorder = new EmptyBorder(1, 1, 1, 1);
		setBorder(m_NoFocusBorder);
	}

	protected void loadUI() {
		m_NoFocusBorder = UIManager.getBorder("List.cellNoFocusBorder");
		m_FocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The orientation is set on this label only, even when a JLabel value is returned instead.
		setComponentOrientation(list.getComponentOrientation());

		JLabel ret = this;
		if (value instanceof JLabel) {
			ret = (JLabel) value;
		}

		// Styling is also applied to a JLabel value, so its own colours, font and border are
		// overwritten on each render.
		ret.setBackground(isSelected ? list.getSelectionBackground() : list
				.getBackground());
		ret.setForeground(isSelected ? list.getSelectionForeground() : list
				.getForeground());
		ret.setFont(list.getFont());
		ret.setEnabled(list.isEnabled());
		ret.setBorder(cellHasFocus ? m_FocusBorder : m_NoFocusBorder);

		if (value instanceof JLabel) {
			return ret;
		} else if (value instanceof IRenderable) {
			IRenderable r = (IRenderable) value;
			ret.setText(r.getName());
			Icon icon = r.getIcon();
			ret.setIcon(icon);
		} else if (value instanceof IRenderable2) {
			IRenderable2 r = (IRenderable2) value;
			ret.setText(r.getRenderableName());
			Icon icon = r.getRenderableIcon();
			ret.setIcon(icon);
		} else {
			ret.setText(value != null ? value.toString() : "");
			// The icon is cleared because this shared label may still hold the previous row's
			// icon.
			ret.setIcon(null);
		}

		return ret;
	}

	private Border m_FocusBorder;
	private Border m_NoFocusBorder;
}
