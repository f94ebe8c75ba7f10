/*
 * One open panel tied to a repository FileObject: it exposes its name, icon and component, saves
 * in place or elsewhere when it can, is told when it becomes current and reports property changes.
 */
package com.alvator.arch;

import com.alvator.v2.repository.FileObject;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface IPanelView extends Serializable, IUINavigator
{

  String getName();

  Icon getIcon();

  JComponent getComponent();

  FileObject getFileObject();

  boolean canSave();

  boolean canSaveAs();

  void save() throws IOException;

  void saveAs(FileObject fo) throws IOException;

  void setCurrent(boolean b);

  void addPropertyChangeListener(PropertyChangeListener pcl);

  void removePropertyChangeListener(PropertyChangeListener pcl);

  void dispose();

}
