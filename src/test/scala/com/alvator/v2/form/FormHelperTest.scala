/*
 * Builds a parameter form from a template's parameters, using a FormSource whose lookup returns
 * the lookup's ds and field as its values, and checks the form's JSON and XML.
 */
package com.alvator.v2.form

import org.junit.Assert._
import org.junit.Test

import com.alvator.arch.param.{LookupInfo, ParameterSet, Template}

class FormHelperTest {
  @Test def parameterForm(): Unit = {
    val fsrc = new FormSource { def lookup(l: LookupInfo): Array[String] = Array(l.ds, l.field) }
    // b depends on a through <a>; a is a choice with default x, and c is text with default 3.
    val template = Template("${b<a>#lookup(/P/c.ds,city)} ${a#choice(x,y)#x} ${c##3}")
    // a lookup's values come escaped
    val ps = ParameterSet(template.extractParameters()).parameters
      .map(p => if (p.name == "a") p.copy(paramType = "choice(x,y\\,z)") else p)
    val form = new Form(ps.map(FormHelper.buildFormItem(fsrc, _)))
    // The items come out ordered a, b, c; b's choices are the two values the FormSource lookup
    // returned.
    assertEquals("""{"items":[{"item":"select","name":"a","label":"a","style":"combo-box","depends":[],""" +
      """"items":[{"id":"x","label":"x"},{"id":"y,z","label":"y,z"}],"multiple":false,"default":"x"},""" +
      """{"item":"select","name":"b","label":"b","style":"combo-box","depends":["a"],""" +
      """"items":[{"id":"/P/c.ds","label":"/P/c.ds"},{"id":"city","label":"city"}],"multiple":false},""" +
      """{"item":"text","name":"c","label":"c","type":"","depends":[],"default":"3"}]}""", Form.toJson(form))
    assertEquals("""<text name="c" label="c" type="" depends="" default="3"/>""", form.xml.child(2).toString)
    // An empty choice list gives a Select with no items.
    val empty = FormHelper.buildFormItem(fsrc, ps.head.copy(paramType = "choice()"))
    assertEquals(Nil, empty.asInstanceOf[Select].items)
  }
}
