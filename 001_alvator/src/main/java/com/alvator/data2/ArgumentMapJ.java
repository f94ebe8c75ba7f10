/*
 * Handles "${...}" placeholders in strings: it finds the parameters they declare, keeps the known
 * parameters and their argument values, and substitutes values back into the text. ParamMatcher
 * splits each placeholder into name, type and default at '#'. A name of the form "a<b,c>" also
 * lists the parameters it depends on, and a name starting with '=' is a script. Instance state is
 * two maps: parameters keyed by bare name, and argument values. setArgument accepts only names
 * already registered through extractParameters, addParameter, addParameters or addLegacyParameter.
 * The static substitute resolves each value through a caller's callback, then the default, then a
 * system property, and evaluates scripts with the JavaScript engine.
 */
package com.alvator.data2;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.util.StringUtil;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArgumentMapJ
{
    /**
     * Type given to parameters registered by name only through addLegacyParameter; isLegacy checks
     * for it.
     */
    public static final String LEGACY = "legacy-param";

    /**
     * A HashMap that serves directly as a callback. It looks values up by name and ignores the
     * type.
     */
    static public class CallbackMap extends HashMap<String, String>
        implements ICallback
    {
        public String getValue(String name, String type)
        {
            return get(name);
        }
    }

    /**
     * Adapts an existing map as a callback. It keeps the reference, so later changes to that map
     * are seen by getValue.
     */
    static public class MapWrapper implements ICallback
    {
        public MapWrapper(Map<String, String> map)
        {
            m_Map = map;
        }

        public String getValue(String name, String type)
        {
            return m_Map.get(name);
        }

        private Map<String, String> m_Map;
    }

    /**
     * Returning null means the callback has no value, and substitute then falls back to the
     * default and a system property.
     */
    static public interface ICallback
    {
        public String getValue(String name, String type);
    }

    public ArgumentMapJ()
    {
    }

    public static Parameter buildParameter(String name, String type,
                                           String defaultValue)
    {
        // Example: "size<width,height>" gives a Parameter named "size" that depends on "width" and
        // "height". Any text after '>' is dropped. A name that contains '<' but does not match the
        // pattern, such as "<b>", keeps its full text and gets no dependencies.
        if (name.indexOf("<") >= 0)
        {
            String[] depends = StringUtil.EMPTY_ARRAY;
            Matcher n = NAME_PATTERN.matcher(name);
            if (n.find())
            {
                String theName = n.group(1);
                String angles = n.group(2);
                // Split on commas without trimming, so "a<b, c>" depends on "b" and " c".
                depends = angles.split(",");
                return new Parameter(theName, type, defaultValue, depends);
            }
        }
        return new Parameter(name, type, defaultValue);
    }

    /**
     * Sometimes the current values aren't setup, but the caller
     * need to know what parameters may occur in the string.
     * So this method substitutes in the defaults
     */
    public static String getDefaultString(String s)
    {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        int prev = 0;
        ParamMatcher m = new ParamMatcher(s);
        // Example: "w=${width#int#10}px" becomes "w=10px". A placeholder with no default, such as
        // "${width}" or a script, is removed entirely.
        while (m.find())
        {
            String defaultValue = m.getDefault();
            sb.append(s.substring(prev, m.getStart()));
            if (defaultValue != null) sb.append(String.valueOf(defaultValue));
            prev = m.getEnd();
        }
        sb.append(s.substring(prev));
        return sb.toString();
    }

    public void resetParameters()
    {
        m_Parameters.clear();
    }

    public static List<Parameter> extractListofParameters(String s)
    {
        ArrayList<Parameter> parameters = new ArrayList<>();
        if (s != null)
        {
            ParamMatcher m = new ParamMatcher(s);
            while (m.find())
            {
                String name = m.getName();
                // Script placeholders declare no parameter and are skipped.
                if (name.startsWith("=")) continue;
                String type = m.getType();
                String defaultValue = m.getDefault();
                // Missing type and default are stored as empty strings, so a Parameter built here
                // never holds null for them.
                if (type == null) type = "";
                if (defaultValue == null) defaultValue = "";
                parameters.add(buildParameter(name, type, defaultValue));
            }
        }
        return parameters;
    }

    public boolean extractParameters(String s)
    {
        boolean found = false;
        if (s != null)
        {
            ParamMatcher m = new ParamMatcher(s);
            while (m.find())
            {
                String name = m.getName();
                if (name.startsWith("=")) continue;
                String type = m.getType();
                String defaultValue = m.getDefault();
                if (type == null) type = "";
                if (defaultValue == null) defaultValue = "";
                // Keyed by the name without its dependency list, as getString and setArgument read it.
                m_Parameters.put(ignoreDependencies(name), buildParameter(name, type, defaultValue));
                // found turns true once any non-script placeholder is seen. A name that appears
                // twice keeps the type and default of its last occurrence.
                found = true;
            }
        }
        return found;
    }

    public void addLegacyParameter(String name)
    {
        // Replaces any parameter already registered under this name.
        m_Parameters.put(name, new Parameter(name, LEGACY, ""));
    }

    public void removeParameter(String name)
    {
        m_Parameters.remove(name);
    }

    public void addParameters(List<Parameter> ps)
    {
        for (Parameter p : ps)
        {
            // Keyed by getName, which for a Parameter from buildParameter is already the bare name
            // without its dependency list.
            m_Parameters.put(p.getName(), p);
        }
    }

    public void addParameter(Parameter p)
    {
        m_Parameters.put(p.getName(), p);
    }

    public boolean contains(String name)
    {
        return m_Parameters.containsKey(name);
    }

    public boolean isLegacy(String name)
    {
        Parameter p = m_Parameters.get(name);
        return (p != null) && LEGACY.equals(p.getType());
    }

    public List<Parameter> getParameters()
    {
        // Copied into a new list in name order, since the backing map is a TreeMap; changing the
        // list does not touch this map.
        List<Parameter> params = new ArrayList<>();
        params.addAll(m_Parameters.values());
        return params;
    }

    public String getString(String s)
    {
        if (s == null) return null;
        // Without "${" the same string object is returned unchanged.
        if (s.indexOf("${") < 0) return s;
        StringBuilder sb = new StringBuilder();
        int prev = 0;
        ParamMatcher m = new ParamMatcher(s);
        while (m.find())
        {
            // Unlike substitute, a script placeholder here is only looked up by its name in the
            // arguments; no script runs and no system property is read.
            String name = ignoreDependencies(m.getName());
            String defaultValue = m.getDefault();
            Object argValue = m_Arguments.get(name);

            // Example: with width=5 set, "${width#int#10}" gives "5"; without it, "10". With
            // neither an argument nor a default, the placeholder is removed.
            if (argValue == null)
            {
                argValue = defaultValue;
            }
            sb.append(s.substring(prev, m.getStart()));
            if (argValue != null) sb.append(String.valueOf(argValue));
            prev = m.getEnd();
        }
        sb.append(s.substring(prev));
        return sb.toString();
    }

    public void setArgument(String name, Object value)
    {
        // Only declared parameters can take arguments; any other name throws
        // IllegalArgumentException.
        if (!m_Parameters.containsKey(name))
        {
            throw new IllegalArgumentException("Unknown parameter " + name);
        }
        // A null value removes the argument, so getString falls back to the placeholder's default.
        if (value != null)
        {
            m_Arguments.put(name, value);
        }
        else if (name != null)
        {
            m_Arguments.remove(name);
        }
    }

    public Object getArgument(String name)
    {
        return m_Arguments.get(name);
    }

    public static String substitute(String s, ICallback callback)
    {
        if (s == null) return null;
        if (s.indexOf("${") < 0) return s;

        StringBuilder sb = new StringBuilder();
        int prev = 0;
        ParamMatcher m = new ParamMatcher(s);
        while (m.find())
        {
            String name = ignoreDependencies(m.getName());
            // Example: for "${=1+2}" the callback is first asked for ("=1+2", "script"). If it
            // returns null, "1+2" is evaluated, and a null result leaves nothing in the output.
            if (name.startsWith("="))   // Javascript
            {
                sb.append(s.substring(prev, m.getStart()));
                Object argValue = callback.getValue(name, "script");
                if (argValue == null)
                {
                    argValue = evaluate(name.substring(1));
                }
                if (argValue != null) sb.append(String.valueOf(argValue));
                prev = m.getEnd();
                continue;
            }
            String type = m.getType();
            String defaultValue = m.getDefault();
            Object argValue = callback.getValue(name, type);
            if (argValue == null)
            {
                argValue = defaultValue;
            }
            // The system property is read only when both the callback and the default are null.
            // "${x##}" has an empty default, so no property lookup happens for it.
            if (argValue == null)   // Check system properties
            {
                argValue = System.getProperty(name);
            }
            sb.append(s.substring(prev, m.getStart()));
            if (argValue != null) sb.append(String.valueOf(argValue));
            prev = m.getEnd();
        }
        sb.append(s.substring(prev));
        return sb.toString();
    }

    private static String evaluate(String code)
    {
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        // Each evaluation runs in a freshly pushed scope. The finally block pops it on success, on
        // a script error and on an early return.
        engine.pushScope();
        try
        {
            Object ret = engine.evaluate("PushContext", code);
            if (ret == null) return null;
            return String.valueOf(ret);
        }
        catch (ScriptException ex)
        {
            // Script errors are logged and give null, so the placeholder is left empty instead of
            // failing the substitution.
            m_JSLog.error("Script error in getValue(" +
                                code + "): " + ex, ex);
        }
        finally
        {
            engine.popScope();
        }

        return null;
    }

    /**
     * Example: "size<w,h>" gives "size". Names without '<', and every script name, are returned
     * unchanged.
     */
    private static String ignoreDependencies(String name)
    {
        // A script has no dependency list: its '<' is the script's own.
        if (!name.startsWith("=") && name.indexOf('<') >= 0)
        {
            Matcher n = NAME_PATTERN.matcher(name);
            if (n.find())
            {
                return n.group(1);
            }
        }
        return name;
    }

    private Map<String, Object> m_Arguments = new HashMap<>();
    /**
     * A TreeMap, so parameters stay sorted by name.
     */
    private Map<String, Parameter> m_Parameters = new TreeMap<>();
    /**
     * Group 1 is the name up to the first '<', group 2 the dependency list up to the next '>', and
     * group 3 any trailing text, which callers ignore.
     */
    private static final String NAME_REGEXP = "([^<]+)<([^>]+)>(.*)";
    public static final Pattern NAME_PATTERN = Pattern.compile(NAME_REGEXP);
    private static final ElxLoggerJ m_JSLog = ElxLoggerJ.getLogger("JavaScript");
}
