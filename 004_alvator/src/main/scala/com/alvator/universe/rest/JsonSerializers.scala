/*
 * Provides json4s serializers that turn query pieces into JSON and back. Where and
 * AggregateFunction become plain name strings, Value becomes a two-string object, and Transform
 * goes through a conversion between JSON and XML. ActionQuery and StorePages have fixed field
 * layouts. Reading matches JObject field lists exactly, so a field that is out of order or extra
 * falls through to a MappingException. ActionSerializer extracts and decomposes its nested
 * parameters and actions through the same implicit Formats, so those Formats must carry the
 * matching serializers.
 */
package com.alvator.universe.rest

import scala.xml.Elem

import org.json4s._

import com.alvator.arch.MimeType
import com.alvator.arch.xml._
import com.alvator.data.Value
import com.alvator.data.universe.Rows.{AggregateFunction, Where}
import com.alvator.data2.DataType

object JSONSerializers {
  /**
   * Collects the custom serializers so that they can be added to a Formats together.
   */
  val ActionSerializers = List[Serializer[_]] (
      new WhereSerializer,
      new AggregateFunctionSerializer,
      new ValueSerializer,
      new ActionSerializer,
      new TransformSerializer,
      new StorePagesSerializer
      )
}

/**
 * Carries one query parameter in JSON as a name and value object, since ActionQuery keeps its
 * parameters as a map.
 */
case class Param(name: String, value: String) {
  def toPair() = (name, value)
}

class WhereSerializer extends Serializer[Where] {
  /**
   * The matched class is held in a stable val so that the TypeInfo pattern compares against it
   * rather than binding a new variable.
   */
  val WhereClass = classOf[Where]
  
  def deserialize(implicit format: Formats) = {
    // Only a JSON string is accepted; the string is looked up by name.
    case (TypeInfo(WhereClass, _), json) => json match {
      case JString(name) => Where.getByName(name)
      case _ => throw new MappingException(s"Can't convert $json to Where");
    }
  }
  
  def serialize(implicit format: Formats) = {
    case w: Where => JString(w.name)
  }
}

class AggregateFunctionSerializer extends Serializer[AggregateFunction] {
  val AggregateFunctionClass = classOf[AggregateFunction]
  def deserialize(implicit format: Formats) = {
    case (TypeInfo(AggregateFunctionClass, _), json) => json match {
       // An unknown name gives None from the lookup, which becomes a MappingException that names
       // the bad value.
       case JString(name) => AggregateFunction.get(name) getOrElse 
         (throw new MappingException(s"Can't convert value $name to AggregateFunction"))
       case _ => throw new MappingException(s"Can't convert $json to AggregateFunction")
    }
  }
  def serialize(implicit format: Formats) = {
    case a: AggregateFunction => JString(a.name)
  }
}

class ValueSerializer extends Serializer[Value] {
  val ValueClass = classOf[Value]
  def deserialize(implicit format: Formats) = {
    case (TypeInfo(ValueClass, _), json) => json match {
      // The object must have exactly the fields dataType and then value, both strings, which is
      // the order serialize writes.
      case JObject(List(JField("dataType", JString(dataType)), JField("value", JString(value)))) =>
        Value(value, DataType.getInstance(dataType))
       case _ => throw new MappingException(s"Can't convert $json to Value")
    }
  }
  def serialize(implicit format: Formats) = {
    case v: Value => JObject(JField("dataType", JString(v.dataType.getTypeName)), 
                             JField("value", JString(Value.toString(v))))
  }
}
class ActionSerializer extends Serializer[ActionQuery] {
  val ActionQueryClass = classOf[ActionQuery]
  def deserialize(implicit format: Formats) = {
    case (TypeInfo(ActionQueryClass, _), json) => json match {
        // The fields must come in the order table, parameters, actions, with nothing extra.
        case JObject(List(JField("table", JString(table)), JField("parameters", pms), JField("actions", as))) =>
          val ps = pms.extract[List[Param]]
          // If two parameters share a name, toMap keeps the later one.
          val psMap = ps.map(_.toPair).toMap
          val ra = as.extract[List[RowsAction]]
          ActionQuery(table, psMap, ra)
        case _ => throw new MappingException(s"Can't convert $json to ActionQuery")
    }
  }
  def serialize(implicit format: Formats) = {
    case ActionQuery(table, parameters, actions) =>
      // The map becomes a list of Param, for example Map("a" -> "1") becomes
      // [{"name":"a","value":"1"}].
      val ps = parameters.map(p => Param(p._1, p._2))
      JObject(
          JField("table", org.json4s.Extraction.decompose(table)), 
          JField("parameters", org.json4s.Extraction.decompose(ps)),
          JField("actions", org.json4s.Extraction.decompose(actions)))
  }
}

class TransformSerializer extends Serializer[Transform] {
  val TransformClass = classOf[Transform]
  def deserialize(implicit format: Formats) = {
    case (TypeInfo(TransformClass, _), json) =>
      // Any JSON shape is accepted here; it is turned into a JDOM document and then into Scala XML
      // before the Transform is built.
      val jdom = JsonXml.jsonToJdom(json)
      val jdomc = new JDOMContent(jdom)
      val xml = jdomc.toScala.xml
      
      new Transform(com.alvator.data.Transform(xml))
  }
  def serialize(implicit format: Formats) = {
    case Transform(t) =>
      // The cast requires the transform's XML root to be an Elem.
      val scalaContent = new ScalaContent(t.xml.asInstanceOf[Elem])
      JsonXml.xmlToJsonObject(scalaContent.jdom)
  }
}

// filePrefix is written only when non-empty; both shapes are read back.
class StorePagesSerializer extends Serializer[StorePages] {
  val StorePagesClass = classOf[StorePages]
  def deserialize(implicit format: Formats) = {
    // The first pattern is the full shape, with jsonClass leading and filePrefix placed between
    // count and folder.
    case (TypeInfo(StorePagesClass, _), json) => json match {
      case JObject(List(JField("jsonClass", JString(_)), JField("start", JInt(start)), JField("count", JInt(count)),
          JField("filePrefix", JString(prefix)), JField("folder", JString(folder)), JField("mimeType", JString(mt)))) =>
        StorePages(start.intValue, count.intValue, prefix, folder, new MimeType(mt))
      // The second pattern is the shape without a prefix, which uses the constructor form that
      // takes no filePrefix argument.
      case JObject(List(JField("jsonClass", JString(_)), JField("start", JInt(start)), JField("count", JInt(count)),
          JField("folder", JString(folder)), JField("mimeType", JString(mt)))) =>
        StorePages(start.intValue, count.intValue, folder, new MimeType(mt))
      case _ => throw new MappingException(s"Can't convert $json to StorePages")
    }
  }
  def serialize(implicit format: Formats) = {
    case StorePages(start, count, filePrefix, folder, mimeType) =>
      if (filePrefix.nonEmpty) {
        JObject(
            JField("jsonClass", JString("StorePages")),
            JField("start", JInt(start)),
            JField("count", JInt(count)),
            JField("filePrefix", JString(filePrefix)),
            JField("folder", JString(folder)),
            JField("mimeType", JString(mimeType.value)))
      } else {
        JObject(
            JField("jsonClass", JString("StorePages")),
            JField("start", JInt(start)),
            JField("count", JInt(count)),
            JField("folder", JString(folder)),
            JField("mimeType", JString(mimeType.value)))
      }
  }
}
