package com.alvator.ui;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Base for tabbed pages: subclasses supply name, message and finish action, and get no-op enter
 * and exit hooks.
 */
public abstract class TabComponent extends JPanel implements ITabComponent {

    /**
     * <p>Constructor for TabComponent.</p>
     */
    public TabComponent() {
        super();
    }

    /**
     * <p>Constructor for TabComponent.</p>
     *
     * @param lm a {@link java.awt.LayoutManager} object.
     */
    public TabComponent(LayoutManager lm) {
        super(lm);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public abstract String getName();

    /** {@inheritDoc} */
    @Override
    public abstract String getMessage();

    /** {@inheritDoc} */
    @Override
    public abstract void performFinish();

    /**
     * {@inheritDoc}
     *
     * This class is a basic implementation of this method.
     */
    @Override
    public JComponent getComponent() {
        // The panel itself is the tab's content.
        return this;
    }

    /**
     * {@inheritDoc}
     *
     * This class is a basic implementation.
     */
    @Override
    public boolean containsProperty(String name) {
        // By default a tab claims no property, so it matches no property name.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void entered() {
        // Empty. Derived classes implement this method
    }

    /** {@inheritDoc} */
    @Override
    public void exited() {
        // Empty. Derived classes implement this method
    }

}
