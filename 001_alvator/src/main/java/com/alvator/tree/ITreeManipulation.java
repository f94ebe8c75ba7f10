package com.alvator.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/** What dragging one node of a JTree onto another does to the tree's objects. */
public interface ITreeManipulation<T>
{
	DataFlavor getPreferredFlavor();

	/** The dragged node. */
	T get(Transferable t) throws UnsupportedFlavorException, IOException;

	/** The node at that row of the tree. */
	T get(int row);

	/** May child go to parent with that DnDConstants action and TreeDropTarget insert mode? */
	boolean isAllowed(T child, T parent, int action, int insert);

	/** Takes child from where it was (a move). */
	void disconnect(T child);

	T createCopy(T child);

	void add(T child, T parent, int insert);
}
