/*
 * Category whose display name gets an "ECMA " prefix, so "Date" shows as "ECMA Date".
 */
package com.alvator.arch.js.help;

public class ECMACategory extends Category
{
  public ECMACategory(String name)
  {
    super(name);
  }

  public String getRenderableName()
  {
    return "ECMA " + super.getRenderableName();
  }
}
