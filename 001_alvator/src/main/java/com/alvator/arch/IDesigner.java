package com.alvator.arch;

/**
 * Interface used by the Designer manager.
 */
public interface IDesigner extends IViewModel.ModelListener, IStateHolder {

  /**
   * Collapses the repository/explorer.
   */
  void collapseRepositoryExplorer();

  /**
   * Expands the repository/explorer.
   */
  void expandRepositoryExplorer();

  /**
   * Repeated from the interfaces this one extends, with the same signature.
   */
  void viewChanged();
  void saveAnyChanges();
}
