/*
 * Binds a receiver object to one public no-argument method and invokes it reflectively whenever
 * run is called. Every Swing and AWT listener callback it implements ignores its event and simply
 * calls run. One instance can therefore be registered as many kinds of listener, or handed on
 * wherever a Runnable is taken. Exceptions from the call are logged rather than passed on.
 */
package com.alvator.util;

import com.alvator.arch.ElxLoggerJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class CodeBlock implements ActionListener, ItemListener, ListSelectionListener,
        PropertyChangeListener, ChangeListener, DocumentListener, TreeSelectionListener,
        Runnable, TableModelListener {

	public CodeBlock(Object r, Method m) {
		m_Receiver = r;
		m_Method = m;
	}

	public CodeBlock(Object r, String mthName) {
		m_Receiver = r;
		try {
			// Only public methods without parameters, declared or inherited, are found; on failure
			// m_Method stays null, so later run calls do nothing.
			m_Method = m_Receiver.getClass().getMethod(mthName);
		}
		catch (NoSuchMethodException ex) {
			m_Log.error("Method not found (obfuscation error?): " + m_Receiver.getClass().getName() + ":" + mthName, ex);
		}
	}

	public void run() {

		if (m_Method == null) return;	// Error was already logged by constructor

		// An empty argument array matches the zero-parameter method.
		Object[] noArgs = {};

		try {
			// setAccessible(true) turns off Java access checks for this call, so the method runs
			// even when the receiver's class is not public.
			m_Method.setAccessible(true);
			m_Method.invoke(m_Receiver, noArgs);
		}
		catch (Throwable ex) {
			String receiver = m_Receiver.getClass().getName();
			String methodName = m_Method.getName();
			m_Log.error("Error while invoking " + receiver + "." + methodName + ": " + ex, ex);
			// invoke wraps the method's own exception in an InvocationTargetException, so walking
			// the cause chain logs the real error and whatever led to it.
			for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
				m_Log.error("Previous error caused by: " + cause, cause);
			}
		}
	}

	// IMPLEMENTATION OF INTERFACE ActionListener ==============================

	public void actionPerformed(ActionEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE ItemListener ================================

	public void itemStateChanged(ItemEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE ListSelectionListener =======================

	public void valueChanged(ListSelectionEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE PropertyChangeListener ======================

	public void propertyChange(PropertyChangeEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE ChangeListener ==============================

	public void stateChanged(ChangeEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE DocumentListener ============================

	public void changedUpdate(DocumentEvent ev) {
		run();
	}

	public void insertUpdate(DocumentEvent ev) {
		run();
	}

	public void removeUpdate(DocumentEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE TreeSelectionListener =======================

	public void valueChanged(TreeSelectionEvent ev) {
		run();
	}

	// IMPLEMENTATION OF INTERFACE TableModelListener ==========================

	public void tableChanged(TableModelEvent ev) {
		run();
	}
	
	// PRIVATE CLASS DATA ======================================================
	
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(CodeBlock.class);

	// VARIABLES ===============================================================

	private final Object m_Receiver;
	/**
	 * Not final because the name-based constructor assigns it inside a try; null marks a method
	 * that could not be found.
	 */
	private Method m_Method;
}
