/*
 * Lets the user name a working set and tick which repository file systems belong to it. buildUI
 * makes one check box per file system, pre-filled from an existing working set when one is given.
 * It wires the name field and every box to checkEnabled, which keeps Ok disabled until a name is
 * typed and a box is ticked. Callers read isOk and then getWorkingSet once the dialog is closed.
 */
package com.alvator.arch.repository;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for editing a working set.
 */
public class WorkingSetDialog extends JDialog
{
	/**
	 * Constructs a new working set dialog
	 */
	public WorkingSetDialog(JComponent owner)
	{
		super(Elixir.get(ElixirFrame.class).getFrame());
		buildUI();
		setLocationRelativeTo(owner);
	}

	/**
	 * Constructs a new working set dialog
	 */
	public WorkingSetDialog(JComponent owner, WorkingSet ws)
	{
		// Must be set before buildUI, which reads it to fill the name field and tick the matching
		// boxes.
		m_WorkingSet = ws;
		buildUI();
		setLocationRelativeTo(owner);
	}

	/**
	 * Handles the 'Ok' button
	 */
	public void ok()
	{
		m_IsOk = true;
		dispose();
	}

	/**
	 * Handles the 'Cancel' button
	 */
	public void cancel()
	{
		dispose();
	}

	/**
	 * Returns true if the dialog was OK'd
	 * 
	 * @return true if the dialog was OK'd
	 */
	public boolean isOk()
	{
		return m_IsOk;
	}

	/**
	 * Returns the working set that was entered
	 * 
	 * @return the working set that was entered
	 */
	public WorkingSet getWorkingSet()
	{
		// Builds a fresh WorkingSet from the widgets rather than returning the one passed in;
		// ticked boxes are added in repository order, so name "docs" with only box "A" ticked
		// gives docs with [A].
		String name = m_Name.getText();
		List<String> choices = new ArrayList<>();
		for (JCheckBox cb : m_FileSystems)
		{
			if (cb.isSelected())
			{
				choices.add(cb.getText());
			}
		}
		return new WorkingSet(name, choices);
	}

	/**
	 * Builds the dialog UI
	 */
	private void buildUI()
	{
		Repository r = Elixir.get(Repository.class);
		List<FileSystem> fss = scala.collection.JavaConverters.seqAsJavaList(r.getFileSystems());

		// One listener shared by the name document and every check box, so any edit re-runs
		// checkEnabled.
		CodeBlock checkEnabled = new CodeBlock(this, "checkEnabled");

		m_Layout = new ArchLayout();
		JPanel ui = new JPanel(m_Layout);
		ui.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		ui.add(SwingFactory.newLabel("name-label"));
		m_Name = SwingFactory.newTextField("name");
		if (m_WorkingSet != null)
		{
			m_Name.setText(m_WorkingSet.getName());
		}
		m_Name.getDocument().addDocumentListener(checkEnabled);
		ui.add(m_Name);

		// One row per file system; with no file systems the grid has zero rows, no box can be
		// ticked and Ok stays disabled.
		JPanel choices = new JPanel(new GridLayout(fss.size(), 1));
		m_FileSystems = new ArrayList<>();
		for (FileSystem fs : fss)
		{
			String fsName = fs.getName();
			JCheckBox cb = new JCheckBox(fsName);
			if (m_WorkingSet != null)
			{
				// Only names that match a current file system get a box, so any other names in the
				// edited set are not carried into getWorkingSet's result.
				cb.setSelected(m_WorkingSet.contains(fsName));
			}
			cb.addItemListener(checkEnabled);
			choices.add(cb);
			m_FileSystems.add(cb);
		}
		JPanel topleft = new JPanel(new TopLeftLayoutManager());
		topleft.add(choices);
		ui.add(SwingFactory.newScrollPane("choices", topleft));

		m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
		ui.add(m_Ok);
		ui.add(SwingFactory.newCancelButton(new CodeBlock(this, "cancel")));

		add(ui);

		// Called by hand once m_Ok exists so the button starts in the right state; calling it
		// before the Ok button is created would fail on the null field.
		checkEnabled();

		Bundle.ARCH_MAP.injectObject(null, this, "WorkingSetDialog");
		Bundle.ARCH_MAP.injectComponents("WorkingSetDialog.", ui);

		m_Layout.stickTop("name");
		m_Layout.stickRight("name");

		m_Layout.stickLeft("name-label");
		m_Layout.vCenter("name-label", "name");
		m_Layout.putRight("name", "name-label", 10);

		m_Layout.putBelow("choices", "name", 5);
		m_Layout.stickLeft("choices");
		m_Layout.stickRight("choices");

		m_Layout.stickBottom("SwingFactory.Ok");
		m_Layout.stickBottom("SwingFactory.Cancel");
		m_Layout.putAbove("choices", "SwingFactory.Ok", 5);
		m_Layout.stickRight("SwingFactory.Cancel");
		m_Layout.putLeft("SwingFactory.Ok", "SwingFactory.Cancel", -5);

		setSize(300, 400);
	}

	/**
	 * Check the state of the dialog and enable/disable the Ok button as required.
	 */
	public void checkEnabled()
	{
		String name = m_Name.getText();

		boolean hasSel = false;
		for (JCheckBox cb : m_FileSystems)
		{
			if (cb.isSelected())
			{
				hasSel = true;
				break;
			}
		}

		// Ok is enabled only for a non-empty name plus at least one ticked box; the loop stops at
		// the first ticked box.
		m_Ok.setEnabled(StringUtil.notEmpty(name) && hasSel);
	}

	private WorkingSet m_WorkingSet;

	private ArchLayout m_Layout;

	private JTextField m_Name;

	private List<JCheckBox> m_FileSystems;

	private JButton m_Ok;

	private boolean m_IsOk;
}
