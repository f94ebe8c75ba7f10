/*
 * Lets a panel view add its own categories and global nodes to the script help.
 */
package com.alvator.arch.js.help;

import java.util.List;

public interface ICategorySupplier
{
  public List<INode> getCategories();
  public List<INode> getGlobals();
}
