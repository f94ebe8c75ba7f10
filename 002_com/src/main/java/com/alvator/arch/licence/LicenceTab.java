/*
 * Shows the current licence as sorted key=value lines and lets the user install a new one from a
 * file. loadText fills the text area when the tab is built and each time it is entered, using the
 * licence from the ILicenceHolder service. A path field, a chooser button and an install button
 * lead to installLicense, which reads the file as plain text or from a zip archive, hands the text
 * to the user's saveLicense and then reloads the view. The install button is enabled only while
 * the path field is non-empty.
 */
package com.alvator.arch.licence;

import com.alvator.arch.Elixir;
import com.alvator.arch.IGlobalTabComponent;
import com.alvator.arch.IProduct;
import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.i18n.Bundle;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class LicenceTab extends JPanel
// ------------------------------------------------------------------------------------------------------
implements IGlobalTabComponent, ActionListener {

	public LicenceTab() {
	// --------------------------------------------------------------------------------------------------
		super();
		// m_Layout is created at its declaration, so it already exists when this constructor body
		// runs.
		setLayout(m_Layout);
		setBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);

		m_TextArea = SwingFactory.newTextArea("text-contents");
		m_TextArea.setEditable(false);

		m_Filename = SwingFactory.newTextField("file");
		// Every edit to the path field re-runs checkEnabled through the CodeBlock listener.
		m_Filename.getDocument().addDocumentListener(
			new CodeBlock(this, "checkEnabled")
		);

		// The dots button reports to this tab; its action command is set so actionPerformed can
		// tell it apart from the install button.
		JButton dots = SwingFactory.newDotsButton("dots", this);
		dots.setActionCommand("dots");

		m_InstallLicense = SwingFactory.newButton("install");
		m_InstallLicense.setActionCommand("install");
		m_InstallLicense.addActionListener(this);

		add(SwingFactory.newScrollPane("text", m_TextArea));
		add(SwingFactory.newLabel("file-label"));
		add(m_Filename);
		add(dots);
		add(m_InstallLicense);

		// Applies the bundle entries under the "LicenseTab." prefix to the named child components
		// added above.
		Bundle.ARCH_MAP.injectComponents("LicenseTab.", this);

		// The text area fills the top; the install button is centred at the bottom; label, path
		// field and dots button form a row 5 pixels above it, with the field stretching between
		// label and dots; the text area ends above the field.
		m_Layout.stickLeft("text");
		m_Layout.stickRight("text");
		m_Layout.stickTop("text");

		m_Layout.stickBottom("install");
		m_Layout.stickLeft("file-label");

		m_Layout.hCenter("install");
		m_Layout.vCenter("file-label", "file");

		m_Layout.putAbove("file", "install", 5);
		m_Layout.putAbove("dots", "install", 5);
		m_Layout.stickRight("dots");
		m_Layout.setHeight("dots", "file");
		m_Layout.putRight("file", "file-label", 10);
		m_Layout.putLeft("file", "dots");

		m_Layout.putAbove("text", "file");

		// Sets the install button's state for whatever text the field holds before any document
		// event fires.
		checkEnabled();

		loadText();
	}

	// ActionListener -------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {
	// ---------------------------------------------------------------------------------------------------
		String command = e.getActionCommand();
		// On approval the chosen file's absolute path replaces the field text and the button state
		// is rechecked; cancelling the chooser leaves the field unchanged.
		if ("dots".equals(command)) {
			JFileChooserEx fc = new JFileChooserEx();
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File f = fc.getSelectedFile();
				m_Filename.setText(f.getAbsolutePath());
				checkEnabled();
			}
		}
		else if ("install".equals(command))
			installLicense();
	}

	// IGlobalTabComponent ---------------------------------------------------------------------------------

	public JComponent getComponent() { return this; }

	public String getName() { return Bundle.ARCH.getString("LicenseTab.TITLE"); }

	public String getMessage() { return Bundle.ARCH.getString("LicenseTab.MESSAGE"); }

	public void performFinish() {}

	/**
	 * This tab claims only the exact property name "Licence".
	 */
	public boolean containsProperty(String name) { return "Licence".equals(name); }

	/**
	 * Reloads on every entry, so the text matches the licence held at the moment the tab is shown.
	 */
	public void entered() { loadText(); }

	public void exited() {}

	// CodeBlock -------------------------------------------------------------------------------------------

	public void checkEnabled() {
		m_InstallLicense.setEnabled(StringUtil.notEmpty(m_Filename.getText()));
	}

	// Privates --------------------------------------------------------------------------------------------

	private void loadText() {
	// --------------------------------------------------------------------------------------------------
		StringBuffer sb = new StringBuffer();
		// A null licence shows the not-found text instead; keys are sorted so the listing order
		// does not depend on the licence, and a LicenceException ends the listing with an error
		// line after whatever lines were already appended.
		ILicenceHolder holder = Elixir.get(ILicenceHolder.class);
		ILicence licence = holder.getLicence();
		if (licence == null)
			sb.append(getNotFoundMessage());
		else {
			try {
				String[] keys = licence.getKeys();
				Arrays.sort(keys);
				for (int i=0; i<keys.length; i++) {
					String value = licence.getProperty(keys[i]);
					sb.append(keys[i]).append("=").append(value).append('\n');
				}
			}
			catch (LicenceException ex) {
				sb.append("Error: ").append(ex.getMessage());
			}
		}
		m_TextArea.setText(sb.toString());
	}

	/**
	 * Protected so a subclass can supply its own text; builds it from the product's licence name
	 * followed by fixed instructions.
	 */
	protected String getNotFoundMessage() {
		StrBuffer sb = new StrBuffer();
		IProduct p = Elixir.get(IProduct.class);
		sb.append("No licence found: " + p.getLicenceName());
		sb.append("\n\nEnter the location of the licence file in the field below ");
		sb.append("\nor contact sales@vendor.example to obtain a licence.");
		return sb.toString();
	}

	private void installLicense() {
	// --------------------------------------------------------------------------------------------------
		String text = null;
		String name = m_Filename.getText();
		// Only names that end exactly in ".zip", case-sensitive, are read as archives; any other
		// name is loaded as a plain file.
		try {
			// a zipped licence is read from the first entry of the archive
			if (name.endsWith(".zip")) {
				ZipFile zf = new ZipFile(name);
				try {
					Enumeration<? extends ZipEntry> entries = zf.entries();
					// Only the first archive entry is read, decoded as UTF-8; an empty archive
					// leaves text null, and that null is still passed to saveLicense.
					if (entries.hasMoreElements()) {
						InputStream is = zf.getInputStream(entries.nextElement());
						StringWriter sw = new StringWriter();
						InputStreamReader in = new InputStreamReader(is, "UTF-8");
						FileUtil.copyStream(in, sw, false);
						in.close();
						text = sw.toString();
					}
				}
				finally {
					// The archive is closed in finally, even when reading its entry fails.
					zf.close();
				}
			}
			else {
				File f = new File(name);
				text = FileUtil.load(f);
			}
			// Any read or save failure is reported through Elixir.error rather than thrown, and
			// loadText runs afterwards in every case to show whatever licence is now held.
			IUser user = Elixir.get(IUser.class);
			user.saveLicense(text);
		}
		catch (Exception ex) {
			Elixir.error(Bundle.ARCH.getString("LicenseTab.ERROR_READING_LICENSE"), ex);
		}
		loadText();
	}

	// Constants and Variables -----------------------------------------------------------------------------

	private static final long serialVersionUID = -2086929543594143230L;
	/**
	 * Created at declaration because the constructor passes it to setLayout before anything else.
	 */
	private ArchLayout m_Layout = new ArchLayout();
	private JTextArea m_TextArea;
	private JTextField m_Filename;
	private JButton m_InstallLicense;
}
