/*
 * Static help table of script methods, grouped by category name, giving each method's parameter
 * text and return-type label. The static initializer fills one map per category when the class
 * loads. lookup picks the map for a category name and returns the entry for a method name, or null
 * when either name is unknown. JavaScriptFunction uses a hit both to mark a function as standard
 * and to build its shown signature and inserted text. JSHelpUtil adds only standard functions, so
 * a function with no entry here never appears in the help tree.
 */
package com.alvator.arch.js.help;

import java.util.HashMap;
import java.util.Map;

public class ECMA
{
  /**
   * Record of one documented method, with no setters: its name, a free-text parameter list that is
   * null when the method takes none, and a return-type label, all kept as plain display strings.
   */
  public static class ECMAMethod
  {
    /**
     * params may be null, which makes JavaScriptFunction show and insert just "()"; a null ret
     * drops the " : type" suffix from the shown name.
     */
    public ECMAMethod(String name, String params, String ret)
    {
      m_Name = name;
      m_Params = params;
      m_Return = ret;
    }

    public String getName()
    {
      return m_Name;
    }

    public String getParams()
    {
      return m_Params;
    }

    public String getReturn()
    {
      return m_Return;
    }

    private String m_Name;
    private String m_Params;
    private String m_Return;
  }

  /**
   * Resolves a category name to its map and returns the entry for the method name. For example,
   * lookup("Array", "push") gives params "object" and return "number". lookup("RegExp", "exec")
   * and any name under "Function" give null because no map exists for those categories, and a null
   * cat also gives null.
   */
  public static ECMAMethod lookup(String cat, String name)
  {
    // Stays null when cat matches none of the names below.
    Map map = null;
    // The tests are independent rather than chained, but the category names differ, so at most one
    // of them assigns map.
    if ("Array".equals(cat))
      map = ArrayMap;
    if ("Boolean".equals(cat))
      map = BooleanMap;
    // This label selects BuiltinMap and must match, case included, the category name that
    // JSHelpUtil gives the engine-scope functions.
    if ("Elixir Extensions".equals(cat))
      map = BuiltinMap;
    if ("Date".equals(cat))
      map = DateMap;
    if ("Math".equals(cat))
      map = MathMap;
    if ("Object".equals(cat))
      map = ObjectMap;
    if ("Number".equals(cat))
      map = NumberMap;
    if ("String".equals(cat))
      map = StringMap;
    if ("Globals".equals(cat))
      map = GlobalMap;

    // A null or unknown name returns null, because add only stores keys taken from the non-null
    // literal names below.
    if (map != null)
      return (ECMAMethod) map.get(name);
    else
      return null;
  }

  /**
   * Keys each entry by its method name, so a second add with the same name in the same map
   * replaces the first. Separate maps per category let names such as "toString" carry a different
   * signature in each category.
   */
  private static void add(Map map, ECMAMethod mth)
  {
    String name = mth.getName();
    map.put(name, mth);
  }

  /**
   * Raw maps filled only by the static block below and only read afterwards. Class initialization
   * makes the fully filled maps visible to every thread before lookup can run.
   */
  private static final Map ArrayMap = new HashMap();
  private static final Map BooleanMap = new HashMap();
  private static final Map BuiltinMap = new HashMap();
  private static final Map DateMap = new HashMap();
  private static final Map GlobalMap = new HashMap();
  private static final Map MathMap = new HashMap();
  private static final Map ObjectMap = new HashMap();
  private static final Map NumberMap = new HashMap();
  private static final Map StringMap = new HashMap();

