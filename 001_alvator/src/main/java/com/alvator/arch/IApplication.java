package com.alvator.arch;

import java.awt.Image;

/**
 * The running program as the shell shows it: its id, title, build, copyright and images.
 */
public interface IApplication {

	public String getId();

	public String getTitle();

	public String getBuild();

	public String getCopyright();

	public Image getFrameIcon();

	public Image getSplashImage();
}
