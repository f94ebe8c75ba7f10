/*
 * Node of the help tree. Node gives leaves a shared empty child array and orders nodes by their
 * rendered names, using case-sensitive String.compareTo.
 */
package com.alvator.arch.js.help;

import com.alvator.arch.IRenderable2;

public interface INode extends IRenderable2, Comparable<INode>
{
  public INode[] getChildren();

  static final INode[] EMPTY_NODES = new INode[0];

  static abstract class Node implements INode
  {
    public INode[] getChildren()
    {
      return INode.EMPTY_NODES;
    }

    public int compareTo(INode node)
    {
      return getRenderableName().compareTo(node.getRenderableName());
    }
  }
}
