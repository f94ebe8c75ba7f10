/*
 * Provides an abstract JPanel base for ITabComponent implementations. Subclasses supply the name,
 * message and finish action. The panel returns itself as the tab's component, claims no
 * properties, and does nothing on entry or exit.
 */
package com.alvator.ui;

import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class TabComponent extends JPanel implements ITabComponent {

    public TabComponent() {
    }

    public TabComponent(LayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * Redeclaring Component.getName as abstract forces each subclass to supply its own name.
     */
    @Override
    public abstract String getName();

    public abstract String getMessage();

    public abstract void performFinish();

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * By default the tab reports that it owns no property, whatever name is asked for.
     */
    @Override
    public boolean containsProperty(String propName) {
        return false;
    }

    @Override
    public void entered() {
    }

    @Override
    public void exited() {
    }

}
