/*
 * Builds a Swing form for writing a mail: from, to, cc and subject fields, a wrapping message
 * area, and a list of attachment rows that can grow, each with a path field and browse and remove
 * buttons. The constructor creates components first, then injects bundle texts, then lets an
 * ArchLayout place them by component name, so the names set in addComponents must match those used
 * in layoutComponents. Address fields are rechecked on each document change and shown red with a
 * tooltip when invalid; attachment paths are checked against the repository in the same way.
 * Callers can register CodeBlock edit listeners that reach every field, including attachment rows
 * added later.
 */
package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.RepositoryChooser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.ArgumentMap;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.repository.TreeNodeFilter;
import com.alvator.util.CodeBlock;
import com.alvator.util.EmailAddressUtil;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Mail panel that contains fields for mail header: from, to, cc, subject and
 * mail message and allows to attach files.
 */
public class BasicMailPanel extends JPanel {

	/**
	 * Protected so subclasses can add constraints for their own fields; constraints name
	 * components rather than hold them.
	 */
	protected ArchLayout m_Layout = new ArchLayout();
	private JTextField m_From;
	private JTextField m_To;
	private JTextField m_Cc;
	private JTextField m_Subject;
	protected JTextArea m_Message;
	private AttachmentPanel m_Attachment;

	private static final long serialVersionUID = -75877534653045683L;

	/**
	 * Default constructor.
	 */
	public BasicMailPanel() {
		this(0);
	}

	/**
	 * labelsLeft is passed to stickLeft for the from label; the default constructor passes 0.
	 */
	public BasicMailPanel(int labelsLeft) {
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setFocusCycleRoot(true);

		// Components must exist before the bundle texts are injected and before layout constraints
		// that name them are set.
		addComponents();

		Bundle.ARCH_MAP.injectComponents("ComposeMailPanel.", this);

		layoutComponents(labelsLeft, "message-panel");

		// The method to run is given as a string, so validateAddressFields must keep that name.
		addEmailAddressValidator(new CodeBlock(this, "validateAddressFields"));
	}

	/*
	 * Layout BasicMailPanel components. NOTE: might need to override this method in inheriting classes, if
	 * they add new fields.
	 */
	protected void layoutComponents(int labelsLeft, String messagePanelName) {
		// Each label goes 10 below the one before it, each field shares the from field's left edge
		// (45 right of the from label) and is centred vertically on its label.
		m_Layout.stickTop("from-label", 20);
		m_Layout.stickLeft("from-label", labelsLeft);
		m_Layout.putRight("from", "from-label", true, 45);
		m_Layout.stickRight("from");
		m_Layout.alignBelow("to-label", "from-label", 10);
		m_Layout.alignLeft("to", "from");
		m_Layout.stickRight("to");
		m_Layout.vCenter("to", "to-label");
		m_Layout.alignBelow("cc-label", "to-label", 10);
		m_Layout.alignLeft("cc", "to");
		m_Layout.stickRight("cc");
		m_Layout.vCenter("cc", "cc-label");
		m_Layout.alignBelow("subject-label", "cc-label", 10);
		m_Layout.alignLeft("subject", "cc");
		m_Layout.stickRight("subject");
		m_Layout.vCenter("subject", "subject-label");
		m_Layout.alignBelow("message-label", "subject-label", 10);
		m_Layout.alignLeft("message-panel", "subject");
		m_Layout.stickRight("message-panel");
		m_Layout.alignTop("message-panel", "message-label");
		// messagePanelName lets a subclass hang the attachment panel under a component other than
		// the message scroll pane; the constructor passes message-panel.
		m_Layout.alignBelow("attachment-panel", messagePanelName, 10);
		m_Layout.stickRight("attachment-panel");
		m_Layout.alignTop("attachment-label", "attachment-panel");
		m_Layout.alignLeft("attachment-label", "message-label");
	}

