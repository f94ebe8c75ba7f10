/*
 * Builds a Swing form for composing a mail: labelled from, to, cc and subject fields, a
 * word-wrapping message area, and a scrollable list of attachment rows. Every component is placed
 * through named constraints on an ArchLayout, so the names set in addComponents must match the
 * names used in layoutComponents. The three address fields, and each attachment field, have a
 * CodeBlock registered as a document listener, bound to validateAddressFields or
 * validateAttachments, which recolours the fields after edits. Callers fill and read the form
 * through the setters and getters, and can attach one edit listener to every editable part with
 * registerEditListener.
 */
package com.alvator.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.util.StringUtil;
import com.alvator.data2.ArgumentMap;
import com.alvator.i18n.Bundle;
import com.alvator.util.CodeBlock;
import com.alvator.v2.mail.EmailAddressUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.v2.swing.repository.RepositoryChooser;
import com.alvator.v2.swing.repository.TreeNodeFilterUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BasicMailPanel extends JPanel {

	public BasicMailPanel() {
		// Uses no extra indent for the label column.
		this(0);
	}

	public BasicMailPanel(int leftIndent) {
		setLayout(m_Layout);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setFocusCycleRoot(true);

		addComponents();
		// Runs after addComponents, so every named component is already in the panel when the
		// bundle is applied.
		Bundle.ARCH_MAP.injectComponents("ComposeMailPanel.", this);
		// layoutComponents takes this as a parameter, so the attachment panel can be stacked under
		// a different named component.
		String aboveAttachment = "message-panel";
		layoutComponents(leftIndent, aboveAttachment);
		// Registered last, because the address fields only exist once addComponents has run.
		addEmailAddressValidator(new CodeBlock(this, "validateAddressFields"));
	}

	/**
	 * Chains each row below the row above it with a 10-pixel gap. The label column starts at
	 * leftIndent. Each field takes its left edge from the field above it, so moving "from" moves
	 * the whole field column, and each field stretches to the right edge.
	 */
	protected void layoutComponents(int leftIndent, String aboveAttachment) {
		m_Layout.stickTop("from-label", 20);
		m_Layout.stickLeft("from-label", leftIndent);
		m_Layout.putRight("from", "from-label", true, 45);
		m_Layout.stickRight("from");
		m_Layout.alignBelow("to-label", "from-label", 10);
		m_Layout.alignLeft("to", "from");
		m_Layout.stickRight("to");
		// Centres the field vertically on its label.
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
		// Aligns the message area's top with its label instead of centring it, because the area is
		// much taller than one line.
		m_Layout.alignTop("message-panel", "message-label");
		m_Layout.alignBelow("attachment-panel", aboveAttachment, 10);
		m_Layout.stickRight("attachment-panel");
		// The attachment label follows the panel's top edge and the message label's left edge.
		m_Layout.alignTop("attachment-label", "attachment-panel");
		m_Layout.alignLeft("attachment-label", "message-label");
	}

	/**
	 * The names given here are the keys layoutComponents uses; the labels are kept only as
	 * children, not in fields.
	 */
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
		// With word wrapping on, long lines wrap inside the view, so the scroll pane only needs to
		// scroll vertically.
		m_Message.setWrapStyleWord(true);
		JScrollPane messagePane = new JScrollPane(m_Message);
		messagePane.setName("message-panel");
		// Fixes the initial message area size at 300x200, whatever text it holds.
		messagePane.setPreferredSize(new Dimension(300, 200));
		add(messagePane);

		m_Attachment = new AttachmentPanel();
		JScrollPane attachmentPane = new JScrollPane(m_Attachment);
		attachmentPane.setName("attachment-panel");
		attachmentPane.setPreferredSize(new Dimension(300, 100));
		attachmentPane.setBorder(null);
		add(attachmentPane);
	}

	/**
	 * Adds the same listener to all five documents and to the attachment panel; the attachment
	 * panel also remembers it for rows added later.
	 */
	public void registerEditListener(CodeBlock editListener) {
		m_From.getDocument().addDocumentListener(editListener);
		m_To.getDocument().addDocumentListener(editListener);
		m_Cc.getDocument().addDocumentListener(editListener);
		m_Subject.getDocument().addDocumentListener(editListener);
		m_Message.getDocument().addDocumentListener(editListener);
		m_Attachment.registerEditListener(editListener);
	}

	/**
	 * Removal works by identity, so pass the same CodeBlock instance that was registered.
	 */
	public void removeEditListener(CodeBlock editListener) {
		m_From.getDocument().removeDocumentListener(editListener);
		m_To.getDocument().removeDocumentListener(editListener);
		m_Cc.getDocument().removeDocumentListener(editListener);
		m_Subject.getDocument().removeDocumentListener(editListener);
		m_Message.getDocument().removeDocumentListener(editListener);
		m_Attachment.removeEditListener(editListener);
	}

	/**
	 * setText fires document events, so the validator and any registered edit listeners run after
	 * each setter.
	 */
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

	public void setAttachments(List<String> files) {
		m_Attachment.setAttachments(files);
	}

	public void addAttachment(String file) {
		m_Attachment.addAttachment(file);
	}

	public String getFrom() {
		// Getters return trimmed text; setters store text exactly as given.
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
	 * Only the three address fields get the validator; subject and message are never checked.
	 */
	protected void addEmailAddressValidator(final CodeBlock validator) {
		m_From.getDocument().addDocumentListener(validator);
		m_To.getDocument().addDocumentListener(validator);
		m_Cc.getDocument().addDocumentListener(validator);
	}

	/**
	 * From must hold a single address, while To and Cc may hold a list.
	 */
	public void validateAddressFields() {
		validateEmailAddress(m_From, false);
		validateEmailAddress(m_To, true);
		validateEmailAddress(m_Cc, true);
	}

	/**
	 * A field counts as valid when it is empty, contains ArgumentMap parameters, or passes the
	 * EmailAddressUtil check. Valid fields turn black with no tooltip; invalid ones turn red with
	 * the bundle's error tooltip. An empty To field, for example, stays black.
	 */
	private void validateEmailAddress(JTextField field, boolean allowList) {
		boolean addressValid = StringUtil.isEmpty(field.getText())
				|| nameContainsParameter(field.getText());
		if (allowList) {
			addressValid = addressValid
					|| EmailAddressUtil.validateEmailAddressList(field
							.getText());
		} else {
			addressValid = addressValid
					|| EmailAddressUtil.validateEmailAddress(field.getText());
		}
		if (addressValid) {
			field.setForeground(Color.BLACK);
			field.setToolTipText(null);
		} else {
			field.setForeground(Color.RED);
			field.setToolTipText(Bundle.ARCH_MAP
					.getString("ComposeMailPanel.ERROR.INVALID_MAIL_ADDRESS"));
		}
	}

	private static boolean nameContainsParameter(String s) {
		return ArgumentMap.hasParameters(s);
	}

	/**
	 * Protected, so subclasses can add their own constraints to the same layout.
	 */
	protected ArchLayout m_Layout = new ArchLayout();
	private JTextField m_From;
	private JTextField m_To;
	private JTextField m_Cc;
	private JTextField m_Subject;
	protected JTextArea m_Message;
	private AttachmentPanel m_Attachment;

	/**
	 * Holds attachment rows, each a file field plus browse and remove buttons, kept in three maps
	 * under one shared integer id. Each component's name ends in "-" plus that id, and
	 * getAttachmentId reads the id back from a button name.
	 */
	private static class AttachmentPanel extends JPanel implements ActionListener {

		public AttachmentPanel() {
			m_AttachmentLayout = new ArchLayout();
			setLayout(m_AttachmentLayout);
			setName("attachment");
			setBorder(null);
			setFocusCycleRoot(true);

			// Created before the first row, because addAttachmentRow registers it on each new
			// field.
			m_AttachmentValidator = new CodeBlock(this,
					"validateAttachments");

			addAddButton();
			// The panel starts with one empty row.
			addAttachmentRow();
			repaintAttachments();
		}

		/**
		 * Always adds a new row instead of filling an empty one, so calling this right after
		 * construction leaves an empty first row followed by the file. The text is not trimmed
		 * here, unlike setAttachments.
		 */
		public void addAttachment(String file) {
			Integer id = addAttachmentRow();
			m_FileNames.get(id).setText(file);
			repaintAttachments();
		}

		public void setAttachments(List<String> files) {
			// Iterates over a copy of the key set, because removing from the map while iterating
			// it directly would throw ConcurrentModificationException. Ids keep growing and are
			// not reset; an empty list leaves only the Add button.
			for (Integer id : new ArrayList<>(m_FileNames.keySet())) {
				removeAttachmentRow(id);
			}

			for (String file : files) {
				Integer id = addAttachmentRow();
				m_FileNames.get(id).setText(file.trim());
			}

			repaintAttachments();
		}

		/**
		 * Skips empty fields and returns the rest in the HashMap's iteration order.
		 */
		public List<String> getAttachments() {
			ArrayList<String> result = new ArrayList<>();
			Iterator<JTextField> attachments = m_FileNames.values().iterator();
			while (attachments.hasNext()) {
				String attachment = attachments.next().getText();
				if (StringUtil.notEmpty(attachment)) {
					result.add(attachment);
				}
			}
			return result;
		}

		/**
		 * Attaches the listener to the existing fields, the remove buttons and the Add button. It
		 * also stores the listener in m_EditCallBack, so addAttachmentRow wires it into rows
		 * created later. Browse buttons do not get it; a browsed file reaches the listener through
		 * the field's document instead.
		 */
		public void registerEditListener(CodeBlock editListener) {
			for (JTextField attachment : m_FileNames.values()) {
				attachment.getDocument().addDocumentListener(editListener);
			}

			for (JButton button : m_RemoveButtons.values()) {
				button.addActionListener(editListener);
			}

			m_AddButton.addActionListener(editListener);
			m_EditCallBack.add(editListener);
		}

		public void removeEditListener(CodeBlock editListener) {
			for (JTextField attachment : m_FileNames.values()) {
				attachment.getDocument().removeDocumentListener(editListener);
			}

			for (JButton button : m_RemoveButtons.values()) {
				button.removeActionListener(editListener);
			}

			m_AddButton.removeActionListener(editListener);
			m_EditCallBack.remove(editListener);
		}

		private void addAddButton() {
			m_AddButton = SwingFactory.newButton("add-button");
			m_AddButton.setText(Bundle.ARCH_MAP
					.getString("ComposeMailPanel.Attachment.ADD"));
			m_AddButton.addActionListener(this);
			m_AddButton.setActionCommand(ADD_ACTION);
			Dimension preferedSize = m_AddButton.getPreferredSize();
			preferedSize.height = new JTextField().getPreferredSize().height;
			m_AddButton.setPreferredSize(preferedSize);
		}

		/**
		 * Creates a field and browse and remove buttons named with the current id, routes the
		 * buttons to this panel through action commands, stores all three in the maps, and returns
		 * the id. Nothing is added to the container here; repaintAttachments does that.
		 */
		private Integer addAttachmentRow() {
			/* The File Name */
			JTextField m_File = SwingFactory.newTextField("attachment-"
					+ m_AttachmentId);
			for (CodeBlock listener : m_EditCallBack) {
				m_File.getDocument().addDocumentListener(listener);
			}
			m_File.getDocument().addDocumentListener(m_AttachmentValidator);
			/* The Browse Button */
			JButton browseButton = SwingFactory.newButton("browse-button-"
					+ m_AttachmentId);
			browseButton.setText(Bundle.ARCH_MAP
					.getString("ComposeMailPanel.Attachment.BROWSE"));
			browseButton.addActionListener(this);
			browseButton.setActionCommand(BROWSE_ACTION);
			/* The Remove Button */
			JButton removeButton = SwingFactory.newButton("remove-button-"
					+ m_AttachmentId);
			removeButton.setText(Bundle.ARCH_MAP
					.getString("ComposeMailPanel.Attachment.REMOVE"));
			removeButton.addActionListener(this);
			removeButton.setActionCommand(REMOVE_ACTION);
			for (CodeBlock listener : m_EditCallBack) {
				removeButton.addActionListener(listener);
			}
			/* Add the rows to the collections */
			m_FileNames.put(m_AttachmentId, m_File);
			m_BrowseButtons.put(m_AttachmentId, browseButton);
			m_RemoveButtons.put(m_AttachmentId, removeButton);

			// Captures the id before incrementing. Ids start at 1 and are never reused, so
			// component names stay unique.
			Integer idToReturn = m_AttachmentId;
			m_AttachmentId++;
			return idToReturn;
		}

		/**
		 * Only drops the row from the maps; its components leave the panel when repaintAttachments
		 * calls removeAll.
		 */
		private void removeAttachmentRow(Integer id) {
			m_FileNames.remove(id);
			m_BrowseButtons.remove(id);
			m_RemoveButtons.remove(id);
		}

		/**
		 * Rebuilds the children from scratch in ascending id order. The first row sits at the top
		 * left, with its field reaching up to the browse button and the remove button against the
		 * right edge. Each later row sits 5 pixels below the row above and is right-aligned with
		 * it. The Add button goes under the last remove button.
		 */
		private void repaintAttachments() {
			removeAll();
			Integer[] idArray = new Integer[m_FileNames.size()];
			idArray = m_FileNames.keySet().toArray(idArray);
			// Sorting is needed because HashMap keys have no order; it puts rows on screen in
			// creation order.
			Arrays.sort(idArray);

			for (int i = 0; i < idArray.length; i++) {
				Integer id = idArray[i];
				add(m_FileNames.get(id));
				add(m_BrowseButtons.get(id));
				add(m_RemoveButtons.get(id));
			}

			add(m_AddButton);

			if (idArray.length > 0) {
				String currentField = m_FileNames.get(idArray[0]).getName();
				String currentBrowseButton = m_BrowseButtons.get(idArray[0])
						.getName();
				String currentRemoveButton = m_RemoveButtons.get(idArray[0])
						.getName();

				m_AttachmentLayout.stickTop(currentField);
				m_AttachmentLayout.stickLeft(currentField);
				m_AttachmentLayout.putLeft(currentField, currentBrowseButton,
						-10);
				// Gives the buttons the field's height, so the row edges line up.
				m_AttachmentLayout.setHeight(currentBrowseButton, currentField);
				m_AttachmentLayout.vCenter(currentBrowseButton, currentField);
				m_AttachmentLayout.putLeft(currentBrowseButton,
						currentRemoveButton, -10);
				m_AttachmentLayout.setHeight(currentRemoveButton,
						currentBrowseButton);
				m_AttachmentLayout.vCenter(currentRemoveButton, currentField);
				m_AttachmentLayout.stickRight(currentRemoveButton);

				for (int i = 1; i < idArray.length; i++) {
					String prevBrowseButton = currentBrowseButton;
					String prevRemoveButton = currentRemoveButton;
					String prevField = currentField;
					currentField = m_FileNames.get(idArray[i]).getName();
					currentBrowseButton = m_BrowseButtons.get(idArray[i])
							.getName();
					currentRemoveButton = m_RemoveButtons.get(idArray[i])
							.getName();
					m_AttachmentLayout.alignBelow(currentField, prevField, 5);
					m_AttachmentLayout.alignRight(currentField, prevField);
					m_AttachmentLayout.alignBelow(currentBrowseButton,
							prevBrowseButton, 5);
					m_AttachmentLayout.alignRight(currentBrowseButton,
							prevBrowseButton);
					m_AttachmentLayout.setHeight(currentBrowseButton,
							currentField);
					m_AttachmentLayout.alignBelow(currentRemoveButton,
							prevRemoveButton, 5);
					m_AttachmentLayout.alignRight(currentRemoveButton,
							prevRemoveButton);
					m_AttachmentLayout.setHeight(currentRemoveButton,
							currentField);
				}

				m_AttachmentLayout.stickRight(m_AddButton.getName());
				m_AttachmentLayout.alignBelow(m_AddButton.getName(),
						currentRemoveButton, 5);
				m_AttachmentLayout.setHeight(m_AddButton.getName(),
						currentRemoveButton);
			} else {
				// With no rows, the Add button sits alone at the top right.
				m_AttachmentLayout.stickTop(m_AddButton.getName());
				m_AttachmentLayout.stickRight(m_AddButton.getName());
			}

			// Revalidates the parent as well (the viewport when inside the scroll pane
			// BasicMailPanel builds), so the new preferred height is picked up.
			if (getParent() != null) {
				getParent().validate();
			}
			invalidate();
			validate();
			repaint();
		}

		/**
		 * Handles the add, browse and remove buttons.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The action command decides the branch. Edit listeners on the same buttons receive
			// the event separately.
			if (e.getSource() instanceof JButton) {
				JButton source = (JButton) e.getSource();
				String command = e.getActionCommand();

				if (ADD_ACTION.equals(command)) {
					addAttachmentRow();
					repaintAttachments();
				} else if (BROWSE_ACTION.equals(command)) {
					// The row id is parsed from the pressed button's name.
					browseFile(source, getAttachmentId(source));
				} else if (REMOVE_ACTION.equals(command)) {
					Integer id = getAttachmentId(source);
					removeAttachmentRow(id);
					repaintAttachments();
				}
			}
		}

		/**
		 * Revalidates every row, because the one validator CodeBlock listens on all attachment
		 * fields.
		 */
		public void validateAttachments() {
			for (JTextField attachment : m_FileNames.values()) {
				validateAttachment(attachment);
			}
		}

		/**
		 * Trims the text, cuts it at the first "|", and strips a "repository:" prefix before
		 * looking the path up in the repository. For example, "repository:/a/b.pdf|x" becomes
		 * "/a/b.pdf". A path that is found, or that contains parameters, turns black; otherwise
		 * the field turns red with the not-found tooltip.
		 */
		private void validateAttachment(JTextField attachment) {
			String filePath = attachment.getText().trim();
			int idx = filePath.indexOf("|"); // Drop anything after the separator
			if (idx >= 0) {
				filePath = filePath.substring(0, idx);
			}
			filePath = filePath.startsWith("repository:") ? filePath
					.substring(11) : filePath;
			Repository r = (Repository) Elixir.get(Repository.class);
			FileObject fo = r.getFileJ(filePath);
			if (fo != null) {
				attachment.setForeground(Color.BLACK);
				attachment.setToolTipText(null);
			} else if (nameContainsParameter(filePath)) {
				attachment.setForeground(Color.BLACK);
				attachment.setToolTipText(null);
			} else {
				attachment.setForeground(Color.RED);
				attachment.setToolTipText(Bundle.ARCH_MAP
						.getString("ComposeMailPanel.Attachment.FILE_NOT_FOUND"));
			}
		}

		/**
		 * 
		 * @param button
		 *            The button the dialog is positioned next to
		 * @param id
		 *            The attachment row that receives the chosen file
		 */
		private void browseFile(JComponent button, Integer id) {
			// Opens the repository chooser as a modal dialog positioned next to the button.
			ElixirFrame f = (ElixirFrame) Elixir.get(ElixirFrame.class);
			RepositoryChooser chooser = new RepositoryChooser(f.getScalaFrame(), Bundle.ARCH_MAP
					.getString("ComposeMailPanel.Attachment.BROWSE_ATTACHMENT"), TreeNodeFilterUtil.None());
			chooser.setLocationRelativeTo(button);
			f.showModal(chooser.dialog());
			// Only a confirmed choice changes the field. Setting the text fires the row's document
			// listeners, including the validator.
			if (chooser.isOk()) {
				FileObject fo = ((FileObject) chooser.getSelection().get());
				m_FileNames.get(id).setText(fo.getPathString());
			}
		}

		/**
		 * Button names have the form "browse-button-N" or "remove-button-N", so splitting on "-"
		 * puts the id at index 2; "remove-button-7", for example, gives 7.
		 */
		private Integer getAttachmentId(JButton button) {
			String idStr = button.getName().split("-")[2];
			return Integer.valueOf(idStr);
		}

		private static final long serialVersionUID = -2894182023708791162L;

		private ArchLayout m_AttachmentLayout;
		/**
		 * The three maps always share the same key set: rows are added and removed in all three
		 * together.
		 */
		private HashMap<Integer, JButton> m_BrowseButtons = new HashMap<Integer, JButton>();
		private HashMap<Integer, JButton> m_RemoveButtons = new HashMap<Integer, JButton>();
		private HashMap<Integer, JTextField> m_FileNames = new HashMap<Integer, JTextField>();
		private JButton m_AddButton;
		/**
		 * Edit listeners currently registered, replayed onto each new row.
		 */
		private List<CodeBlock> m_EditCallBack = new ArrayList<CodeBlock>();
		private CodeBlock m_AttachmentValidator;
		/**
		 * Next row id; it only ever increases.
		 */
		private Integer m_AttachmentId = 1;

		private static final String REMOVE_ACTION = "remove";
		private static final String BROWSE_ACTION = "browse";
		private static final String ADD_ACTION = "add";
	}

	private static final long serialVersionUID = -75877534653045683L;
}
