/*
 * Modal Swing dialog that hosts a wizard, showing one page at a time between a message bar at the
 * top and a row of navigation buttons at the bottom. The constructor registers the dialog as the
 * wizard's container, builds the frame, then shows the wizard's starting page. Each page change
 * swaps the page component into the centre of the content pane and refreshes the buttons, the
 * message bar and the title from the page and the wizard. Buttons and keyboard shortcuts share the
 * same action objects, which route to previous, next, finish and cancel. Closing the window goes
 * through cancel, and dispose also disposes the wizard.
 */
package com.alvator.ui.wizard;

import com.alvator.i18n.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class WizardDialog extends JDialog implements IWizardContainer
{
	/**
	 * Applied by setVisible when the wizard asks for the standard size; public and non-final, so a
	 * change affects every dialog sized afterwards.
	 */
	public static Dimension STANDARD_SIZE = new Dimension(520, 440);

	private final JFrame m_Parent;

	private final IWizard m_Wizard;

	private JButton m_Previous;

	private JButton m_Next;

	private JButton m_Finish;

	private JButton m_Cancel;

	private IWizardPage m_CurrentPage;

	private WizardMessageBar m_Message;

	public WizardDialog(JFrame parent, IWizard wizard)
	{
		super(parent, true);

		setTitle("Wizard");
		// The close box does nothing by itself; WizardWindowAdapter sends it through cancel so the
		// wizard can refuse to close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WizardWindowAdapter());

		m_Parent = parent;
		m_Wizard = wizard;
		// Registered before buildUI and showPage, both of which call into the wizard.
		m_Wizard.setContainer(this);

		buildUI();
		// Must follow buildUI, because showPage updates m_Finish and m_Message, which buildUI
		// creates.
		showPage(m_Wizard.getStartingPage());
	}

	public IWizard getWizard()
	{
		return m_Wizard;
	}

	@Override
	public void setVisible(boolean visible)
	{
		// Resize the dialog.
		if (m_Wizard.isStandardSize())
		{
			// Size is picked in this order: the standard size, then the wizard's own size, then
			// the packed preferred size.
			setSize(STANDARD_SIZE);
		}
		else
		{
			Dimension size = m_Wizard.getSize();
			if (size == null)
			{
				pack();
			}
			else
			{
				setSize(size);
			}
		}

		// Position the dialog.
		setLocationRelativeTo(m_Parent);
		// The dialog is modal, so this call blocks until the dialog is hidden or disposed.
		super.setVisible(true);
	}

	@Override
	public IWizardPage getCurrentPage()
	{
		return m_CurrentPage;
	}

	@Override
	public void showPage(IWizardPage page)
	{
		if (m_CurrentPage != null)
		{
			m_CurrentPage.setVisible(false);
			// The old component is removed before the new one is added, so the centre holds one
			// page at a time.
			if (m_CurrentPage.getComponent() != null) getContentPane().remove(m_CurrentPage.getComponent());
		}

		m_CurrentPage = page;

		// The page must be non-null; a page with a null component leaves the centre empty, but the
		// buttons and message still update.
		Component component = m_CurrentPage.getComponent();
		if (component != null)
		{
			getContentPane().add(component, "Center");
			m_CurrentPage.setVisible(true);
			// Lays out the newly added component so it appears at its proper size.
			validate();
		}

		updateButtons();
		updateMessage();
		updateTitleBar();

		repaint();
	}

	@Override
	public void updateButtons()
	{
		IWizardPage page = getCurrentPage();

		// Previous and Next exist only when the wizard asked for them, so they may be null; Finish
		// and Cancel are always built.
		if (m_Previous != null) m_Previous.setEnabled(page.getPreviousPage() != null);
		if (m_Next != null) m_Next.setEnabled(m_Wizard.canFlipToNextPage(page));
		m_Finish.setEnabled(m_Wizard.canFinish());
	}

	@Override
	public void updateMessage()
	{
		IWizardPage page = getCurrentPage();

		m_Message.setTitle(page.getTitle());
		m_Message.setIcon(page.getIcon());
		m_Message.setMessage(page.getMessage());
		m_Message.setError(page.getError());
		m_Message.repaint();
	}

	@Override
	public void updateTitleBar()
	{
		setTitle(m_Wizard.getWindowTitle());
	}

	protected void buildUI()
	{
		JComponent content = (JComponent) getContentPane();
		JRootPane root = getRootPane();
		ActionMap actionMap = root.getActionMap();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the shortcuts work whichever child of the
		// dialog has focus.
		InputMap inputMap = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		m_Message = new WizardMessageBar();
		content.add(m_Message, BorderLayout.NORTH);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		if (m_Wizard.needsPreviousAndNextButtons())
		{
			PreviousAction previousAction = new PreviousAction();
			m_Previous = new JButton(previousAction);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_DOWN_MASK),
					"previous");
			actionMap.put("previous", previousAction);
			south.add(m_Previous);

			NextAction nextAction = new NextAction();
			m_Next = new JButton(nextAction);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.ALT_DOWN_MASK), "next");
			actionMap.put("next", nextAction);
			south.add(m_Next);
		}

		FinishAction finishAction = new FinishAction();
		m_Finish = new JButton(finishAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_DOWN_MASK), "finish");
		actionMap.put("finish", finishAction);
		south.add(m_Finish);

		CancelAction cancelAction = new CancelAction();
		m_Cancel = new JButton(cancelAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		actionMap.put("cancel", cancelAction);
		south.add(m_Cancel);

		content.add(south, BorderLayout.SOUTH);
	}

	public void previous()
	{
		// Checking the button state stops the Alt+Left shortcut from going back while the button
		// is disabled.
		if (m_Previous.isEnabled())
		{
			try
			{
				showPage(getCurrentPage().getPreviousPage());
			}
			catch (Exception ex)
			{
				// Errors are logged, not passed on to the Swing event thread.
				m_Log.error("previous error: " + ex, ex);
			}
		}
	}

	public void next()
	{
		if (m_Next.isEnabled())
		{
			try
			{
				IWizardPage current = getCurrentPage();
				IWizardPage next = m_Wizard.getNextPage(current);

				// Moving from a page to itself, or to no page, is ignored. Recording the current
				// page as the previous one makes Back retrace the path actually taken; for
				// example, going A to C past B, Back from C returns to A.
				if ((next != null) && (current != next))
				{
					next.setPreviousPage(current);
					showPage(next);
				}
			}
			catch (Exception ex)
			{
				m_Log.error("next error: " + ex, ex);
			}
		}
	}

	@Override
	public void finish()
	{
		// The dialog stays open when the wizard's performFinish returns false.
		if (m_Finish.isEnabled() && m_Wizard.performFinish())
		{
			dispose();
		}
	}

	public void cancel()
	{
		if (m_Cancel.isEnabled() && m_Wizard.performCancel())
		{
			// As with finish, performCancel returning false keeps the dialog open.
			dispose();
		}
	}

	@Override
	public void dispose()
	{
		// Closes the window first, then lets the wizard release its resources.
		super.dispose();
		m_Wizard.dispose();
	}

	protected static String getString(String name)
	{
		// Button labels are looked up by key in the shared bundle.
		return Bundle.BASE.getString(name);
	}

	private class PreviousAction extends AbstractAction
	{
		public PreviousAction()
		{
			super(getString("Previous"));

		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			previous();
		}
	}

	private class NextAction extends AbstractAction
	{
		public NextAction()
		{
			super(getString("Next"));
		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			next();
		}
	}

	private class FinishAction extends AbstractAction
	{
		public FinishAction()
		{
			super(getString("Finish"));
		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			finish();
		}
	}

	private class CancelAction extends AbstractAction
	{
		public CancelAction()
		{
			super(getString("Cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent ev)
		{
			cancel();
		}
	}

	private class WizardWindowAdapter extends WindowAdapter
	{
		@Override
		public void windowClosing(WindowEvent e)
		{
			// The window close box follows the same path as the Cancel button.
			cancel();
		}
	}

	private static final Logger m_Log = Logger.getLogger(WizardDialog.class);

	/**
	 * These fonts are used by WizardMessageBar to draw the page title and message.
	 */
	public static final Font TITLE_FONT = new Font("Serif", Font.BOLD, 16);

	public static final Font MESSAGE_FONT = new Font("Serif", Font.PLAIN, 14);
}