	protected void addComponents() {
		JLabel fromLabel = SwingFactory.newLabel("from-label");
		JLabel toLabel = SwingFactory.newLabel("to-label");
		JLabel ccLabel = SwingFactory.newLabel("cc-label");
		JLabel subjectLabel = SwingFactory.newLabel("subject-label");
		JLabel messageLabel = SwingFactory.newLabel("message-label");
		JLabel attachmentLabel = SwingFactory.newLabel("attachment-label");
		add(fromLabel);
		add(toLabel);
		add(ccLabel);
		add(subjectLabel);
		add(messageLabel);
		add(attachmentLabel);

		m_From = SwingFactory.newTextField("from");
		m_To = SwingFactory.newTextField("to");
		m_Cc = SwingFactory.newTextField("cc");
		m_Subject = SwingFactory.newTextField("subject");
		add(m_From);
		add(m_To);
		add(m_Cc);
		add(m_Subject);

		m_Message = SwingFactory.newTextArea("message");
		m_Message.setLineWrap(true);
		m_Message.setWrapStyleWord(true);
		// The layout places the scroll pane, not the text area, so the scroll pane carries the
		// message-panel name that layoutComponents refers to.
		JScrollPane scroll = new JScrollPane(m_Message);
		scroll.setName("message-panel");
		scroll.setPreferredSize(new Dimension(300, 200));
		add(scroll);

		m_Attachment = new AttachmentPanel();
		scroll = new JScrollPane(m_Attachment);
		scroll.setName("attachment-panel");
		scroll.setPreferredSize(new Dimension(300, 100));
		scroll.setBorder(null);
		add(scroll);
	}

	/**
	 * To undo this, call removeEditListener with the same CodeBlock instance.
	 */
	public void registerEditListener(CodeBlock codeBlock) {
		m_From.getDocument().addDocumentListener(codeBlock);
		m_To.getDocument().addDocumentListener(codeBlock);
		m_Cc.getDocument().addDocumentListener(codeBlock);
		m_Subject.getDocument().addDocumentListener(codeBlock);
		m_Message.getDocument().addDocumentListener(codeBlock);
		// The attachment panel also stores the block, so rows it adds later get it as well.
		m_Attachment.registerEditListener(codeBlock);
	}

	public void removeEditListener(CodeBlock codeBlock) {
		m_From.getDocument().removeDocumentListener(codeBlock);
		m_To.getDocument().removeDocumentListener(codeBlock);
		m_Cc.getDocument().removeDocumentListener(codeBlock);
		m_Subject.getDocument().removeDocumentListener(codeBlock);
		m_Message.getDocument().removeDocumentListener(codeBlock);
		m_Attachment.removeEditListener(codeBlock);
	}

	public void setFrom(String from) {
		m_From.setText(from);
	}

	public void setTo(String to) {
		m_To.setText(to);
	}

	public void setCc(String cc) {
		m_Cc.setText(cc);
	}

	public void setSubject(String subject) {
		m_Subject.setText(subject);
	}

	public void setMessage(String message) {
		m_Message.setText(message);
	}

	public void setAttachments(List<String> attachments) {
		m_Attachment.setAttachments(attachments);
	}

	public void addAttachment(String attachmentPath) {
		m_Attachment.addAttachment(attachmentPath);
	}

	/**
	 * Getters trim surrounding whitespace, so a field holding only spaces gives an empty string.
	 */
	public String getFrom() {
		return m_From.getText().trim();
	}

	public String getTo() {
		return m_To.getText().trim();
	}

	public String getCc() {
		return m_Cc.getText().trim();
	}

	public String getSubject() {
		return m_Subject.getText().trim();
	}

	public String getMessage() {
		return m_Message.getText().trim();
	}

	public List<String> getAttachments() {
		return m_Attachment.getAttachments();
	}

	/**
	 * Only the three address fields are watched; edits to subject or message do not trigger
	 * address validation.
	 */
	protected void addEmailAddressValidator(CodeBlock codeBlock) {
		m_From.getDocument().addDocumentListener(codeBlock);
		m_To.getDocument().addDocumentListener(codeBlock);
		m_Cc.getDocument().addDocumentListener(codeBlock);
	}

	/**
	 * From must hold exactly one address, while To and Cc may hold a list.
	 */
	public void validateAddressFields() {
		validateEmailAddress(m_From, false);
		validateEmailAddress(m_To, true);
		validateEmailAddress(m_Cc, true);
	}

	private void validateEmailAddress(JTextField addressField, boolean isList) {
		// empty fields and fields containing parameters are not checked
		boolean isValid = true;
		if (!StringUtil.isEmpty(addressField.getText()) && !nameContainsParameter(addressField.getText())) {
			isValid = isList ? EmailAddressUtil.validateEmailAddressList(addressField.getText())
					: EmailAddressUtil.validateEmailAddress(addressField.getText());
		}
		// A skipped field counts as valid, so clearing a red field turns it back to black with no
		// tooltip.
		if (isValid) {
			addressField.setForeground(Color.BLACK);
			addressField.setToolTipText(null);
		} else {
			addressField.setForeground(Color.RED);
			addressField.setToolTipText(Bundle.ARCH_MAP.getString("ComposeMailPanel.ERROR.INVALID_MAIL_ADDRESS"));
		}
	}

