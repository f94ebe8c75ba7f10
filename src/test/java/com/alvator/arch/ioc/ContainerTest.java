/*
 * Exercises the container's registry in three ways: finding a class registered under its
 * implementation through a super-type, choosing the constructor whose parameters it can fill, and
 * listing a parent's instances before a child's in getAll.
 */
package com.alvator.arch.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class ContainerTest {

	public interface IPart {}

	public static class Part implements IPart {}

	public static class Holder {
		public Holder() { m_Part = null; }
		public Holder(IPart part) { m_Part = part; }
		final IPart m_Part;
	}

	@Test
	public void lookUpBySupertypeThenKeyIsRegistered() {
		Container c = new Container();
		// Registered only under Part, so get(IPart) must find it by type and yield the same
		// instance as get(Part), while an unrelated type gives null.
		c.register(Part.class, Part.class);
		IPart p = c.get(IPart.class);
		assertNotNull(p);
		assertSame(p, c.get(Part.class));
		assertNull(c.get(Runnable.class));
		// the super-type look-up does not take IPart as a key of its own
		Part own = new Part();
		c.register(IPart.class, own);
		assertSame(own, c.get(IPart.class));
	}

	@Test
	public void constructorWithMostFillableParametersIsUsed() {
		Container empty = new Container();
		// With no Part registered the no-argument constructor is expected and m_Part stays null;
		// once Part is registered, the one-argument constructor receives the container's own Part.
		empty.register(Holder.class, Holder.class);
		assertNull(empty.get(Holder.class).m_Part);

		Container c = new Container();
		c.register(Part.class, Part.class);
		c.register(Holder.class, Holder.class);
		assertSame(c.get(Part.class), c.get(Holder.class).m_Part);
	}

	@Test
	public void getAllListsParentBeforeChild() {
		Container parent = new Container();
		Part p1 = new Part();
		parent.register(Part.class, p1);
		// The child is built on the parent, so getAll must gather the parent's p1 first and then
		// the child's own p2.
		Container child = new Container(parent);
		Part p2 = new Part();
		child.register(IPart.class, p2);
		assertEquals(Arrays.asList(p1, p2), child.getAll(IPart.class));
	}
}
