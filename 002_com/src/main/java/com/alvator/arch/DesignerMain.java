/*
 * Sets the folders, registers a supplying class for each key, hooks a console log model onto
 * log4j's root logger, and then fetches the repository explorer and finally the designer. Each get
 * comes after every registration.
 */
package com.alvator.arch;

import com.alvator.arch.laf.LAFGlobalProperties;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceTab;
import com.alvator.arch.licence.NoLicenceHolder;
import com.alvator.arch.log.LogModel;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEManager;
import com.alvator.arch.mime.MIMEEditor;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.StandaloneRepositoryExplorer;
import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.help.DefaultHelpManager;
import com.alvator.repository.ERRepository;
import com.alvator.ui.Throbber;
import com.alvator.v2.repository.Repository;

import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Starts the desktop designer: sets the home, config and help folders (home is the system property
 * "designer.home", else the working folder), registers the designer's parts and opens its frame.
 */
public class DesignerMain
{
	public static void main(String[] args)
	{
		// start builds Swing components, so it is run on the event dispatch thread, and main
		// returns at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				start();
			}
		});
	}

	/** Registers the parts and builds the designer, whose constructor lays out and shows the frame. */
	public static IDesigner start()
	{
		// A home of D gives the config folder D/config and the help folder D/help.
		File home = new File(System.getProperty("designer.home", System.getProperty("user.dir")));
		Elixir.setHomeDir(home);
		Elixir.setConfigDir(new File(home, "config"));
		Elixir.setHelpDir(new File(home, "help"));

		// Each call ties a key type to the class that supplies it, and all keys are registered
		// before the first Elixir.get below.
		Elixir.register(IApplication.class, DesignerApplication.class);
		Elixir.register(IUser.class, DefaultUser.class);
		Elixir.register(ILicenceHolder.class, NoLicenceHolder.class);
		Elixir.register(ElixirFrame.class, DesignerFrame.class);
		Elixir.register(IViewModel.class, MultiViewModel.class);
		Elixir.register(ViewBar.class, ViewBar.class);
		Elixir.register(IDesigner.class, Designer.class);
		Elixir.register(Repository.class, ERRepository.class);
		Elixir.register(IMIMEManager.class, MIMEManager.class);
		Elixir.register(RepositoryExplorer.class, StandaloneRepositoryExplorer.class);
		Elixir.register(IRepositoryActions.class, RepositoryActions.class);
		Elixir.register(WorkerManager.class, WorkerManager.class);
		Elixir.register(IThrobber.class, Throbber.class);
		Elixir.register(IHelpManager.class, DefaultHelpManager.class);
		Elixir.register(LicenceTab.class, LicenceTab.class);
		Elixir.register(MIMEEditor.class, MIMEEditor.class);

		Elixir.register(LAFGlobalProperties.class, LAFGlobalProperties.class);
		Elixir.register(IConsoleManager.class, DefaultConsoleManager.class);
		// From here on every log4j line also goes to a console model. Rows are added with
		// invokeLater, so when start runs on the event thread, lines logged while the designer is
		// built show only after start returns.
		Logger.getRootLogger().addAppender(new LogModel.Appender("Log"));

		// The repository explorer is fetched and given the standard file types before the designer
		// is asked for.
		StandardFileTypes.register(Elixir.get(RepositoryExplorer.class));
		return Elixir.get(IDesigner.class);
	}
}
