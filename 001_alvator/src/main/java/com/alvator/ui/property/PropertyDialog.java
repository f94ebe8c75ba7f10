/*
 * A dialog that shows ITabComponent pages in tabs, with OK and Cancel buttons and an optional
 * Apply button. OK and Apply both call performFinish on every tab. Apply then calls the
 * IApplyRepainter and leaves the dialog open, while OK disposes it. Cancel disposes without
 * finishing any tab. In read-only mode the title gets a localized suffix and each tab component,
 * OK and Apply are disabled. isFinished lets the caller check afterwards whether any changes were
 * committed.
 */
package com.alvator.ui.property;

import com.alvator.i18n.Bundle;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class PropertyDialog extends EscapableDialog {
	public PropertyDialog(JFrame parent, boolean readOnly, String title, IApplyRepainter apply) {
		super(parent, true);
		m_ReadOnly = readOnly;
		StringBuilder sb = new StringBuilder(title);
		if (m_ReadOnly) {
			sb.append(" (");
			sb.append(Bundle.ARCH.getString("Wizard.READ_ONLY"));
			sb.append(")");
		}
		setTitle(sb.toString());
		m_Apply = apply;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// This must run after m_Apply and m_ReadOnly are assigned, because it reads both to decide
		// which buttons exist and whether they are enabled.
		initDialog();
	}

	public void addTab(ITabComponent tc) {
		JComponent c = tc.getComponent();
		if (m_ReadOnly) c.setEnabled(false);
		m_Tabs.addTab(tc.getName(), c);
		if (tc instanceof ChangeListener)
			m_Tabs.addChangeListener((ChangeListener) tc);
	}

	public void selectProperty(String s) {
		Component[] cs = m_Tabs.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// The cast requires every component held by the tabbed pane to be an ITabComponent
			// itself. The first tab that reports the property wins.
			ITabComponent tc = (ITabComponent) cs[i];
			if (tc.containsProperty(s)) {
				m_Tabs.setSelectedComponent(tc.getComponent());
				break;
			}
		}
	}

	public void performApply() {
		Component[] cs = m_Tabs.getComponents();
		for (int i = 0; i < cs.length; i++) {
			ITabComponent tc = (ITabComponent) cs[i];
			tc.performFinish();
		}

		m_Apply.applyRepaint();
		// Stays true even if the user later presses Cancel, since changes were already committed
		// to the tabs.
		m_IsFinished = true;
	}

	public void performFinish() {
		Component[] cs = m_Tabs.getComponents();
		for (int i = 0; i < cs.length; i++) {
			ITabComponent tc = (ITabComponent) cs[i];
			tc.performFinish();
		}

		m_IsFinished = true;
		dispose();
	}

	public void performCancel() {
		dispose();
	}

	public boolean isFinished() {
		return m_IsFinished;
	}

	private void initDialog() {
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(m_Tabs);
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		if (m_Apply != null) {
			// The buttons name their target methods by string, so renaming performApply,
			// performFinish or performCancel needs the matching string changed too.
			JButton applyButton = SwingFactory.newApplyButton(new CodeBlock(this, "performApply"));
			if (m_ReadOnly)
				applyButton.setEnabled(false);
			south.add(applyButton);
		}

		JButton finish = SwingFactory.newOkButton(new CodeBlock(this, "performFinish"));
		if (m_ReadOnly)
			finish.setEnabled(false);
		south.add(finish);

		south.add(SwingFactory.newCancelButton(new CodeBlock(this, "performCancel")));

		Bundle.ARCH_MAP.injectComponents("PropertyDialog.", south);
		c.add(south, BorderLayout.SOUTH);
	}

	protected JTabbedPane m_Tabs = new JTabbedPane();

	private boolean m_IsFinished;
	private IApplyRepainter m_Apply;
	private final boolean m_ReadOnly;
}
