/*
 * Builds the script help tree. A fixed "JavaScript" category is built once, on first use, by
 * evaluating expressions in a short-lived local engine and reading the ids of the resulting
 * objects. Functions are kept only when ECMA.lookup knows them under the category's name; other
 * values become Global leaves. Every getCategories call then appends a fresh "Globals" category
 * and any categories the current panel view supplies, so those parts follow whichever view is
 * active.
 */
package com.alvator.arch.js.help;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.LocalJavaScriptEngine;
import com.alvator.js.ScriptException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeJavaPackage;
import org.mozilla.javascript.Scriptable;

public class JSHelpUtil
{
  public static INode[] getCategories()
  {
    // The fixed tree is cached in m_Categories after the first build; later calls reuse the same
    // Category objects.
    if (m_Categories == null)
      buildFixedCategories();

    List retList = new ArrayList();
    for (int i=0; i<m_Categories.length; i++)
      retList.add(m_Categories[i]);

    // Rebuilt on each call because its contents depend on the current view.
    Category c = new Category("Globals");
    buildGlobals(c);
    retList.add(c);

    // Without a view model, or when the current view is not an ICategorySupplier, only the fixed
    // and Globals categories are returned.
    IViewModel vm = Elixir.get(IViewModel.class);
    if (vm != null)
    {
      IPanelView pv = vm.getCurrentView();
      if (pv instanceof ICategorySupplier)
      {
        List cs = ((ICategorySupplier) pv).getCategories();
        for (Iterator i=cs.iterator(); i.hasNext(); )
          retList.add(i.next());
      }
    }

    Category[] ret = new Category[retList.size()];
    retList.toArray(ret);
    return ret;
  }

  private static void buildFixedCategories()
  {
    List cats = new ArrayList();

    Category c = new Category("JavaScript");
    buildJavaScript(c);
    cats.add(c);

    m_Categories = new Category[cats.size()];
    cats.toArray(m_Categories);
  }

  private static void buildJavaScript(Category c)
  {
    JavaScriptEngine engine = new LocalJavaScriptEngine();
    try
    {
      Category builtIn = new Category("Elixir Extensions");
      // getScope is declared as Scriptable, so the Scriptable overload runs. It adds "elxfn." to
      // insertions, looks up names under "Elixir Extensions", and adds every non-function id
      // without the filters of the other overload.
      Scriptable scope = engine.getScope();
      buildScope(scope, builtIn);
      builtIn.remove("elxgui");
      // caret goes just after "importScript("
      builtIn.add(new BasicNode("importScript(path)", "importScript()", 13));
      c.add(builtIn);

      c.add(buildECMA(engine, "Array", "new Array()"));
      c.add(buildECMA(engine, "Boolean", "new Boolean()"));
      c.add(buildECMA(engine, "Date", "new Date()"));
      c.add(buildECMA(engine, "Function", "new Function()"));
      c.add(buildECMA(engine, "Math", "Math"));
      c.add(buildECMA(engine, "Number", "new Number()"));
      c.add(buildECMA(engine, "Object", "new Object()"));
      c.add(buildECMA(engine, "RegExp", "new RegExp()"));
      c.add(buildECMA(engine, "String", "new String()"));

      // Evaluating "this" yields the global object, whose ids are then pruned of the names removed
      // below.
      Category globals = buildECMA(engine, "Globals", "this");
      globals.remove("elxgui");
      globals.remove("environment");
      globals.remove("Namespace");
      globals.remove("QName");
      globals.remove("XML");
      globals.remove("XMLList");
      c.add(globals);
    }
    finally
    {
      // The engine is released even when building any category throws.
      engine.dispose();
    }
  }

  private static Category buildECMA(JavaScriptEngine engine, String name, String code)
  {
    Category c = new ECMACategory(name);
    try
    {
      // The static type IdScriptableObject selects the buildScope overload with an empty prefix,
      // so Array's "push" inserts "push(object)".
      IdScriptableObject s = (IdScriptableObject) engine.evaluate(
        "help", code, JavaScriptEngine.getSystemCodeSource());
      // A fresh instance such as "new Array()" has fewer than two own ids, so its prototype is
      // read instead, where the methods are. Math has many ids and is read directly.
      if (s.getAllIds().length < 2)
        s = (IdScriptableObject) s.getPrototype();
      buildScope(s, c);
    }
    catch (ScriptException ex)
    {
      // On a script error the category is still returned, empty, so one failing expression does
      // not stop the others.
      m_Log.warn("Can't read object: " + name);
    }
    return c;
  }

  private static void buildScope(Scriptable scope, Category c)
  {
    Object[] ids = scope.getIds();
    for (int i=0; i<ids.length; i++)
    {
      // Every id is read back by name from the scope itself.
      Object value = scope.get((String) ids[i], scope);
      if (value instanceof Function)
      {
        JavaScriptFunction fn = new JavaScriptFunction(c, String.valueOf(ids[i]), (Function) value, "elxfn.");
        if (fn.isStandard())
          c.add(fn);
      }
      else
        c.add(new Global((String)ids[i]));
    }
  }

  private static void buildScope(IdScriptableObject dObj, Category c)
  {
    // getAllIds also returns non-enumerable ids, which is where built-in prototype methods are
    // listed.
    Object[] ids = dObj.getAllIds();
    for (int i=0; i<ids.length; i++)
    {
      Object value = dObj.get((String) ids[i], dObj);
      if (value instanceof Function)
      {
        JavaScriptFunction fn = new JavaScriptFunction(c, String.valueOf(ids[i]), (Function) value, "");
        if (fn.isStandard())
          c.add(fn);
      }
      else if ((value != null) &&
               !(value instanceof com.alvator.js.Global) &&
               !(value instanceof NativeJavaObject) &&
               !(value instanceof NativeJavaPackage))
        c.add(new Global((String)ids[i]));
    }
  }

  /**
   * "this" and the Log bean come first; the current view's globals, if any, follow.
   */
  private static void buildGlobals(Category c)
  {
    c.add(new Global("this"));
    c.add(new Bean("Log", "org.apache.log4j.Logger"));

    IViewModel vm = Elixir.get(IViewModel.class);
    if (vm != null)
    {
      IPanelView pv = vm.getCurrentView();
      if (pv instanceof ICategorySupplier)
      {
        List cs = ((ICategorySupplier) pv).getGlobals();
        for (Iterator i=cs.iterator(); i.hasNext(); )
          c.add((INode) i.next());
      }
    }
  }

  /**
   * Loads the class pkg + ".BeanMap" through the context class loader, calls its static
   * no-argument beanNames, and adds one Bean per returned name. Any failure is printed and leaves
   * the beans already added in place.
   */
  public static void buildPackage(Category c, String pkg)
  {
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    try
    {
      Class cls = Class.forName(pkg + ".BeanMap", true, cl);
      Method mth = cls.getMethod("beanNames");
      String[] beans = (String[]) mth.invoke(null, (Object[])null);
      for (int i=0; i<beans.length; i++)
        c.add(new Bean(beans[i]));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public static final boolean SHOW_ALL = false;
  private static final Logger m_Log = Logger.getLogger(JSHelpUtil.class);
  private static Category[] m_Categories;
}
