package com.alvator.v2.form

import scala.xml.{Elem, Null, UnprefixedAttribute}

import org.json4s._
import org.json4s.native.JsonMethods

import com.alvator.arch.param.{Parameter, ParameterHelper}

/** A text shown to the user (a label), by its key. */
case class KeyString(value: String)

/** One field of a form, named as the parameter it sets; it waits for the fields it depends on. */
trait FormItem {
  def name: String
  def xml: Elem
  def json: JValue
}

/** A free text field, of the parameter's type (empty for plain text). */
class TextField(val name: String, val label: KeyString, val paramType: String, val dependencies: Seq[String],
                val defaultValue: Option[String]) extends FormItem {
  def xml: Elem = <text name={name} label={label.value} type={paramType} depends={dependencies.mkString(",")}
    default={defaultValue.orNull}/>
  def json: JValue = JObject(List("item" -> JString("text"), "name" -> JString(name),
    "label" -> JString(label.value), "type" -> JString(paramType),
    "depends" -> JArray(dependencies.map(JString(_)).toList)) ++
    defaultValue.map("default" -> JString(_)))
}

/** A choice: each item may carry a form of its own, shown when it is chosen. */
class SelectItem(val id: String, val label: KeyString, val form: Option[Form] = None) {
  def xml: Elem = <item id={id} label={label.value}>{form.map(_.xml).toSeq}</item>
  def json: JValue =
    JObject(List("id" -> JString(id), "label" -> JString(label.value)) ++ form.map("form" -> _.json))
}

class Select(val name: String, val label: KeyString, val style: Select.Style, val dependencies: Seq[String],
             val items: Seq[SelectItem], val defaultValue: Option[String], val multiple: Boolean)
  extends FormItem {
  def xml: Elem = <select name={name} label={label.value} style={style.name} depends={dependencies.mkString(",")}
    default={defaultValue.orNull} multiple={multiple.toString}>{items.map(_.xml)}</select>
  def json: JValue = JObject(List("item" -> JString("select"), "name" -> JString(name),
    "label" -> JString(label.value), "style" -> JString(style.name),
    "depends" -> JArray(dependencies.map(JString(_)).toList), "items" -> JArray(items.map(_.json).toList),
    "multiple" -> JBool(multiple)) ++ defaultValue.map("default" -> JString(_)))
}

object Select {
  case class Style(name: String)
  val ComboBox = Style("combo-box")
  val List = Style("list")
}

class Form(val items: Seq[FormItem]) {
  def xml(): Elem = <form>{items.map(_.xml)}</form>
  def json: JValue = JObject("items" -> JArray(items.map(_.json).toList))
}

object Form {
  def toJson(form: Form): String = JsonMethods.compact(JsonMethods.render(form.json))
}

object FormHelper {
  /**
   * The field of a parameter: `choice(a,b\,c)` a combo box of its values (`\,` is a comma in a value),
   * `lookup(...)` one of the values the form source looks up, any other type a text field.
   */
  def buildFormItem(fsrc: FormSource, p: Parameter): FormItem = {
    val default = Option(p.defaultValue).filter(_.nonEmpty)
    val deps = p.dependencies.toSeq.sorted
    def select(values: Seq[String]) = new Select(p.name, KeyString(p.name), Select.ComboBox, deps,
      values.map(v => new SelectItem(v, KeyString(v))), default, false)
    if (p.paramType.startsWith("choice(") && p.paramType.endsWith(")"))
      select(p.paramType.substring(7, p.paramType.length - 1) match {
        case "" => Nil
        case vs => vs.split("(?<!\\\\),", -1).map(_.replace("\\,", ","))
      })
    else if (p.paramType.startsWith("lookup("))
      select(fsrc.lookup(ParameterHelper.getLookup(p.paramType)))
    else new TextField(p.name, KeyString(p.name), p.paramType, deps, default)
  }
}
