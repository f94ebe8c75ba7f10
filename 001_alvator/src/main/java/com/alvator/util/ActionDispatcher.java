/*
 * Turns action events into method calls: each event's action command names a public no-argument
 * method on the target, which is looked up and invoked reflectively every time an event arrives.
 */
package com.alvator.util;

import com.alvator.arch.ElxLoggerJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

public class ActionDispatcher implements ActionListener {
	
	// VARIABLES ===============================================================
	
	private Object m_Target;
	
	// CONSTRUCTORS ============================================================
	
	public ActionDispatcher(Object target) {
		m_Target = target;
	}

	// IMPLEMENTATION OF INTERFACE ActionListener ==============================
	
	public void actionPerformed(ActionEvent ev) {

		String command = ev.getActionCommand();
		try {
			// getMethod only finds public methods without parameters, declared or inherited; a
			// missing method or one that throws is logged and swallowed below.
			Method method = m_Target.getClass().getMethod(command);
			method.setAccessible(true);
			method.invoke(m_Target);
		}
		catch (Throwable ex) {
			m_Log.error("Can't invoke method \"" + command + "\" on " + m_Target + ": " + ex, ex);
		}
	}

	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ActionDispatcher.class);
}
