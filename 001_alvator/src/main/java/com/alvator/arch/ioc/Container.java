package com.alvator.arch.ioc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The default IOC container. This class is not thread safe, use it with care.*/
public class Container {

	/** Create a container. */
	public Container() {
		m_Parent = null;
	}

	/** Create a container with given parent. */
	public Container(Container parent) {
		m_Parent = parent;
	}

	/** Register a class in the container. */
	public <K> void register(Class<K> key, Class<? extends K> cls) {

		// Only this container's own map is checked, so a key registered in the parent may be
		// registered again here, shadowing it.
		if (m_AdapterMap.containsKey(key)) {
			// Supertype lookups are cached apart by getComponentAdapter, so they do not block
			// registering that key later.
			throw new RuntimeException("Key already registered");
		}

		ComponentAdapter<K> ca = ComponentAdapter.build(key, cls);
		m_AdapterMap.put(key, ca);
		m_AdapterList.add(ca);
	}


	/** Register an instance. */
	public <K> void register(Class<K> key, K inst) {

		if (m_AdapterMap.containsKey(key)) {
			throw new RuntimeException("Key already registered");
		}

		ComponentAdapter<K> ca = ComponentAdapter.build(key, inst);
		m_AdapterMap.put(key, ca);
		m_AdapterList.add(ca);
	}


	/** Build a class that is registered into the container. */
	public <K> K get(Class<K> key) {
		ComponentAdapter<K> ca = getComponentAdapter(key);
		return (ca != null) ? ca.getInstance(this) : null;
	}

	/** Get the classes matching the major / minor Class. */
	public <K> List<K> getAll(Class<K> cls) {
		List<K> list = new ArrayList<K>();

		if (m_Parent != null) {
			// Parent results come first, so the list is ordered from root container to this one.
			list.addAll(m_Parent.getAll(cls));
		}

		for (ComponentAdapter<?> ca : m_AdapterList) {
			if (cls.isAssignableFrom(ca.getComponentClass())) {
				// getInstance may build the component, so this forces construction of every match,
				// unlike getAllBuilt.
				list.add(cls.cast(ca.getInstance(this)));
			}
		}

		return Collections.unmodifiableList(list);
	}

	/** Get build classes matching the major / minor Class. */
	public <K> List<K> getAllBuilt(Class<K> cls) {
		List<K> list = new ArrayList<K>();

		if (m_Parent != null) {
			list.addAll(m_Parent.getAllBuilt(cls));
		}

		for (ComponentAdapter<?> ca : m_AdapterList) {
			if (ca.isBuilt()) {
				if (cls.isAssignableFrom(ca.getComponentClass())) {
					list.add(cls.cast(ca.getInstance(this)));
				}
			}
		}

		return Collections.unmodifiableList(list);
	}

	@SuppressWarnings("unchecked")
	private <K> ComponentAdapter<K> getComponentAdapter(Class<K> key) {
		if (m_AdapterMap.containsKey(key)) {
			return (ComponentAdapter<K>)m_AdapterMap.get(key);
		}

		if (m_LookupCache.containsKey(key)) {
			return (ComponentAdapter<K>)m_LookupCache.get(key);
		}

		for (ComponentAdapter ca: m_AdapterList) {
			Class cacls = ca.getComponentClass();
			if (key.isAssignableFrom(cacls)) {
				// The supertype match is cached apart under the requested key; with several matches,
				// the first registered one is picked.
				m_LookupCache.put(key, ca);
				return ca;
			}
		}

		if (m_Parent != null) {
			// Adapters found in the parent are not cached in this container.
			return m_Parent.getComponentAdapter(key);
		}

		return null;
	}

	private final Container m_Parent;
	private final Map<Class<?>, ComponentAdapter<?>> m_AdapterMap = new HashMap<Class<?>, ComponentAdapter<?>>();
	private final List<ComponentAdapter<?>> m_AdapterList = new ArrayList<ComponentAdapter<?>>();
	private final Map<Class<?>, ComponentAdapter<?>> m_LookupCache = new HashMap<Class<?>, ComponentAdapter<?>>();

}
