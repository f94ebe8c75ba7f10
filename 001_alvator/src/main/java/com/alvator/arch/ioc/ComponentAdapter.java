package com.alvator.arch.ioc;

import java.lang.reflect.Constructor;

/**
 * Holds one registered component of a Container: a class that is built once on first use, with
 * its constructor arguments taken from the container, or an instance given at registration.
 */
public class ComponentAdapter<K> {

	private ComponentAdapter(Class<K> key, Class<? extends K> cls, K inst) {
		m_Key = key;
		m_Class = cls;
		m_Instance = inst;
	}

	/** An adapter that builds cls on first use. */
	public static <K> ComponentAdapter<K> build(Class<K> key, Class<? extends K> cls) {
		return new ComponentAdapter<K>(key, cls, null);
	}

	/** An adapter that holds a ready instance. */
	@SuppressWarnings("unchecked")
	public static <K> ComponentAdapter<K> build(Class<K> key, K inst) {
		return new ComponentAdapter<K>(key, (Class<? extends K>)inst.getClass(), inst);
	}

	/** The component, built on the first call by the public constructor with the most parameters that the container can fill. */
	public synchronized K getInstance(Container container) {
		if (m_Instance == null) {
			m_Instance = construct(container);
		}
		return m_Instance;
	}

	public Class<? extends K> getComponentClass() {
		return m_Class;
	}

	public synchronized boolean isBuilt() {
		return m_Instance != null;
	}

	private K construct(Container container) {
		Constructor<?> best = null;
		Object[] bestArgs = null;
		for (Constructor<?> c : m_Class.getConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			if (best != null && types.length <= bestArgs.length) {
				continue;
			}
			Object[] args = new Object[types.length];
			boolean ok = true;
			for (int i = 0; i < types.length && ok; i++) {
				args[i] = container.get(types[i]);
				ok = args[i] != null;
			}
			if (ok) {
				best = c;
				bestArgs = args;
			}
		}
		if (best == null) {
			throw new RuntimeException("No constructor of " + m_Class.getName() + " can be filled from the container (key " + m_Key.getName() + ")");
		}
		try {
			return m_Key.cast(best.newInstance(bestArgs));
		} catch (Exception ex) {
			throw new RuntimeException("Unable to build " + m_Class.getName(), ex);
		}
	}

	private final Class<K> m_Key;
	private final Class<? extends K> m_Class;
	private K m_Instance;
}
