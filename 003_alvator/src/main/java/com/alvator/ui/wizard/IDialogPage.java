package com.alvator.ui.wizard;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Base contract for a page shown in a container: the component goes in the centre, and the title,
 * icon, message and error go in the message bar.
 */
public interface IDialogPage {
    /**
     * dispose is called when the wizard is about to be destroyed This is the time to clean up all
     * resources you may have allocated.
     */
    void dispose();

    /**
     * getComponent returns the UI visual container of the wizard
     *
     * @return The component to display
     */
    Component getComponent();

    /**
     * getIcon returns an Icon to display on the wizard panel.
     *
     * @return The icon to display
     */
    Icon getIcon();

    /**
     * getMessage returns the infoMessage.
     *
     * @return String
     */
    String getMessage();

    /**
     * getError returns the errorMessage.
     *
     * @return String
     */
    String getError();

    /**
     * getTitle returns the title of the dialog.
     *
     * @return String
     */
    String getTitle();

    /**
     * called when help is requested for this page.
     */
    void performHelp();

    /**
     * setIcon sets the icon to display on the wizard panel.
     *
     * @param icon The icon to display
     */
    void setIcon(Icon icon);

    /**
     * setMessage sets the infoMessage to display on the wizard panel.
     *
     * @param message String
     */
    void setMessage(String message);

    /**
     * setError sets the errorMessage to display on the wizard panel.
     *
     * @param errorMessage String
     */
    void setError(String errorMessage);

    /**
     * setTitle sets the title to be displayed at the top of the wizard panel.
     *
     * @param title String
     */
    void setTitle(String title);

    /**
     * setVisible sets the visibility of the wizard panel.
     *
     * @param visible boolean
     */
    void setVisible(boolean visible);
}
