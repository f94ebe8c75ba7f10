package com.alvator.command;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//=============================================================================
/**
 * A stack of Command instances.
 * This stack manages a stack of Command instances and allows for
 * the undoing and redoing of those commands.
 */
public class CommandManager {
    
    /** 
     * Add a change listener to the state of the command manager.
     * That is, add a listener for state changes in the undo and redo
     * capacity of this command manager.
     */
    public void addChangeListener(ChangeListener cl) {
	m_ChangeListeners.add(cl);
    }
    
    /** 
     * Remove a change listener to the state of the command manager.
     * That is, remove a listener for state changes in the undo and redo
     * capacity of this command manager.
     */
    public void removeChangeListener(ChangeListener cl) {
	m_ChangeListeners.remove(cl);
    }
    
    /** Clears the undo and redo stacks. */
    public void clear() {
	m_DoneStk.clear();
	m_UndoneStk.clear();
	fireStateChanged();
    }
    
    /** 
     * Do the given command and put on the undo stack. 
     * This command should not be called directly on a command but
     * rather the command should be passed in here to give the command
     * manager a change to manage the command.
     */
    public void doCommand(Command cmd) {
	// The command is pushed only after doIt returns, so a throwing command never reaches the undo
	// stack.
	cmd.doIt();
	m_DoneStk.add(cmd);
	// Doing a new command discards every redoable command; redo is only possible straight after
	// undo.
	m_UndoneStk.clear();
	fireStateChanged();
    }
    
    /** 
     * Undo the command on the top of the undo stack.
     * This method may only be called if the canUndo method returns true.
     * @see			#canUndo
     */
    public void undo() {
	// Undo runs the command before popping it, so if undoIt throws, the command stays on the done
	// stack and the stacks are unchanged.
	assert canUndo();
	int pos = m_DoneStk.size() - 1;
	Command cmd = m_DoneStk.get(pos);
	cmd.undoIt();
	m_DoneStk.remove(pos);
	m_UndoneStk.add(cmd);
	fireStateChanged();
    }
    
    /**
     * Redo the command on the top of the redo stack.
     * This method may only be called if the canRedo method returns true.
     * @see		#canRedo
     **/
    public void redo() {
	assert canRedo();
	int pos = m_UndoneStk.size() - 1;
	Command cmd = m_UndoneStk.get(pos);
	cmd.redoIt();
	try {
	    m_UndoneStk.remove(pos);
	}
	catch (IndexOutOfBoundsException e) {}
	m_DoneStk.add(cmd);
	fireStateChanged();
    }
    
    /** Returns true if the undo method may be called. */
    public boolean canUndo() {
	return (m_DoneStk.size() > 0);
    }
    
    /** Returns true if the redo method may be called. */
    public boolean canRedo() {
	return (m_UndoneStk.size() > 0);
    }
    
    /**
     * When done or undo, notify the change listeners.
     */
    private void fireStateChanged() {
	// Listeners are iterated over a copy, so a listener may add or remove listeners from
	// stateChanged without a ConcurrentModificationException.
	List<ChangeListener> list = new ArrayList<ChangeListener>();
	list.addAll(m_ChangeListeners);
	
	for (ChangeListener cl : list) {
	    cl.stateChanged(m_ChangeEvent);
	}
    }
    
    /**
     * The last element of each list is the top of its stack.
     */
    private List<Command> m_DoneStk = new ArrayList<Command>();
    private List<Command> m_UndoneStk = new ArrayList<Command>();
    private List<ChangeListener> m_ChangeListeners = new ArrayList<ChangeListener>();
    /**
     * One shared event instance is sent to every listener; its source is always this manager.
     */
    private ChangeEvent m_ChangeEvent = new ChangeEvent(this);
}
