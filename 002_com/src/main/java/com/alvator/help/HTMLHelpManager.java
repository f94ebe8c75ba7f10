/*
 * Opens index.html from the help directory in an external browser, trying java.awt.Desktop first,
 * then the JNLP BasicService through reflection, then the launch command configured for the
 * text/html MIME type. It has no window of its own, so hide does nothing and isShowing always
 * returns false. When no command is configured or the command fails to start, the user sees an
 * error and the MIME editor opens on text/html.
 */
package com.alvator.help;

import com.alvator.arch.Elixir;
import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.util.ClassUtil;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class HTMLHelpManager implements IHelpManager
{
	public boolean isHelpAvailable()
	{
		return true;
	}

	public void hide()
	{
		// DUMMY
	}

	public boolean isShowing()
	{
		return false;
	}

	public void show()
	{
		// Short-circuit order: JNLP is tried only if Desktop fails, and the MIME command only if
		// both fail.
		if (!showDesktop() && !showJNLP()) showMimeType();
	}

	public boolean showDesktop()
	{
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				try {
					// The leading slash still resolves as a child of the help directory.
					File index = new File(Elixir.getHelpDir(), "/index.html");
					URI uri = index.toURI();
					desktop.browse(uri);
					return true;
				}
				catch (Exception ex) {
					m_Log.info("Failed to launch HTML using Desktop: " + ex);
					return false;
				}
			}
			else {
				m_Log.info("No Desktop Browse support");
				return false;
			}
		}
		else {
			m_Log.info("No Desktop support");
		}

		return false;
	}

	public boolean showJNLP()
	{
		Class<?> basicService = ClassUtil.getClassSilent("javax.jnlp.BasicService");
		if (basicService == null) {
			m_Log.info("No JNLP support");
			return false;
		}

		try {
			File index = new File(Elixir.getHelpDir(), "/index.html");
			URL url = index.toURI().toURL();

			// Reflection lets this compile and run without the JNLP classes; lookup is static,
			// hence the null target.
			Class<?> serviceManager = Class.forName("javax.jnlp.ServiceManager");
			Object service = serviceManager.getMethod("lookup", new Class[] { String.class })
				.invoke(null, new Object[] { "javax.jnlp.BasicService" });
			Method method = basicService.getMethod("showDocument", new Class[] { URL.class });
			// A false result from showDocument falls through to the MIME command in show().
			Boolean resultBoolean = (Boolean)method.invoke(service, new Object[] { url });
			return resultBoolean.booleanValue();
		}
		catch (Exception ex) {
			m_Log.info("Failed to launch HTML using JNLP: " + ex);
			return false;
		}
	}

	public void showMimeType()
	{
		IMIMEManager mm = Elixir.get(IMIMEManager.class);

		MIMEEntry entry = mm.getEntryForMIMEType("text/html");
		if (entry != null) {
			String command = entry.getLaunchCommand();
			if (StringUtil.notEmpty(command)) {
				// UPDATE URL AND RUN THE BROWSER HERE
				String url = new File(Elixir.getHelpDir(), "/index.html").getAbsolutePath();
				// Every "%s" is replaced by the absolute path, so "browser %s" becomes "browser
				// /app/help/index.html".
				command = StringUtil.findAndReplace(command, "%s", url);
				m_Log.info("Activating text/html using " + command);
				exec(command, "text/html");
			}
			else {
				Elixir.userError(
					I18NUtil.getString(
						Bundle.ARCH,
						"MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE",
						new Object[] { "text/html" }));
				openMIMEEditor("text/html");
			}
		}
		else {
			Elixir.userError(
					I18NUtil.getString(
							Bundle.ARCH,
							"MIME_TYPE.ERROR_UNKNOWN_MIME_TYPE",
							new Object[] { "text/html" }));
			openMIMEEditor("text/html");
		}
	}

	/**
	 * On a launch failure the error is shown and the editor opens so the command can be corrected.
	 */
	protected void exec(String s, String mimeType)
	{
		try
		{
			RuntimeEx.exec(s);
		}
		catch (IOException ex)
		{
			String msg = I18NUtil.getString(
					Bundle.ARCH,
					"MIME_TYPE.ERROR_CANT_LAUNCH_PROGRAM",
					new Object[] { s });
			Elixir.error(msg, ex);

			openMIMEEditor(mimeType);
		}
	}

	public static void openMIMEEditor(String id)
	{
		// A null id passes null on instead of building a "MIMEType:" key.
		final String mimeType = (id != null) ? "MIMEType:" + id : null;
		Runnable run = new Runnable() {
			public void run()
			{
				GlobalPropertiesAction.showProperties(mimeType);
			}
		};

		// Swing work must run on the event dispatch thread, so other callers queue it there.
		if (SwingUtilities.isEventDispatchThread()) run.run();
		else SwingUtilities.invokeLater(run);
	}

	private static final Logger m_Log = Logger.getLogger(HTMLHelpManager.class);
}
