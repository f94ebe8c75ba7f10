/*
 * An undoable action that CommandManager can do, undo and redo.
 */
package com.alvator.command;

public interface Command
{
    public void doIt();
    public void undoIt();
    public void redoIt();
}
