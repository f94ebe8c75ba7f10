/*
 * Owns the application's main Swing frame, obtained from a ManagedScalaFrame, and serves as the
 * UI's error reporter, modal-dialog manager and automation target. Modal dialogs sit on
 * m_WindowStack while they show. The top of that stack is what cursor changes, snapshots and
 * "wizard"/"dialog" navigation address; with an empty stack they address the main frame. The post*
 * methods queue a reflective call to showUINavigator, snapshot, input or tab on the Swing event
 * thread through UINavigatorRunnable, using Method objects looked up once in a static map. Closing
 * the window first runs the pre-savers and then the state holders. Only if none refuses is the
 * frame disposed, which exits the JVM.
 */
package com.alvator.arch;

import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.i18n.Bundle;
import com.alvator.ui.CursorUtil;
import com.alvator.ui.NarrowOptionPane;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import scala.swing.Frame;

/**
 * Implementation of ElixirFrame using Swing. Also performs common UI tasks -
 * error handling, modal dialogs, etc.
 * 
 * 
 */
public class DesignerFrame implements ElixirFrame, IErrorHandler,
		IApplyRepainter {
	public DesignerFrame(IApplication app) {
		m_ScalaFrame = new ManagedScalaFrame("MainFrame", app.getTitle());
		m_Frame = m_ScalaFrame.getFrame();

		// Closing is routed through WL, which can refuse to close.
		m_Frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		// Both sizes are chosen from the screen width, and the window is centred. Example: a
		// 1280x1024 screen gives 1024x768 at (128,128). A screen exactly 1024 wide gets 800x600,
		// because the test is strictly greater than 1024.
		int width = (screen.width > 1024 ? 1024 : 800);
		int height = (screen.width > 1024 ? 768 : 600);
		int x = (screen.width - width) / 2;
		int y = (screen.height - height) / 2;

		m_Frame.setBounds(x, y, width, height);
		m_Frame.setIconImage(app.getFrameIcon());
		m_Frame.addWindowListener(new WL());

		registerAccelerators();

	}

	public String getFrameProperty(String name) {
		return null;
	}

	// ==========================================================
	// IUINavigator Implementation
	// ==========================================================

	public void postNavigate(UINavigatorPath path) {
		SwingUtilities.invokeLater(new UINavigatorRunnable(this, m_MethodMap
				.get("navigate"), new Object[] { path }));
	}

	@Override
	public void showUINavigator(UINavigatorPath path) {
		// The first path segment picks the target, which receives the rest of the path. Unknown
		// names do nothing, and "wizard" and "dialog" do nothing when no modal dialog is showing.
		if (path.hasNext()) {
			String name = path.next();
			if ("wizard".equals(name) && m_WindowStack.size() > 0) {
				Object obj = m_WindowStack.peek();

				if (obj instanceof WizardDialog) {
					((WizardDialog) obj).getWizard().showUINavigator(path);
				}
			} else if ("dialog".equals(name) && m_WindowStack.size() > 0) {
				Object obj = m_WindowStack.peek();

				if (obj instanceof IUINavigator) {
					((IUINavigator) obj).showUINavigator(path);
				}
			} else if ("viewbar".equals(name)) {
				ViewBar vb = Elixir.get(ViewBar.class);

				if (vb != null) {
					vb.showUINavigator(path);
				}
			} else if ("view".equals(name)) {
				IViewModel model = Elixir.get(IViewModel.class);

				if (model != null) {
					model.showUINavigator(path);
				}

			} else if ("repository".equals(name)) {
				RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);

				if (re != null) {
					re.showUINavigator(path);
				}
			}
		}
	}

	public void postSnapshot(String filename) {
		SwingUtilities.invokeLater(new UINavigatorRunnable(this, m_MethodMap
				.get("snapshot"), new Object[] { filename }));
	}

	public boolean snapshot(String filename) {
		try {
			// The check is case-sensitive. Example: "shot" becomes "shot.png", while "a.PNG"
			// becomes "a.PNG.png".
			if (!filename.endsWith(".png")) {
				filename += ".png";
			}

			File f = new File(filename);
			File parent = f.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			Window w = getFrame();

			// The topmost modal dialog is captured if there is one. The capture copies the screen
			// region, so anything overlapping the window appears in the image as well.
			if (m_WindowStack.size() > 0) {
				w = m_WindowStack.peek();
			}

			Rectangle rc = w.getBounds();
			Robot r = new Robot();
			BufferedImage im = r.createScreenCapture(rc);
			ImageIO.write(im, "PNG", f);
			return true;

		} catch (Exception ex) {
			m_Log.error("Snapshot error: " + ex, ex);
		}

		return false;
	}

	public void postInput(String text) {
		SwingUtilities.invokeLater(new UINavigatorRunnable(this, m_MethodMap
				.get("input"), new Object[] { text }));
	}

	public void input(String s) {
		try {

			UINavigatorUtil.Key[] keys = UINavigatorUtil.stringToKeycodes(s);
			Robot r = new Robot();

			// The keys are sent in order through one Robot.
			for (int i = 0; i < keys.length; i++) {
				keys[i].apply(r);
			}
		} catch (AWTException ex) {
			m_Log.error("Can't run Robot");
		}
	}

	public void postTab() {
		SwingUtilities.invokeLater(new UINavigatorRunnable(this, m_MethodMap
				.get("tab"), new Object[] {}));
	}

	public void tab() {
		try {
			Robot r = new Robot();
			r.keyPress(KeyEvent.VK_TAB);
			r.keyRelease(KeyEvent.VK_TAB);
			r.delay(100);
		} catch (AWTException ex) {
			m_Log.error("Can't run Robot");
		}
	}

	// =====================================================================
	// IErrorHandler Implementation
	// =====================================================================

	public void error(String msg) {
		m_Log.error(msg);
		JFrame frame = this.getFrame();
		NarrowOptionPane.showMessageDialog(frame, msg, m_Error,
				JOptionPane.ERROR_MESSAGE);
	}

	public void userError(String msg) {
		// Differs from error(String) only in that it does not log the message.
		JFrame frame = this.getFrame();
		NarrowOptionPane.showMessageDialog(frame, msg, m_Error,
				JOptionPane.ERROR_MESSAGE);
	}

	public void warn(String msg) {
		m_Log.warn(msg);
		JFrame frame = this.getFrame();
		NarrowOptionPane.showMessageDialog(frame, msg, m_Warning,
				JOptionPane.WARNING_MESSAGE);
	}

	public void info(String msg) {
		m_Log.info(msg);
		JFrame frame = this.getFrame();
		NarrowOptionPane.showMessageDialog(frame, msg, m_Information,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void error(String msg, Throwable t) {
		m_Log.error(msg, t);
		JFrame frame = this.getFrame();
		NarrowOptionPane.showMessageDialog(frame, msg, m_Error,
				JOptionPane.ERROR_MESSAGE);
	}

	// =====================================================================
	// ElixirFrame Implementation
	// =====================================================================

	public void setProgressDisplayer(IProgressDisplayer pd) {
		m_ProgressDisplayer = pd;
	}

	public void setProgress(String s) {
		// Does nothing when no displayer has been set.
		if (m_ProgressDisplayer != null) {
			m_ProgressDisplayer.setProgress(s);
		}
	}

	/**
	 * Set the cursor to be the standard wait object for the active window - or
	 * the main window if no modal window is active.
	 */
	public void setWaitCursor() {
		if (m_WindowStack.size() > 0) {
			JDialog dlg = m_WindowStack.peek();
			CursorUtil.startWaitCursor(dlg.getRootPane());
		} else {
			JFrame frame = this.getFrame();
			CursorUtil.startWaitCursor(frame.getRootPane());
		}
	}

	/**
	 * Set the cursor to be the standard arrow object for the active window -
	 * or the main window if no modal window is active.
	 */
	public void setArrowCursor() {
		if (m_WindowStack.size() > 0) {
			JDialog dlg = m_WindowStack.peek();
			CursorUtil.stopWaitCursor(dlg.getRootPane());
		} else {
			JFrame frame = this.getFrame();
			CursorUtil.stopWaitCursor(frame.getRootPane());
		}

		// Wakes every thread blocked in waitForArrowCursor.
		synchronized (m_ArrowCursorSignal) {
			m_ArrowCursorSignal.notifyAll();
		}
	}

	/**
	 * Blocks until the next setArrowCursor call. A call made before this thread starts waiting is
	 * not remembered. On interrupt it returns early and restores the thread's interrupt flag.
	 */
	public void waitForArrowCursor() {
		synchronized (m_ArrowCursorSignal) {
			try {
				m_ArrowCursorSignal.wait();
			} catch (InterruptedException ex) {
				m_Log.debug("waitForArrowCursor interrupted");
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Show a wizard in a modal dialog and wait for it to be dismissed.
	 * 
	 * @param wiz
	 *            the wizard to be displayed
	 */
	@Override
	public void showWizard(IWizard wiz) {
		WizardDialog dlg = new WizardDialog(this.getFrame(), wiz);
		this.showModal(dlg);
	}

	/**
	 * Show a window and wait for it to be dismissed.
	 * 
	 * @param dlg
	 *            the window to be displayed
	 */
	public void showModal(JDialog dlg) {
		// The current view is made inactive while the dialog is up and reactivated afterwards.
		IViewModel model = Elixir.get(IViewModel.class);
		IPanelView view = model.getCurrentView();

		if (view != null) {
			view.setCurrent(false);
		}

		m_WindowStack.push(dlg);

		try {
			dlg.setModal(true);
			// For a modal dialog, setVisible blocks until the dialog is dismissed.
			dlg.setVisible(true);

			if (dlg instanceof WizardDialog) {
				IWizard wiz = ((WizardDialog) dlg).getWizard();

				if (!(wiz.isFinished())) {
					// Wizard wasn't finished so we can't take action
					view = null;
				}
			}
		} finally {
			// The pop is in finally, so the stack matches the nesting of open dialogs even if
			// showing fails. refreshView runs in every case, including after an unfinished wizard
			// whose view stays inactive.
			m_WindowStack.pop();

			if (view != null) {
				view.setCurrent(true);
			}

			model.refreshView();
		}
	}

	public boolean isModalShowing() {
		return !m_WindowStack.isEmpty();
	}

	public void applyRepaint() {
		IViewModel model = Elixir.get(IViewModel.class);
		model.refreshView();
	}

	/**
	 * Provide access to the JFrame for this UI.
	 * 
	 * @return the JFrame for this UI
	 */
	public JFrame getFrame() {
		return m_Frame;
	}

	/**
	 * Provide access to the Frame for this UI.
	 * 
	 * @return the Frame for this UI
	 */
	public scala.swing.Frame getScalaFrame() {
		return m_ScalaFrame;
	}

	protected void registerAccelerators() {
		KeyStroke closeView = KeyStroke.getKeyStroke(KeyEvent.VK_F4,
				KeyEvent.CTRL_DOWN_MASK);
		KeyStroke nextView = KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET,
				KeyEvent.CTRL_DOWN_MASK);
		KeyStroke prevView = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET,
				KeyEvent.CTRL_DOWN_MASK);

		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+F4, Ctrl+] and Ctrl+[ work whichever child has focus.
		JComponent container = (JComponent) m_Frame.getContentPane();
		InputMap inputMap = container
				.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		ActionMap actionMap = container.getActionMap();

		inputMap.put(closeView, "CloseViewAction");
		actionMap.put("CloseViewAction", new CloseViewAction());

		inputMap.put(nextView, "NextViewAction");
		actionMap.put("NextViewAction", new NextViewAction());

		inputMap.put(prevView, "PrevViewAction");
		actionMap.put("PrevViewAction", new PrevViewAction());
	}

	protected boolean saveAnyChanges() {
		for (IPreSaver ps : Elixir.getAll(IPreSaver.class)) {
			// The first pre-saver that declines stops the close before any state holder saves.
			if (!(ps.preSaveAnyChanges())) {
				return false; // User decided not to go ahead
			}
		}

		for (IStateHolder holder : Elixir.getAll(IStateHolder.class)) {
			holder.saveAnyChanges();
		}

		return true;
	}

	private class WL extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent ev) {

			// Disposing fires windowClosed, which exits the process; if saving is refused, the
			// frame stays open.
			if (saveAnyChanges()) {
				IConsoleManager cm = Elixir.get(IConsoleManager.class);

				if (cm != null) {
					cm.hide();
				}

				m_Frame.dispose();
			}
		}

		@Override
		public void windowClosed(WindowEvent ev) {
			System.exit(0);
		}
	}

	// =====================================================================================
	// Instance Data
	// =====================================================================================

	JFrame m_Frame;
	ManagedScalaFrame m_ScalaFrame;
	private IProgressDisplayer m_ProgressDisplayer;
	/**
	 * Holds the modal dialogs currently showing, innermost on top; only showModal pushes and pops
	 * it.
	 */
	private Stack<JDialog> m_WindowStack = new Stack<JDialog>();
	/**
	 * Used only as the monitor that links setArrowCursor to waitForArrowCursor.
	 */
	private String m_ArrowCursorSignal = "ArrowCursorSignal";
	private String m_Error = Bundle.ARCH.getString("Error");
	private String m_Warning = Bundle.ARCH.getString("Warning");
	private String m_Information = Bundle.ARCH.getString("Information");

	private static final Logger m_Log = Logger.getLogger(DesignerFrame.class);

	private static final Map<String, Method> m_MethodMap = new HashMap<String, Method>();

	static {
		// getMethod finds only public methods, and all four are public. If a lookup fails, the
		// error is logged and the later entries are left out of the map.
		try {
			m_MethodMap.put("navigate", DesignerFrame.class.getMethod(
					"showUINavigator", UINavigatorPath.class));
			m_MethodMap.put("snapshot", DesignerFrame.class.getMethod(
					"snapshot", String.class));
			m_MethodMap.put("input", DesignerFrame.class.getMethod("input",
					String.class));
			m_MethodMap.put("tab", DesignerFrame.class.getMethod("tab"));
		} catch (Throwable t) {
			Logger.getLogger(DesignerFrame.class).error("Can't load method map");
		}
	}
}
