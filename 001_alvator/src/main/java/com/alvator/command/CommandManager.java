/*
 * Runs commands and keeps two stacks, one of done commands and one of undone commands, so that
 * edits can be undone and redone in order. Doing a new command clears the redo stack. Undo moves
 * the top done command to the undone stack after calling undoIt, and redo moves it back after
 * calling redoIt. Each change notifies listeners so they can query canUndo and canRedo.
 */
package com.alvator.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommandManager
{
    public void addChangeListener(ChangeListener cl)
    {
        m_ChangeListeners.add(cl);
    }

    public void removeChangeListener(ChangeListener cl)
    {
        m_ChangeListeners.remove(cl);
    }

    public void clear()
    {
        m_DoneStk.clear();
        m_UndoneStk.clear();
        fireStateChanged();
    }

    public void doCommand(Command cmd)
    {
        // doIt runs before the command is recorded. If it throws, neither stack changes and no
        // listener is notified.
        cmd.doIt();
        m_DoneStk.add(cmd);
        m_UndoneStk.clear();

        fireStateChanged();
    }

    public void undo()
    {
        // The assertion is checked only when assertions are enabled. Otherwise an empty stack
        // makes get(-1) throw IndexOutOfBoundsException before anything changes.
        assert(canUndo());
        int pos = m_DoneStk.size()-1;
        Command cmd = m_DoneStk.get(pos);
        cmd.undoIt();
        m_DoneStk.remove(pos);
        m_UndoneStk.add(cmd);

        fireStateChanged();
    }

    public void redo()
    {
        assert(canRedo());
        int pos = m_UndoneStk.size()-1;
        Command cmd = m_UndoneStk.get(pos);
        cmd.redoIt();
        try
        {
            m_UndoneStk.remove(pos);
        }
        catch (IndexOutOfBoundsException ex)
        {
            ;
        }
        m_DoneStk.add(cmd);

        fireStateChanged();
    }

    public boolean canUndo()
    {
        return m_DoneStk.size() > 0;
    }

    public boolean canRedo()
    {
        return m_UndoneStk.size() > 0;
    }

    private void fireStateChanged()
    {
        // Listeners are notified from a copy, so one may add or remove listeners during
        // notification without disturbing the loop.
        List<ChangeListener> list = new ArrayList<>();
        list.addAll(m_ChangeListeners);
        Iterator<ChangeListener> it = list.iterator();
        while (it.hasNext())
        {
            ChangeListener cl = it.next();
            cl.stateChanged(m_ChangeEvent);
        }
    }

    private List<Command> m_DoneStk = new ArrayList<>();
    private List<Command> m_UndoneStk = new ArrayList<>();
    private List<ChangeListener> m_ChangeListeners =
        new ArrayList<>();
    /**
     * One event, with this manager as its source, is reused for every notification.
     */
    private ChangeEvent m_ChangeEvent = new ChangeEvent(this);
}
