/*
 * A help node for one reflected method. It inserts the name followed by the simple parameter type
 * names in parentheses. It displays that same text plus " : " and the return type. The caret
 * offset goes just inside the parenthesis when there are parameters, so ScriptEditor selects the
 * first parameter's text; otherwise it goes past the closing parenthesis.
 */
package com.alvator.arch.js.help;

import com.alvator.util.StrBuffer;

import java.lang.reflect.Method;

import javax.swing.Icon;

public class BeanMethod extends INode.Node implements IInserter {

  private String m_Name;
  private String m_Display;
  private String m_Insert;
  private boolean m_HasParams;
  
  public BeanMethod(Method mth) {
    m_Name = mth.getName();
    Class[] params = mth.getParameterTypes();
    m_HasParams = (params.length > 0);
    Class ret = mth.getReturnType();
    StrBuffer sb = new StrBuffer();
    sb.append(m_Name);
    sb.append('(');
    for (int i = 0; i < params.length; i++) {
      sb.append(name(params[i]));
      if (i < params.length - 1)
        sb.append(',');
    }
    sb.append(')');
    m_Insert = sb.toString();
    // getReturnType gives void.class for void methods, so the suffix always appears, as in close()
    // : void.
    if (ret != null) {
      sb.append(" : ");
      sb.append(name(ret));
    }
    m_Display = sb.toString();
  }
  
  public String getInsertion() {
    return m_Insert;
  }
  
  public int getCaretOffset() {
    return m_HasParams
      ? m_Name.length() + 1   // just past paren
      : m_Name.length() + 2;  // just past close paren 
  }
  
  public String getRenderableName() {
    return m_Display;
  }
  
  public Icon getRenderableIcon() {
    return null;
  }
  
  private static String name(Class cls) {
    if (cls.isArray()) {
      return name(cls.getComponentType()) + "[]";
    } else {
      // Only the text after the last dot is kept: java.lang.String gives String, a nested type
      // keeps its $ form such as Map$Entry, and arrays gain [] through recursion.
      String simpleName = cls.getName();
      return simpleName.substring(
        simpleName.lastIndexOf(".") + 1);
    }
  }
}