	/**
	 * Builds a new ArgumentMap on each call and returns whatever extractParameters reports for
	 * this text; the map is then discarded.
	 */
	private static boolean nameContainsParameter(String address) {
		ArgumentMap argumentMap = new ArgumentMap();
		if (argumentMap.extractParameters(address)) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps each attachment row as a field and two buttons, held in three maps under the same
	 * integer id, so one id finds the whole row.
	 */
	private class AttachmentPanel extends JPanel implements ActionListener {

		private static final long serialVersionUID = -2894182023708791162L;

		private static final String REMOVE_ACTION = "remove";
		private static final String BROWSE_ACTION = "browse";
		private static final String ADD_ACTION = "add";

		private ArchLayout m_AttachmentLayout;
		private HashMap<Integer, JButton> m_BrowseButtons = new HashMap<Integer, JButton>();
		private HashMap<Integer, JButton> m_RemoveButtons = new HashMap<Integer, JButton>();
		private HashMap<Integer, JTextField> m_FileNames = new HashMap<Integer, JTextField>();
		private JButton m_AddButton;
		/**
		 * Edit listeners registered so far; addAttachmentRow hooks each of them into every new
		 * row.
		 */
		private List<CodeBlock> m_EditCallBack = new ArrayList<CodeBlock>();
		private CodeBlock m_AttachmentValidator;

		/**
		 * Next row id. It starts at 1 and only increases, so ids and the component names built
		 * from them are not reused after a row is removed.
		 */
		private int m_AttachmentId;

		public AttachmentPanel() {
			m_AttachmentLayout = new ArchLayout();
			setLayout(m_AttachmentLayout);
			setName("attachment");
			setBorder(null);
			setFocusCycleRoot(true);

			m_AttachmentValidator = new CodeBlock(this, "validateAttachments");
			m_AttachmentId = 1;
			addAddButton();
			// The panel starts with one empty row.
			addAttachmentRow();
			repaintAttachments();
		}

		/**
		 * Always appends a new row; existing rows, even an empty one, stay as they are.
		 */
		public void addAttachment(String attachmentPath) {
			Integer attachmentId = addAttachmentRow();
			m_FileNames.get(attachmentId).setText(attachmentPath);
			repaintAttachments();
		}

		public void setAttachments(List<String> attachments) {
			// Iterates over a copy of the keys because removeAttachmentRow changes the map itself;
			// an empty list leaves only the add button.
			for (Integer attachmentId : new ArrayList<Integer>(m_FileNames.keySet())) {
				removeAttachmentRow(attachmentId);
			}
			for (String attachmentFileName : attachments) {
				Integer attachmentId = addAttachmentRow();
				m_FileNames.get(attachmentId).setText(attachmentFileName.trim());
			}
			repaintAttachments();
		}

		/**
		 * Returns the untrimmed text of non-empty fields in HashMap iteration order, which is not
		 * guaranteed to match row order.
		 */
		public List<String> getAttachments() {
			List<String> result = new ArrayList<String>();
			for (JTextField attachmentField : m_FileNames.values()) {
				String attachmentName = attachmentField.getText();
				if (StringUtil.notEmpty(attachmentName)) {
					result.add(attachmentName);
				}
			}
			return result;
		}

		public void registerEditListener(CodeBlock codeBlock) {
			for (JTextField attachmentField : m_FileNames.values()) {
				attachmentField.getDocument().addDocumentListener(codeBlock);
			}
			for (JButton removeButton : m_RemoveButtons.values()) {
				removeButton.addActionListener(codeBlock);
			}
			m_AddButton.addActionListener(codeBlock);
			// Existing rows get the listener here; storing it lets rows created later get it too.
			m_EditCallBack.add(codeBlock);
		}

		public void removeEditListener(CodeBlock codeBlock) {
			for (JTextField attachmentField : m_FileNames.values()) {
				attachmentField.getDocument().removeDocumentListener(codeBlock);
			}
			for (JButton removeButton : m_RemoveButtons.values()) {
				removeButton.removeActionListener(codeBlock);
			}
			m_AddButton.removeActionListener(codeBlock);
			m_EditCallBack.remove(codeBlock);
		}

		private void addAddButton() {
			m_AddButton = SwingFactory.newButton("add-button");
			m_AddButton.setText(Bundle.ARCH_MAP.getString("ComposeMailPanel.Attachment.ADD"));
			m_AddButton.addActionListener(this);
			m_AddButton.setActionCommand(ADD_ACTION);
			Dimension preferredSize = m_AddButton.getPreferredSize();
			// Gives the button a text field's preferred height so it lines up with the row fields.
			preferredSize.height = new JTextField().getPreferredSize().height;
			m_AddButton.setPreferredSize(preferredSize);
		}

		/**
		 * Creates one row's field and buttons and stores them under the current id, returning that
		 * id before incrementing it; nothing is added to the panel until repaintAttachments runs.
		 */
		private Integer addAttachmentRow() {
			JTextField fileField = SwingFactory.newTextField("attachment-" + m_AttachmentId);
			for (CodeBlock codeBlock : m_EditCallBack) {
				fileField.getDocument().addDocumentListener(codeBlock);
			}
			// Every row's field gets the shared validator, and any edit to one field rechecks all
			// rows.
			fileField.getDocument().addDocumentListener(m_AttachmentValidator);

			JButton browseButton = SwingFactory.newButton("browse-button-" + m_AttachmentId);
			browseButton.setText(Bundle.ARCH_MAP.getString("ComposeMailPanel.Attachment.BROWSE"));
			browseButton.addActionListener(this);
			browseButton.setActionCommand(BROWSE_ACTION);
			JButton removeButton = SwingFactory.newButton("remove-button-" + m_AttachmentId);
			removeButton.setText(Bundle.ARCH_MAP.getString("ComposeMailPanel.Attachment.REMOVE"));
			removeButton.addActionListener(this);
			removeButton.setActionCommand(REMOVE_ACTION);
			// The browse button gets no edit listeners; a chosen file is written into the field,
			// whose document listeners then fire.
			for (CodeBlock codeBlock : m_EditCallBack) {
				removeButton.addActionListener(codeBlock);
			}

			m_FileNames.put(m_AttachmentId, fileField);
			m_BrowseButtons.put(m_AttachmentId, browseButton);
			m_RemoveButtons.put(m_AttachmentId, removeButton);
			return m_AttachmentId++;
		}

		/**
		 * Only removes the row from the maps; its components leave the panel when
		 * repaintAttachments calls removeAll.
		 */
		private void removeAttachmentRow(Integer attachmentId) {
			m_FileNames.remove(attachmentId);
			m_BrowseButtons.remove(attachmentId);
			m_RemoveButtons.remove(attachmentId);
		}

		/**
		 * Rebuilds the panel from the maps each time: removes every child, adds the rows back in
		 * ascending id order, adds the add button last and sets all layout constraints again.
		 */
		private void repaintAttachments() {
			removeAll();

			Integer[] attachmentIds = new Integer[m_FileNames.size()];
			attachmentIds = m_FileNames.keySet().toArray(attachmentIds);
			// Sorting keeps rows in creation order on screen, since the map keys have no
			// guaranteed order.
			Arrays.sort(attachmentIds);

			for (int i = 0; i < attachmentIds.length; i++) {
				Integer attachmentId = attachmentIds[i];
				this.add(m_FileNames.get(attachmentId));
				this.add(m_BrowseButtons.get(attachmentId));
				this.add(m_RemoveButtons.get(attachmentId));
			}
			this.add(m_AddButton);

			String fileName;
			String browseButtonName;
			String removeButtonName;
			// The first row is anchored at the top left, with its browse and remove buttons linked
			// to the right of the field 10 apart and the remove button stuck to the right edge;
			// each later row goes 5 below the previous one and is right-aligned with it.
			if (attachmentIds.length > 0) {
				fileName = m_FileNames.get(attachmentIds[0]).getName();
				browseButtonName = m_BrowseButtons.get(attachmentIds[0]).getName();
				removeButtonName = m_RemoveButtons.get(attachmentIds[0]).getName();
				m_AttachmentLayout.stickTop(fileName);
				m_AttachmentLayout.stickLeft(fileName);
				m_AttachmentLayout.putLeft(fileName, browseButtonName, -10);
				m_AttachmentLayout.setHeight(browseButtonName, fileName);
				m_AttachmentLayout.vCenter(browseButtonName, fileName);
				m_AttachmentLayout.putLeft(browseButtonName, removeButtonName, -10);
				m_AttachmentLayout.setHeight(removeButtonName, browseButtonName);
				m_AttachmentLayout.vCenter(removeButtonName, fileName);
				m_AttachmentLayout.stickRight(removeButtonName);
				for (int i = 1; i < attachmentIds.length; i++) {
					String prevBrowse = browseButtonName;
					String prevRemove = removeButtonName;
					String prevFile = fileName;
					fileName = m_FileNames.get(attachmentIds[i]).getName();
					browseButtonName = m_BrowseButtons.get(attachmentIds[i]).getName();
					removeButtonName = m_RemoveButtons.get(attachmentIds[i]).getName();
					m_AttachmentLayout.alignBelow(fileName, prevFile, 5);
					m_AttachmentLayout.alignRight(fileName, prevFile);
					m_AttachmentLayout.alignBelow(browseButtonName, prevBrowse, 5);
					m_AttachmentLayout.alignRight(browseButtonName, prevBrowse);
					m_AttachmentLayout.setHeight(browseButtonName, fileName);
					m_AttachmentLayout.alignBelow(removeButtonName, prevRemove, 5);
					m_AttachmentLayout.alignRight(removeButtonName, prevRemove);
					m_AttachmentLayout.setHeight(removeButtonName, fileName);
				}
				// After the loop removeButtonName holds the last row's remove button, so the add
				// button goes 5 below that row.
				m_AttachmentLayout.stickRight(m_AddButton.getName());
				m_AttachmentLayout.alignBelow(m_AddButton.getName(), removeButtonName, 5);
				m_AttachmentLayout.setHeight(m_AddButton.getName(), removeButtonName);
			} else {
				// With no rows left, the add button moves to the top right corner.
				m_AttachmentLayout.stickTop(m_AddButton.getName());
				m_AttachmentLayout.stickRight(m_AddButton.getName());
			}

			// Inside a JScrollPane the parent is the viewport, which has to lay out again because
			// the row count changed this panel's size.
			if (getParent() != null) {
				getParent().validate();
			}
			invalidate();
			validate();
			repaint();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The button is chosen by its action command; browse and remove also need the row id,
			// which is read back from the button name.
			if (e.getSource() instanceof JButton) {
				JButton button = (JButton) e.getSource();
				String actionCommand = e.getActionCommand();
				if (ADD_ACTION.equals(actionCommand)) {
					addAttachmentRow();
					repaintAttachments();
				} else if (BROWSE_ACTION.equals(actionCommand)) {
					Integer attachmentId = getAttachmentId(button);
					browseFile(button, attachmentId);
				} else if (REMOVE_ACTION.equals(actionCommand)) {
					Integer attachmentId = getAttachmentId(button);
					removeAttachmentRow(attachmentId);
					repaintAttachments();
				}
			}
		}

		public void validateAttachments() {
			for (JTextField attachmentField : m_FileNames.values()) {
				validateAttachment(attachmentField);
			}
		}

		private void validateAttachment(JTextField attachmentField) {
			String filePath = attachmentField.getText().trim();
			// Only the text before the first "|" is checked, and a "repository:" prefix is
			// stripped; for example "repository:/a/b.pdf|x" becomes "/a/b.pdf".
			int separatorIndex = filePath.indexOf("|");
			if (separatorIndex >= 0) {
				filePath = filePath.substring(0, separatorIndex);
			}
			String repositoryFilePath;
			if (filePath.startsWith("repository:")) {
				repositoryFilePath = filePath.substring("repository:".length());
			} else {
				repositoryFilePath = filePath;
			}
			Repository repository = Elixir.get(Repository.class);
			boolean isValid = repository.getFileJ(repositoryFilePath) != null;
			// A path the repository does not know still counts as valid if it contains a
			// parameter.
			if (!isValid) {
				isValid = nameContainsParameter(repositoryFilePath);
			}
			if (isValid) {
				attachmentField.setForeground(Color.BLACK);
				attachmentField.setToolTipText(null);
			} else {
				attachmentField.setForeground(Color.RED);
				attachmentField.setToolTipText(Bundle.ARCH_MAP.getString("ComposeMailPanel.Attachment.FILE_NOT_FOUND"));
			}
		}

		private void browseFile(Component sender, Integer attachmentId) {
			ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
			RepositoryChooser fileChooser = new RepositoryChooser(elixirFrame.getFrame(),
					Bundle.ARCH_MAP.getString("ComposeMailPanel.Attachment.BROWSE_ATTACHMENT"), (TreeNodeFilter) null);
			fileChooser.setLocationRelativeTo(sender);
			elixirFrame.showModal(fileChooser);
			if (fileChooser.isOk()) {
				FileObject selectedFile = fileChooser.getSelection();
				// setText fires document events, so the validator and edit listeners run for the
				// new path.
				m_FileNames.get(attachmentId).setText(selectedFile.getPath());
			}
		}

		private Integer getAttachmentId(JButton button) {
			// Takes the third part of a name like "remove-button-3", which splits into "remove",
			// "button" and "3", giving 3.
			return Integer.valueOf(button.getName().split("-")[2]);
		}
	}

}