  /**
   * Each group fills one category's map. In the parameter text, square brackets mark optional
   * arguments, "..." marks a variable count, and null means no arguments.
   */
  static
  {
    // An entry named "constructor" supplies the signature shown for a function of that name found
    // in the category.
    add(ArrayMap, new ECMAMethod("constructor", "item1,...", "array"));
    add(ArrayMap, new ECMAMethod("concat", "item1,...", "array"));
    add(ArrayMap, new ECMAMethod("join", "separator", "string"));
    add(ArrayMap, new ECMAMethod("pop", null, "object"));
    add(ArrayMap, new ECMAMethod("push", "object", "number"));
    add(ArrayMap, new ECMAMethod("reverse", null, "array"));
    add(ArrayMap, new ECMAMethod("shift", null, "object"));
    add(ArrayMap, new ECMAMethod("slice", "start,end", "array"));
    add(ArrayMap, new ECMAMethod("sort", "comparefn", "array"));
    add(ArrayMap, new ECMAMethod("splice", "start, deleteCount,...", "array"));
    add(ArrayMap, new ECMAMethod("toLocaleString", null, "string"));
    add(ArrayMap, new ECMAMethod("toString", null, "string"));
    add(ArrayMap, new ECMAMethod("unshift", "item1,...", "number"));

    add(BooleanMap, new ECMAMethod("constructor", "value", "boolean"));
    add(BooleanMap, new ECMAMethod("toString", null, "string"));
    add(BooleanMap, new ECMAMethod("valueOf", null, "boolean"));

    // Signatures for the functions listed under "Elixir Extensions"; JSHelpUtil inserts these with
    // the "elxfn." prefix, so "trim" inserts "elxfn.trim(string)".
    add(BuiltinMap, new ECMAMethod("asDate", "string", "date"));
    add(BuiltinMap, new ECMAMethod("asNumber", "string", "number"));
    add(BuiltinMap, new ECMAMethod("dateDiff", "date,date,interval", "number"));
    add(BuiltinMap, new ECMAMethod("isNull", "object", "boolean"));
    add(BuiltinMap, new ECMAMethod("isNumber", "object", "boolean"));
    add(BuiltinMap, new ECMAMethod("isString", "object", "boolean"));
    add(BuiltinMap, new ECMAMethod("leftTrim", "string", "string"));
    add(BuiltinMap, new ECMAMethod("offsetDate", "date,numYears,numMonths,numDays", "date"));
    add(BuiltinMap, new ECMAMethod("offsetDays", "date, numDays", "date"));
    add(BuiltinMap, new ECMAMethod("offsetMonths", "date, numMonths", "date"));
    add(BuiltinMap, new ECMAMethod("offsetYears", "date, numYears", "date"));
    add(BuiltinMap, new ECMAMethod("rightTrim", "string", "string"));
    add(BuiltinMap, new ECMAMethod("strip", "string,char", "boolean"));
    add(BuiltinMap, new ECMAMethod("trim", "string", "string"));

    // Nested brackets mean each later argument is optional and may be given only after the one
    // before it; year and month are required.
    add(DateMap, new ECMAMethod("constructor", "year,month[,date[,hours[,minutes[,seconds[,ms]]]]]", "date"));
    add(DateMap, new ECMAMethod("getDate", null, "number"));
    add(DateMap, new ECMAMethod("getDay", null, "number"));
    add(DateMap, new ECMAMethod("getFullYear", null, "number"));
    add(DateMap, new ECMAMethod("getHours", null, "number"));
    add(DateMap, new ECMAMethod("getMilliseconds", null, "number"));
    add(DateMap, new ECMAMethod("getMinutes", null, "number"));
    add(DateMap, new ECMAMethod("getMonth", null, "number"));
    add(DateMap, new ECMAMethod("getSeconds", null, "number"));
    add(DateMap, new ECMAMethod("getTimezoneOffset", null, "number"));
    add(DateMap, new ECMAMethod("getUTCDate", null, "number"));
    add(DateMap, new ECMAMethod("getUTCDay", null, "number"));
    add(DateMap, new ECMAMethod("getUTCFullYear", null, "number"));
    add(DateMap, new ECMAMethod("getUTCHours", null, "number"));
    add(DateMap, new ECMAMethod("getUTCMilliseconds", null, "number"));
    add(DateMap, new ECMAMethod("getUTCMinutes", null, "number"));
    add(DateMap, new ECMAMethod("getUTCMonth", null, "number"));
    add(DateMap, new ECMAMethod("getUTCSeconds", null, "number"));
    add(DateMap, new ECMAMethod("parse", "string", "date"));
    add(DateMap, new ECMAMethod("setDate", "date", "number"));
    add(DateMap, new ECMAMethod("setFullYear", "year[,month[,date]]", "number"));
    add(DateMap, new ECMAMethod("setMonth", "month[,date]", "number"));
    add(DateMap, new ECMAMethod("setHours", "hours[,mins[,secs[,ms]]]", "number"));
    add(DateMap, new ECMAMethod("setMilliseconds", "ms", "number"));
    add(DateMap, new ECMAMethod("setMinutes", "mins[,secs[,ms]]", "number"));
    add(DateMap, new ECMAMethod("setSeconds", "secs[,ms]", "number"));
    add(DateMap, new ECMAMethod("setTime", "number", "number"));
    add(DateMap, new ECMAMethod("setUTCDate", "date", "number"));
    add(DateMap, new ECMAMethod("setUTCHours", "hours[,mins[,secs[,ms]]]", "number"));
    add(DateMap, new ECMAMethod("setUTCFullYear", "year[,month[,date]]", "number"));
    add(DateMap, new ECMAMethod("setUTCMilliseconds", "ms", "number"));
    add(DateMap, new ECMAMethod("setUTCMinutes", "mins[,secs[,ms]]", "number"));
    add(DateMap, new ECMAMethod("setUTCMonth", "month[,date]", "number"));
    add(DateMap, new ECMAMethod("setUTCSeconds", "secs[,ms]", "number"));
    add(DateMap, new ECMAMethod("toDateString", null, "string"));
    add(DateMap, new ECMAMethod("toLocaleDateString", null, "string"));
    add(DateMap, new ECMAMethod("toLocaleString", null, "string"));
    add(DateMap, new ECMAMethod("toLocaleTimeString", null, "string"));
    add(DateMap, new ECMAMethod("toTimeString", null, "string"));
    add(DateMap, new ECMAMethod("toString", null, "string"));
    add(DateMap, new ECMAMethod("toUTCString", null, "string"));
    add(DateMap, new ECMAMethod("valueOf", null, "date"));

    // Only these seven global functions are documented, so any other function found on the global
    // object is left out of the "Globals" help category.
    add(GlobalMap, new ECMAMethod("eval", "x", "object"));
    add(GlobalMap, new ECMAMethod("parseInt", "string[,radix]", "number"));
    add(GlobalMap, new ECMAMethod("parseFloat", "string", "number"));
    add(GlobalMap, new ECMAMethod("isNaN", "number", "boolean"));
    add(GlobalMap, new ECMAMethod("isFinite", "number", "boolean"));
    add(GlobalMap, new ECMAMethod("decodeURI", "encodedURI", "string"));
    add(GlobalMap, new ECMAMethod("encodeURI", "uri", "string"));

    // Matched against the Math object itself, whose own ids are enough that JSHelpUtil does not
    // fall back to a prototype.
    add(MathMap, new ECMAMethod("abs", "x", "number"));
    add(MathMap, new ECMAMethod("acos", "x", "number"));
    add(MathMap, new ECMAMethod("asin", "x", "number"));
    add(MathMap, new ECMAMethod("atan", "x", "number"));
    add(MathMap, new ECMAMethod("atan2", "y,x", "number"));
    add(MathMap, new ECMAMethod("ceil", "x", "number"));
    add(MathMap, new ECMAMethod("cos", "x", "number"));
    add(MathMap, new ECMAMethod("exp", "x", "number"));
    add(MathMap, new ECMAMethod("floor", "x", "number"));
    add(MathMap, new ECMAMethod("log", "x", "number"));
    add(MathMap, new ECMAMethod("max", "value1,value2...", "number"));
    add(MathMap, new ECMAMethod("min", "value1,value2...", "number"));
    add(MathMap, new ECMAMethod("pow", "x,y", "number"));
    add(MathMap, new ECMAMethod("random", null, "number"));
    add(MathMap, new ECMAMethod("round", "x", "number"));
    add(MathMap, new ECMAMethod("sin", "x", "number"));
    add(MathMap, new ECMAMethod("sqrt", "x", "number"));
    add(MathMap, new ECMAMethod("tan", "x", "number"));

    add(ObjectMap, new ECMAMethod("constructor", "value", "object"));
    add(ObjectMap, new ECMAMethod("hasOwnProperty", "name", "boolean"));
    add(ObjectMap, new ECMAMethod("isPrototypeOf", "object", "boolean"));
    add(ObjectMap, new ECMAMethod("propertyIsEnumerable", "name", "boolean"));
    add(ObjectMap, new ECMAMethod("toLocaleString", null, "string"));
    add(ObjectMap, new ECMAMethod("toString", null, "string"));
    add(ObjectMap, new ECMAMethod("valueOf", null, "object"));

    add(NumberMap, new ECMAMethod("constructor", "value", "number"));
    add(NumberMap, new ECMAMethod("toExponential", "fractionDigits", "string"));
    add(NumberMap, new ECMAMethod("toFixed", "fractionDigits", "string"));
    add(NumberMap, new ECMAMethod("toPrecision", "precision", "string"));
    add(NumberMap, new ECMAMethod("toLocaleString", null, "string"));
    add(NumberMap, new ECMAMethod("toString", null, "string"));
    add(NumberMap, new ECMAMethod("valueOf", null, "number"));

    add(StringMap, new ECMAMethod("charAt", "pos", "string"));
    add(StringMap, new ECMAMethod("charCodeAt", "pos", "number"));
    add(StringMap, new ECMAMethod("concat", "s1,s2...", "string"));
    add(StringMap, new ECMAMethod("constructor", "value", "string"));
    add(StringMap, new ECMAMethod("indexOf", "searchString[,position]", "number"));
    add(StringMap, new ECMAMethod("lastIndexOf", "searchString[,position]", "number"));
    add(StringMap, new ECMAMethod("replace", "searchValue, replaceValue", "string"));
    add(StringMap, new ECMAMethod("search", "regexp", "number"));
    add(StringMap, new ECMAMethod("slice", "start,end", "string"));
    add(StringMap, new ECMAMethod("split", "separator, limit", "array"));
    add(StringMap, new ECMAMethod("substring", "start,end", "string"));
    add(StringMap, new ECMAMethod("toLowerCase", null, "string"));
    add(StringMap, new ECMAMethod("toLocaleLowerCase", null, "string"));
    add(StringMap, new ECMAMethod("toString", null, "string"));
    add(StringMap, new ECMAMethod("toUpperCase", null, "string"));
    add(StringMap, new ECMAMethod("toLocaleUpperCase", null, "string"));
    add(StringMap, new ECMAMethod("valueOf", null, "string"));

  }
}
