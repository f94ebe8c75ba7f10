/*
 * Orders parameters so that each comes after every parameter it depends on. A parameter whose
 * dependencies are all placed is appended at once; otherwise it waits in a deferred list. The
 * deferred list is checked again after each placement, until a full pass places nothing. Whatever
 * is still deferred at the end either depends on names never placed or forms a cycle, and sort
 * then throws a RuntimeException whose message lists those names.
 */
package com.alvator.data2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SortParameters
{
    public static List<Parameter> sort(List<Parameter> params)
    {
        SortParameters sp = new SortParameters(params);
        // Example: for [a<b>, b], "a" is deferred, "b" is placed, and checkDeferred then places
        // "a", giving [b, a].
        if (sp.getDeferredCount() > 0)
        {
            SortError error = sp.getSortError();
            // The message reads, for example, "Cyclic Error: a, b".
            throw new RuntimeException(error.getError());
        }
        return sp.getParameters();
    }

    SortParameters(List<Parameter> params)
    {
        for (Parameter p : params)
        {
            addParameter(p);
        }
    }

    SortParameters()
    {
    }

    List<Parameter> getParameters()
    {
        // A read-only view backed by the internal list, not a copy.
        return Collections.unmodifiableList(m_Parameters);
    }

    SortError getSortError()
    {
        Set<String> names = new TreeSet<String>();
        Set<String> deps = new TreeSet<String>();
        for (Parameter p : m_Deferred)
        {
            names.add(p.getName());
            String[] ds = p.getDependencies();
            for (int i = 0; i < ds.length; i++)
            {
                deps.add(ds[i]);
            }
        }

        // Dependencies already placed drop out. If all that remain are themselves deferred, it is
        // a cycle: for [a<b>, b<a>], both names and dependencies are {a, b}. For [a<b>, b<c>] with
        // "c" absent, the dependencies {b, c} are not all deferred, so only "c" is reported.
        deps.removeAll(m_Names);
        if (names.containsAll(deps))
        {
            return new CyclicError(names);
        }
        deps.removeAll(names);
        return new DependencyError(deps);
    }

    int getDeferredCount()
    {
        return m_Deferred.size();
    }

    void addParameter(Parameter p)
    {
        if (satisfied(p))
        {
            doAdd(p);
            // Placing p may satisfy parameters that were deferred earlier.
            checkDeferred();
        }
        else
        {
            m_Deferred.add(p);
        }
    }

    void doAdd(Parameter p)
    {
        m_Names.add(p.getName());
        m_Parameters.add(p);
    }

    void checkDeferred()
    {
        boolean updated = false;
        Iterator<Parameter> it = m_Deferred.iterator();
        while (it.hasNext())
        {
            Parameter d = it.next();
            if (satisfied(d))
            {
                // Removed through the iterator so the list can shrink during the loop without a
                // ConcurrentModificationException.
                it.remove();
                doAdd(d);
                updated = true;
            }
        }
        if (updated)
        {
            // Another pass is needed because a parameter placed late in the list can satisfy one
            // checked earlier in the same pass.
            checkDeferred();
        }
    }

    boolean satisfied(Parameter p)
    {
        String[] deps = p.getDependencies();
        for (int i = 0; i < deps.length; i++)
        {
            // A parameter with no dependencies is always satisfied. One that depends on its own
            // name never is, and it ends up reported as a cycle.
            if (!m_Names.contains(deps[i])) return false;
        }
        return true;
    }

    /**
     * Names placed so far; satisfied checks dependencies against this set.
     */
    private Set<String> m_Names = new HashSet<String>();
    private List<Parameter> m_Parameters = new ArrayList<Parameter>();
    private List<Parameter> m_Deferred = new ArrayList<Parameter>();

    /**
     * Holds the names a failed sort reports; subclasses supply the label that getError puts in
     * front of them.
     */
    private static abstract class SortError
    {
        public SortError(Set<String> names)
        {
            m_Names = names;
        }

        public abstract String getType();

        public String getError()
        {
            StringBuffer sb = new StringBuffer();
            sb.append(getType() + ": ");
            // getSortError passes TreeSets, so names appear in alphabetical order, separated by ",
            // ".
            Iterator<String> it = m_Names.iterator();
            while (it.hasNext())
            {
                sb.append(it.next());
                if (it.hasNext())
                {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }

        protected Set<String> m_Names;
    }

    private static class CyclicError extends SortError
    {
        public CyclicError(Set<String> names)
        {
            super(names);
        }

        public String getType()
        {
            return "Cyclic Error";
        }
    }

    private static class DependencyError extends SortError
    {
        public DependencyError(Set<String> names)
        {
            super(names);
        }

        public String getType()
        {
            return "Dependency Error";
        }
    }
}
