/*
 * Help leaf for a script function. It looks up its name in ECMA under the owning category's name
 * and computes its shown name, inserted text and caret offset once, in the constructor. For Array
 * "join" it shows "join(separator) : string", inserts "join(separator)" and places the caret at 5,
 * just after "(". An unknown name shows and inserts "()" and is not standard.
 */
package com.alvator.arch.js.help;

import com.alvator.util.StrBuffer;

import javax.swing.Icon;

import org.mozilla.javascript.Function;

public class JavaScriptFunction extends INode.Node implements IInserter
{
  public JavaScriptFunction(Category cat, String name, Function fn, String prefix)
  {
    m_Category = cat;
    m_Name = name;
    m_Prefix = prefix;

    ECMA.ECMAMethod mth = ECMA.lookup(m_Category.getName(), m_Name);
    m_IsStandard = (mth != null);

    m_RenderableName = m_Name + buildName(mth);


    if (m_Prefix != null)
    {
      m_Insertion = m_Prefix + m_Name + buildInsertion(mth);
      // Places the caret just after "(": prefix "elxfn." and name "trim" give 6 + 4 + 1 = 11.
      m_CaretOffset = m_Prefix.length() + m_Name.length() + 1;
    }
    else
    {
      m_Insertion = m_Name + buildInsertion(mth);
      m_CaretOffset = m_Name.length() + 1;
    }
  }

  public boolean isStandard()
  {
    return m_IsStandard;
  }

  public String getRenderableName()
  {
    return m_RenderableName;
  }

  public Icon getRenderableIcon()
  {
    return null;
  }

  public String getInsertion()
  {
    return m_Insertion;
  }

  public int getCaretOffset()
  {
    return m_CaretOffset;
  }

  private String buildName(ECMA.ECMAMethod mth)
  {
    // Without an entry the method has no known signature, so only empty parentheses are shown.
    if (mth != null)
    {
      StrBuffer sb = new StrBuffer();
      sb.append('(');
      String params = mth.getParams();
      if (params != null)
        sb.append(params);
      sb.append(')');

      String ret = mth.getReturn();
      if (ret != null)
        sb.append(" : " + ret);
      return sb.toString();
    }
    else
      return "()";
  }

  /**
   * Same as buildName but without the return type, so the inserted text is the call with its
   * parameter text.
   */
  private String buildInsertion(ECMA.ECMAMethod mth)
  {
    if (mth != null)
    {
      StrBuffer sb = new StrBuffer();
      sb.append('(');
      String params = mth.getParams();
      if (params != null)
        sb.append(params);
      sb.append(')');
      return sb.toString();
    }
    else
      return "()";
  }

  private Category m_Category;
  private String m_Name;
  private String m_Prefix;
  private String m_RenderableName;
  private String m_Insertion;
  private int m_CaretOffset;
  private boolean m_IsStandard;
}
