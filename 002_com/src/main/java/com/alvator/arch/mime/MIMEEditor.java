/*
 * Edits the application's MIME type table, where each row holds a type, a launch command and a
 * list of file extensions. The table model copies the manager's entries when the tab is built and
 * each time it is entered, so edits stay local until performFinish writes the whole list back, and
 * it does so only when m_IsDirty is set. The table actions "plus", "minus" and "edit" add, delete
 * or change rows; add and edit go through the modal MIMEDialog, which writes into the entry it was
 * given and reports the result through isOk. After adds and edits the model re-sorts its list in
 * MIMEEntry's natural order and returns the entry's new row so it can be reselected.
 */
package com.alvator.arch.mime;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IGlobalTabComponent;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.ui.EditableTable;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class MIMEEditor extends TabComponent
// ---------------------------------------------------------------------------------------------
implements IGlobalTabComponent, ActionListener {

	/**
	 * The manager is read by each new MIMEModel and written only in performFinish; table actions
	 * reach actionPerformed through the listener added below.
	 */
	public MIMEEditor(IMIMEManager mgr) {
	// ------------------------------------------------------------------------------------------
		super(new BorderLayout());
		setBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);

		m_MIMEManager = mgr;
		m_Model = new MIMEModel();
		m_Table = new EditableTable(m_Model, true, false);
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_Table.addActionListener(this);

		add(new JScrollPane(m_Table), BorderLayout.CENTER);
	}

	/**
	 * Rebuilds the model from the manager's current entries each time the tab is shown, replacing
	 * any rows from before.
	 */
	public void entered() {
	// ------------------------------------------------------------------------------------------
		m_Model = new MIMEModel();
		m_Table.setModel(m_Model);
	}

	public String getName() {
	// ------------------------------------------------------------------------------------------
		return Bundle.ARCH.getString("MIMEEditor.TITLE");
	}

 	public String getMessage() {
	// ------------------------------------------------------------------------------------------
		return Bundle.ARCH.getString("MIMEEditor.MESSAGE");
	}

	// ActionListener ----------------------------------------------------------------------------

	public void actionPerformed(ActionEvent ev) {
	// ------------------------------------------------------------------------------------------
		String cmd = ev.getActionCommand();
		if ("plus".equals(cmd)) {
			// The new entry starts with an empty type, and the dialog keeps OK disabled until the
			// type field is non-empty.
			MIMEEntry entry = new MIMEEntry("");
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			String title = Bundle.ARCH.getString("MIMEDialog.NEW");
			MIMEDialog dlg = new MIMEDialog(f.getFrame(), title, entry);
			f.showModal(dlg);
			if (dlg.isOk()) {
				// A row is added only when the dialog was accepted; add re-sorts and returns where
				// the entry landed, and that row is selected.
				int idx = m_Model.add(entry);
				m_Table.select(idx);
				m_IsDirty = true;
			}
		}
		else if ("minus".equals(cmd)) {
			// Rows are removed from the highest index down so that each removal leaves the lower
			// indices still to be removed in place; with {2, 5} selected, row 5 goes first,
			// whereas removing row 2 first would shift old row 5 to 4.
			int[] idxs = m_Table.getSelectedRows();
			Arrays.sort(idxs);
			for (int i=idxs.length-1; i>=0; i--) {
				m_Model.remove(idxs[i]);
			}
			// Selects the row just above the first removed one when that index exists; removing
			// row 0 leaves nothing selected.
			int sel = idxs[0] - 1;
			if (sel >= 0 && sel < m_Model.getRowCount()) {
				m_Table.select(sel);
			}
			m_IsDirty = true;
		}
		else if ("edit".equals(cmd)) {
			int idx = m_Table.getSelectedRow();
			MIMEEntry entry = m_Model.getEntry(idx);
			// The dialog edits entry in place and only in ok, so cancelling leaves it unchanged;
			// comparing with this copy marks the table dirty only when OK changed something.
			MIMEEntry original = new MIMEEntry(entry);
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			String title = Bundle.ARCH.getString("MIMEDialog.EDIT");
			MIMEDialog dlg = new MIMEDialog(f.getFrame(), title, entry);
			f.showModal(dlg);
			if (dlg.isOk()) {
				// The edit may move the entry in the sort order, so the row is reselected at the
				// index updateEntry returns.
				idx = m_Model.updateEntry(idx);
				m_Table.select(idx);
				if (!original.equals(entry))
					m_IsDirty = true;
			}
		}
	}

	// IGlobalTabComponent ----------------------------------------------------------------------

	public boolean containsProperty(String name) {
	// ------------------------------------------------------------------------------------------
		if (name.startsWith("MIMEType:")) {
			// A name of the form "MIMEType:<type>" selects the matching row, so
			// "MIMEType:text/plain" looks up "text/plain"; such names are claimed even when no row
			// matches, and any other name returns false.
			name = name.substring("MIMEType:".length());
			int idx = m_Model.getEntryIndex(name);
			if (idx >= 0)
				m_Table.select(idx);
			return true;
		}
		return false;
	}

	/**
	 * Hands the model's list to the manager only when something changed; a failure is reported
	 * through Elixir.error rather than thrown.
	 */
	public void performFinish() {
	// ------------------------------------------------------------------------------------------
		if (m_IsDirty) {
			try {
				m_MIMEManager.setEntries(m_Model.getEntries());
			}
			catch (Exception ex) {
				Elixir.error(Bundle.ARCH.getString("Error"), ex);
			}
		}
	}

	// MIMEDialog -------------------------------------------------------------------------------

	public static class MIMEDialog extends EscapableDialog {

		/**
		 * Copies the entry into the text fields, with extensions joined by commas, and wires
		 * checkEnabled to the type field; the entry itself changes only in ok.
		 */
		public MIMEDialog(JFrame parent, String title, MIMEEntry entry) {
		// --------------------------------------------------------------------------------------
			super(parent);
			setModal(true);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setTitle(title);

			m_Entry = entry;
			buildUI();
			m_MIMEType.setText(m_Entry.getMIMEType());
			m_Launcher.setText(m_Entry.getLaunchCommand());
			m_Extensions.setText(StringUtil.concat(m_Entry.getExtensions(), ','));
			m_MIMEType.getDocument().addDocumentListener(new CodeBlock(this, "checkEnabled"));
			pack();
			setLocationRelativeTo(parent);
			m_MIMEType.requestFocus();
			// Must come after buildUI, which creates m_Ok.
			checkEnabled();
		}

		/**
		 * True only after ok has run; cancel or closing the window leaves it false.
		 */
		public boolean isOk() { return m_IsOk; }

		// Code Blocks -----------------------------------------------------------------------------

		public void dots() {
		// --------------------------------------------------------------------------------------
			boolean gotPercentS = false;
			// Strips a trailing %s argument, bare or quoted, and remembers it: " \"%s\"" is 5
			// characters and " %s" is 3, so "\"app.exe\" \"%s\"" becomes "\"app.exe\"" before the
			// quote stripping below.
			String txt = m_Launcher.getText().trim();
			if (txt.endsWith(" %s") || txt.endsWith(" \"%s\"")) {
				gotPercentS = true;
				txt = txt.substring(0, txt.length() - (txt.endsWith("\"") ? 5 : 3)).trim();
			}
			// The path itself is quoted as written below, so the quotes are dropped for the chooser.
			if (txt.length() > 1 && txt.startsWith("\"") && txt.endsWith("\""))
				txt = txt.substring(1, txt.length() - 1);

			String desc = Bundle.ARCH.getString("MIMEEditor.EXEFileType");
			JFileChooserEx fc = new JFileChooserEx();
			fc.setFilter("exe", desc);
			// When the typed path does not exist the chooser starts at its parent directory; a
			// bare name has no parent, giving null, and the chooser keeps its default start.
			File file = new File(txt);
			if (!file.exists())
				file = file.getParentFile();
			if (file != null && file.exists())
				fc.setSelectedFile(file);
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The chosen path is always written quoted, and a stripped %s is added back in its
				// quoted form, so an argument typed as " %s" comes back as " \"%s\"".
				String launch = fc.getSelectedFile().getAbsolutePath();
				launch = "\"" + launch + "\"";
				if (gotPercentS)
					launch = launch + " \"%s\"";
				m_Launcher.setText(launch);
			}
		}

		/**
		 * Writes the fields back into the shared entry; extensions are rebuilt from the comma
		 * list, each piece trimmed and pieces rejected by StringUtil.notEmpty skipped, so "html,
		 * htm" yields "html" and "htm".
		 */
		public void ok() {
		// --------------------------------------------------------------------------------------
			m_Entry.setMIMEType(m_MIMEType.getText());
			m_Entry.setLaunchCommand(m_Launcher.getText());
			m_Entry.removeAllExtensions();
			String[] exts = m_Extensions.getText().split(",");
			for (int i=0; i<exts.length; i++) {
				if (StringUtil.notEmpty(exts[i]))
					m_Entry.addExtension(exts[i].trim());
			}
			m_IsOk = true;
			dispose();
		}

		public void cancel() { dispose(); }

		/**
		 * OK is enabled only while the type field passes StringUtil.notEmpty.
		 */
		public void checkEnabled() {
		// --------------------------------------------------------------------------------------
			m_Ok.setEnabled(StringUtil.notEmpty(m_MIMEType.getText()));
		}

		// Privates --------------------------------------------------------------------------------

		private void buildUI() {
		// --------------------------------------------------------------------------------------
			ArchLayout layout = new ArchLayout();
			JComponent c = (JComponent) getContentPane();
			c.setBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5)
			);
			c.setLayout(layout);
			c.add(SwingFactory.newLabel("mime-type-label"));
			c.add(SwingFactory.newLabel("launcher-label"));
			c.add(SwingFactory.newLabel("extensions-label"));

			JButton dots = SwingFactory.newDotsButton("dots", new CodeBlock(this, "dots"));
			c.add(dots);

			layout.stickRight("dots");
			layout.setHeight("dots", "launcher");
			layout.vCenter("dots", "launcher");

			layout.stickLeft("mime-type-label");
			layout.stickLeft("launcher-label");
			layout.stickLeft("extensions-label");

			layout.vCenter("mime-type-label", "mime-type");
			layout.vCenter("launcher-label", "launcher");
			layout.vCenter("extensions-label", "extensions");

			c.add(m_MIMEType);
			c.add(m_Launcher);
			c.add(m_Extensions);
			c.add(SwingFactory.newLabel("note"));

			layout.stickRight("mime-type");
			layout.putLeft("launcher", "dots");
			layout.stickRight("extensions");

			layout.stickTop("mime-type");
			layout.putRight("mime-type", "mime-type-label,launcher-label,extensions-label", 10);
			layout.alignBelow("launcher", "mime-type");
			layout.alignBelow("extensions", "launcher");
			layout.alignBelow("note", "extensions");

			m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
			JButton cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
			c.add(m_Ok);
			c.add(cancel);

			Bundle.ARCH_MAP.injectComponents("MIMEDialog.", this);

			// These rules find the OK and Cancel buttons by the names "SwingFactory.Ok" and
			// "SwingFactory.Cancel", so they must match the names the factory gives them; Cancel
			// sits at the right edge 5 pixels below the note, with OK to its left.
			layout.stickRight("SwingFactory.Cancel");
			layout.putBelow("SwingFactory.Cancel", "note", 5);
			layout.putLeft("SwingFactory.Ok", "SwingFactory.Cancel", -10);
			layout.vCenter("SwingFactory.Ok", "SwingFactory.Cancel");
		}

		// Implementation --------------------------------------------------------------------------

		private MIMEEntry m_Entry;
		/**
		 * Created at declaration, so they exist when buildUI adds them and the constructor fills
		 * them.
		 */
		private JTextField m_MIMEType = SwingFactory.newTextField("mime-type");
		private JTextField m_Launcher = SwingFactory.newTextField("launcher");
		private JTextField m_Extensions = SwingFactory.newTextField("extensions");
		private JButton m_Ok;
		private boolean m_IsOk;
	}

	// MIMEModel ------------------------------------------------------------------------------

	private static final String[] COLUMNS = {
		"MIMEEditor.MIME-Type",
		"MIMEEditor.Launcher",
		"MIMEEditor.Extensions"
	};

	/** Table model for MIME entries. */

	private class MIMEModel extends ElxTableModel {

 		/**
 		 * Puts a new MIMEEntry made with the copy constructor into the model for each manager
 		 * entry; the dialogs then edit these model objects.
 		 */
 		public MIMEModel() {
		// --------------------------------------------------------------------------------------
			super(Bundle.ARCH, COLUMNS);
			Iterator<MIMEEntry> it = m_MIMEManager.getEntries().iterator();
			while (it.hasNext())
				m_Entries.add(new MIMEEntry(it.next()));
 		}

		public int getRowCount() {
		// --------------------------------------------------------------------------------------
			return m_Entries.size();
		}

		/**
		 * Column 2 shows the extensions joined by commas, the same form the dialog edits; any
		 * other column gives null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
		// --------------------------------------------------------------------------------------
			MIMEEntry entry = m_Entries.get(rowIndex);
			if (columnIndex == 0)
				return entry.getMIMEType();
			else if (columnIndex == 1)
				return entry.getLaunchCommand();
			else if (columnIndex == 2)
				return StringUtil.concat(entry.getExtensions(), ',');

			return null;
		}

		/**
		 *  Used to add a new entry to the model.  The entries are re-sorted after adding.
		 *  The returned position is where this row should be selected in the underlying table. */

		protected int add(MIMEEntry entry) {
		// --------------------------------------------------------------------------------------
			m_Entries.add(entry);
			Collections.sort(m_Entries);
			// A full data-changed event is fired because sorting can move any row.
			fireTableDataChanged();
			return m_Entries.indexOf(entry);
		}

		protected void remove(int idx) {
		// --------------------------------------------------------------------------------------
			m_Entries.remove(idx);
			// Only the removed row is reported, since the rows after it just shift up by one.
			fireTableRowsDeleted(idx, idx);
		}

		protected MIMEEntry getEntry(int idx) { return m_Entries.get(idx); }

		/**
		 * Linear search for an exact type match, skipping entries whose type is null; returns -1
		 * when none matches.
		 */
		protected int getEntryIndex(String mimeType) {
		// --------------------------------------------------------------------------------------
			int count = m_Entries.size();
			for (int i=0; i<count; i++) {
				MIMEEntry entry = m_Entries.get(i);
				String mt = entry.getMIMEType();
				if (mt != null && mt.equals(mimeType))
					return i;
			}
			return -1;
		}

		/**
		 * The entry is fetched before sorting so its new position can be found afterwards; if the
		 * edit moves it from row 0 to row 3, 3 is returned.
		 */
		protected int updateEntry(int idx) {
		// --------------------------------------------------------------------------------------
			MIMEEntry entry = getEntry(idx);
			Collections.sort(m_Entries);
			fireTableDataChanged();
			return m_Entries.indexOf(entry);
		}

		/**
		 * Returns the model's own list, not a copy, so performFinish passes these very objects to
		 * the manager.
		 */
		protected List<MIMEEntry> getEntries() { return m_Entries; }

		// Implementation ------------------------------------------------------------------------

		private List<MIMEEntry> m_Entries = new ArrayList<MIMEEntry>();
	}

	// Implementation --------------------------------------------------------------------------------------

	private IMIMEManager m_MIMEManager;
	private EditableTable m_Table;
	private MIMEModel m_Model;
	/**
	 * Set by adds, by deletes and by edits that changed an entry; performFinish saves only when it
	 * is true.
	 */
	private boolean m_IsDirty;
}
