/*
 * Lets the user pick one log model in a combo box, shows its events in a table and runs typed
 * script commands through the JavaScript engine. Switching models saves the table's column layout
 * for the old model and loads it for the new one. Saving writes a system-info header ending in an
 * MD5 "Log ID" line, then every model; verifyLogID recomputes that hash from the file.
 * Double-clicking a row opens a dialog with the event details, which can be copied to the
 * clipboard.
 */
package com.alvator.arch;

import com.alvator.arch.log.LogModel;
import com.alvator.i18n.Bundle;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.StrBuffer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.log4j.spi.LoggingEvent;

/**
 * The ConsolePanel shows the log models in a table and offers a script command line.
 **/

public class ConsolePanel
 extends JPanel
 implements ItemListener, ActionListener {
	/**
	 * Marks the hash line; digest writes it and verifyLogID searches for it, so both must use the
	 * same text.
	 */
	private static final String LOG_ID_PREFIX = "Log ID: ";
	/**
	 * Its model is set by refreshList to the LogModel chosen in the combo box.
	 */
	ManagedTable m_Table;
	private JComboBox m_ComboBox;
	private JTextField m_CommandLine;
	/**
	 * Combo index i maps to m_Models[i], which refreshList relies on.
	 */
	private LogModel[] m_Models;
	
	private static final long serialVersionUID = 1L;

	public ConsolePanel() {
		setLayout(new BorderLayout());
		JPanel north = new JPanel(new BorderLayout());

		// Headers come from the Arch bundle under "LogModel." plus each column key, and every
		// model gets the same translated array.
		String[] cols = new String[LogModel.COLUMNS.length];
		for (int i = 0; i < cols.length; i++) {
			cols[i] = Bundle.ARCH.getString("LogModel." + LogModel.COLUMNS[i]);
		}
		m_Models = LogModel.getLogModels();
		for (int i = 0; i < m_Models.length; i++) {
			m_Models[i].setColumns(cols);
		}
		m_ComboBox = new JComboBox(new DefaultComboBoxModel(m_Models));
		if (m_ComboBox.getItemCount() > 0) {
			m_ComboBox.setSelectedIndex(0);
		}
		// The listener is added after the initial selection, so that selection doesn't refresh a
		// table that doesn't exist yet.
		m_ComboBox.addItemListener(this);
		north.add(m_ComboBox, BorderLayout.WEST);
		
		m_CommandLine = new JTextField();
		m_CommandLine.addActionListener(this);
		north.add(m_CommandLine, BorderLayout.CENTER);
		
		JToolBar tb = SwingFactory.newToolBar();
		tb.add(new SaveAction());
		tb.add(new ClearAction());
		north.add(tb, BorderLayout.EAST);
		
		add(north, BorderLayout.NORTH);
		
		m_Table = new ManagedTable("ConsolePanel");
		m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_Table.addMouseListener(new ML());
		add(new JScrollPane(m_Table), BorderLayout.CENTER);

		refreshList();
	}
	
	/**
	 * Hashes every line before the first "Log ID: " line, joined without line breaks, and compares
	 * the result with that line. It throws a RuntimeException when no such line exists or the
	 * values differ. Lines after it, such as the serialized models, don't enter the hash.
	 */
	public static void verifyLogID(File f) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(baos);
		BufferedReader br = new BufferedReader(new FileReader(f));
		try {
		while(true) {
			String line = br.readLine();
			if (line == null)
				throw new RuntimeException("No Log ID found");
			if (line.startsWith(LOG_ID_PREFIX)) {
				// Closing flushes buffered characters into baos; without it the digest could see
				// only part of the text.
				osw.close();
				StrBuffer sb = new StrBuffer();
				sb.append(LOG_ID_PREFIX);
				byte[] digest = md5.digest(baos.toByteArray());
				for (int i = 0; i < digest.length; i++) {
					sb.append(hex(digest[i]));
				}
				if (!sb.toString().equals(line))
					throw new RuntimeException("Bad Log ID");
				System.out.println("Log ID Ok");
				return;						
			}
			// readLine drops the terminator, so lines are concatenated exactly as digest feeds
			// them.
			osw.write(line);
		}
		} finally {
			br.close();
		}
	}
	
	/**
	 * DefaultConsoleManager calls this before disposing the frame, so the shown model's layout is
	 * kept.
	 */
	public void dispose() {
		if (m_Table.columnsLoaded())
			m_Table.saveColumns();		
	}
	
	/* ItemListener Implementation */

	public void itemStateChanged(ItemEvent ev) {
		// A change fires DESELECTED for the old item and SELECTED for the new one; filtering on
		// SELECTED refreshes once per change.
		if (ev.getStateChange() == ItemEvent.SELECTED) {
			refreshList();
		}
	}
	
	/* ActionListener Implementation */

	public void actionPerformed(ActionEvent ev) {
		// The whole field is evaluated as one script named "Console". The result is logged at info
		// level and the field is not cleared.
		String command = m_CommandLine.getText();
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		try {
			Object value = engine.evaluate("Console", command);
			engine.getLog().info(value);
		} catch (ScriptException ex) {
			Elixir.error(Bundle.ARCH.getString("ConsolePanel.CONSOLE_SCRIPT_ERROR"), ex);
		}
	}
	
	/**
	 * Writes the header, whose last line is the Log ID, then each model in combo order. Closing in
	 * finally releases the file even if a model's serialize throws.
	 */
	public void serialize(File f) throws IOException {
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(new FileWriter(f));
			pw.println(getSystemInfo());
			for (int i = 0; i < m_Models.length; i++) {
				m_Models[i].serialize(pw);
			}
		} finally {
			if (pw != null)
				pw.close();
		}
	}
	
	private void refreshList() {
		// The outgoing model's layout is saved before the table switches, because saveColumns acts
		// on the table's current state.
		if (m_Table.columnsLoaded())
			m_Table.saveColumns();
		int idx = m_ComboBox.getSelectedIndex();
		if (idx >= 0) {
			// With no models, idx is -1 and the table gets no log model.
			m_Table.setModel(m_Models[idx]);
			m_Table.loadColumns();
		}
	}
	
	/**
	 * Walks up the parents to the enclosing JFrame. The panel must sit inside a JFrame when this
	 * is called.
	 */
	JFrame getFrame() {
		Component c = this;
		while(!(c instanceof JFrame)) {
			c = c.getParent();
		}
		return (JFrame) c;
	}
	
	private String getSystemInfo() {
		IApplication app = Elixir.get(IApplication.class);
		StrBuffer sb = new StrBuffer();
		final String LF = System.getProperty("line.separator");
		sb.append("Elixir Log ver 1.0" + LF);
		sb.append("Time: " + new Date().toString() + LF);
		sb.append("Application: " + app.getTitle() + LF);
		sb.append("Build: " + app.getBuild() + LF);
		sb.append("Operating System: " + System.getProperty("os.name")
			+ " arch=" + System.getProperty("os.arch")
			+ " version=" + System.getProperty("os.version") + LF); 
		sb.append("Java Version: " + System.getProperty("java.version") + LF);
		sb.append("Java Vendor: " + System.getProperty("java.vendor") + LF);
		sb.append("User Home: " + System.getProperty("user.home") + LF);
		sb.append("User: " + System.getProperty("Elixir.User") + LF);
		sb.append("Expiry: " + System.getProperty("Elixir.Expiry") + LF);
		sb.append("Elixir.Home: " + Elixir.getHomeDir().getAbsolutePath() + LF);
		sb.append("Elixir.Config: " + Elixir.getConfigDir().getAbsolutePath() + LF);
		sb.append("Java ClassPath" + LF);
		String cp = System.getProperty("java.class.path");
		String[] ss = cp.split(File.pathSeparator);
		for (int i = 0; i < ss.length; i++) {
			sb.append(ss[i] + LF);
		}
		sb.append(LF);
		// The hash covers all header text built so far, so changing or reordering any earlier line
		// changes the Log ID.
		sb.append(digest(sb.toString()) + LF);
		return sb.toString();
	}
	
	/**
	 * Returns "Log ID: " plus 32 lowercase hex digits of MD5 over the lines without terminators.
	 * Any exception yields "Log ID Error" instead.
	 */
	private String digest(String in) {
		StrBuffer sb = new StrBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(baos);
			BufferedReader br = new BufferedReader(new StringReader(in));
			while(true) {
				String line = br.readLine();
				if (line == null)
					break;
				osw.write(line);
			}
			osw.close();
			byte[] digest = md5.digest(baos.toByteArray());
			sb.append(LOG_ID_PREFIX);
			for (int i = 0; i < digest.length; i++) {
				sb.append(hex(digest[i]));
			}
		} catch (Exception ex) {
			sb.append("Log ID Error");
		}
		return sb.toString();
	}
	
	/**
	 * The dialog and the copy action both use this text. Event lines end with "\n", while the
	 * header uses the platform separator.
	 */
	String getText(LoggingEvent ev) {
		StrBuffer sb = new StrBuffer();
		sb.append(getSystemInfo());
		sb.append("Logger: " + ev.getLoggerName() + "\n");
		sb.append("Message: " + ev.getRenderedMessage() + "\n");
		sb.append("NDC: " + ev.getNDC() + "\n");
		sb.append("Thread: " + ev.getThreadName() + "\n");
		// The array is null when the event has no throwable, and then no trace lines are added.
		String[] ss = ev.getThrowableStrRep();
		if (ss != null) {
			for (int i = 0; i < ss.length; i++) {
				sb.append(ss[i] + "\n");
			}
		}
		return sb.toString();
	}
	
	private static String hex(byte b) {
		// Masking maps the signed byte to 0..255, so byte -1 gives "ff" and byte 10 gives "0a".
		return String.format("%02x", b & 0xff);
	}
	
	JComponent getContent(LoggingEvent le) {
		JToolBar tb = SwingFactory.newToolBar();
		tb.add(new CopyAction(le));
		tb.add(Box.createHorizontalGlue());
		JTextArea text = new JTextArea(getText(le));
		JPanel ret = new JPanel(new BorderLayout());
		ret.add(tb, BorderLayout.NORTH);
		ret.add(new JScrollPane(text), BorderLayout.CENTER);
		return ret;
	}
	
	private class SaveAction
	 extends ArchAction {
		private static final long serialVersionUID = 1L;

		public SaveAction() {
			super("Console.Save");
		}
		
		public void actionPerformed(ActionEvent ev) {
			try {
				FileSaveDialog dlg = new FileSaveDialog();
				dlg.setFilter("log", Bundle.ARCH.getString("ConsolePanel.FILE_TYPE"));
				// Cancel or error skips saving.
				if (dlg.showSaveDialog(ConsolePanel.this) == JFileChooser.APPROVE_OPTION) {
					File f = dlg.getSelectedFile();
					// ".log" is added only when the name has no dot: "trace" becomes "trace.log",
					// "trace.txt" is kept.
					if (f.getName().indexOf('.') < 0) {
						f = new File(f.getAbsolutePath() + ".log");
					}
					serialize(f);
				}
			} catch (IOException ex) {
				Elixir.error(Bundle.ARCH.getString("ConsolePanel.ERROR_SAVING_CONSOLE"), ex);
			}
		}
	}
	
	private class ClearAction
	 extends ArchAction {
		private static final long serialVersionUID = 1L;

		public ClearAction() {
			super("Console.Clear");
		}
		
		/**
		 * Clears only the model now shown; the cast relies on refreshList having installed a
		 * LogModel.
		 */
		public void actionPerformed(ActionEvent ev) {
			((LogModel) m_Table.getModel()).clear();
		}
	}
	
	private class CopyAction
	 extends ArchAction {
		/**
		 * The event is captured when its dialog is built; each copy pairs it with a freshly
		 * generated header.
		 */
		private LoggingEvent m_Event;

		private static final long serialVersionUID = 1L;

		public CopyAction(LoggingEvent ev) {
			super("Console.Copy");
			m_Event = ev;
		}
		
		public void actionPerformed(ActionEvent ev) {
			try {
				StringSelection stringSelection = new StringSelection(getText(m_Event));
				Clipboard clipboard = 
				Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			} catch (Exception ex) {
				// Any failure, such as an unavailable clipboard, is signalled only by a beep.
				Toolkit.getDefaultToolkit().beep();
			}
			
		}
	}
	
	private class ML
	 extends MouseAdapter {

		public void mouseClicked(MouseEvent ev) {
			if (ev.getClickCount() == 2) {
				// rowAtPoint returns -1 outside any row, which the next check filters out.
				int row = m_Table.rowAtPoint(ev.getPoint());
				if (row >= 0) {
					LogModel lm = (LogModel) m_Table.getModel();
					LoggingEvent le = lm.getLoggingEvent(row);
					JFrame f = getFrame();
					// The dialog is non-modal and disposed on close, so several can stay open at
					// once.
					JDialog dlg = new JDialog(f, le.getLoggerName(), false);
					dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					dlg.getContentPane().add(getContent(le));
					dlg.setSize(500, 400);
					dlg.setLocationRelativeTo(f);
					dlg.setVisible(true);
				}
			}
		}
	}
}
