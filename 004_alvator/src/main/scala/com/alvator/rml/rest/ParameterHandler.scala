/*
 * Builds a parameter form for a repository report file and returns it as JSON or XML. handle reads
 * the "mode" request parameter to decide which sections to build, then joins report parameter
 * items and a target chooser into one Form. Report items come from either a docx Processor's
 * parameters or the enabled parameters of an RML report, each value parsed by Template into a
 * ParameterSet. Target items come from the domain's XML entries under targetPath and are filtered
 * by enabled flag, anonymous access and type. RML lookups go through MyFormSource, which resolves
 * data sources and returns first-column values.
 */
package com.alvator.rml.rest

import com.alvator.arch.param.{ LookupInfo, ParameterSet, Template }
import com.alvator.arch.{ LoggingHelper, Path, TokenHelper, XMLUtil }
import com.alvator.arch.security.Authentication
import com.alvator.data2.{ DataException, RemoteDataEngine }
import com.alvator.http.ResponseCodes
import com.alvator.http.server.{ JSONResponse, Request, Response, XMLResponse }
import com.alvator.opc.docprocessor.{ DocRenderContext, LocalResourceLoader, Processor }
import com.alvator.report2.raw.RMLUtil
import com.alvator.report2.raw.model.RawReport
import com.alvator.ui.SimpleFormSource
import com.alvator.v2.form.{ Form, FormHelper, FormItem, FormSource, KeyString, Select, SelectItem }
import com.alvator.v2.repository.FileObject

object ParameterHandler extends ResponseCodes with LoggingHelper {
  def handle(request: Request, fo: FileObject): Response = {
    // Lowercasing with Locale.ENGLISH makes "DOCX" match too, whatever the default locale.
    val isDocx = fo.getExtension.toLowerCase(java.util.Locale.ENGLISH) == "docx"
    val fsrc = new SimpleFormSource()
    // "web-parameters" leaves out targets and "target-parameters" leaves out report items; any
    // other or missing mode builds both.
    val isWebMode = Some("web-parameters") == request.param("mode")
    val isTargetMode = Some("target-parameters") == request.param("mode")

    val paramFormItems = if (isTargetMode) Nil else buildReportFormItems(fo, isDocx, fsrc)
    val targetFormItems = if (isWebMode) Nil else buildTargetFormItems(isTargetMode, isDocx, fsrc)

    val form = new Form(paramFormItems ++ targetFormItems)
    // A missing Accept header gives XML, and any Accept containing application/json gives JSON.
    val accept = request.header("Accept").getOrElse("text/xml")

    if (accept.contains("application/json")) JSONResponse(Form.toJson(form))
    else XMLResponse(form.xml)
  }

  def buildReportFormItems(fo: FileObject, isDocx: Boolean, fsrc: FormSource): Seq[FormItem] = {
    if (isDocx) {
      val cxt = new DocRenderContext()
      val loader = new LocalResourceLoader(fo.getFileSystem.getRepository)
      val p = new Processor(fo, cxt, loader)
      val kvs = p.getParameters

      info(s"Got docx raw params: ${kvs}")

      import scala.collection.JavaConversions._
      // Each raw value may yield several parameters or none, so they are flattened before forming
      // one ParameterSet.
      val params = ParameterSet(kvs.values.toSeq.flatMap(v => (Template(v).extractParameters)))

      info(s"Got docx params: ${params.parameters.map(_.xml)}")
      params.parameters.map(FormHelper.buildFormItem(fsrc, _))
    } else {
      val rml = RMLUtil.readRML(fo)
      val mySource = new MyFormSource(rml)

      import scala.collection.JavaConversions._
      val rmlParams = rml.getParameterList
      // Disabled RML parameters are skipped, and items use MyFormSource so lookups can resolve
      // data sources named in this RML.
      val params = ParameterSet(rmlParams.filter(_.isEnabled == true).flatMap(p => Template(p.getValue).extractParameters))

      info(s"Got rml params: ${params.parameters.map(_.xml)}")
      params.parameters.map(FormHelper.buildFormItem(mySource, _))
    }
  }

  def buildTargetFormItems(isTargetMode: Boolean, isDocx: Boolean, fsrc: FormSource): Seq[FormItem] = {
    val dk = TokenHelper.forDomain(Authentication.domain).dk

    // An id for which getXML yields nothing produces no pair and is dropped.
    val targets = for (id <- dk.getChildren(targetPath); t <- dk.getXML(targetPath / id)) yield (id, t)

    val isAnon = Authentication.isAnon

    val items = targets.flatMap {
      case (id, t) =>
        val enabled = (XMLUtil.textOrFail(t, "@enabled") == "true")
        // Anonymous users see only targets marked anonymous="true", with a missing attribute read
        // as "false"; logged-in users see every enabled target.
        val valid = !isAnon || (XMLUtil.textOrElse(t, "@anonymous", "false") == "true")
        if (enabled && valid) {
          if (isDocx) {
            // For docx, Print targets are dropped; any other type becomes an entry whose sub-form
            // holds its property parameters.
            if (XMLUtil.textOrFail(t, "@type") == "Print") None
            else {
              val params = (t \ "property").flatMap(p => Template(p.text).extractParameters)
              // target properties are namespaced so they don't clash with report parameters
              val prefixedParams = ParameterSet(params.map(p => p.copy(name = s"elx.target.${p.name}")))

              val targetItems = prefixedParams.parameters.map(FormHelper.buildFormItem(fsrc, _)).toList
              Some(new SelectItem(id, new KeyString(id), Some(new Form(targetItems))))
            }
          } else if (isTargetMode && XMLUtil.textOrFail(t, "@type") == "Unzip") {
            None
          } else {
            // A non-docx target needs an rml child with at least one mime-type, or it is dropped;
            // for example, a mime-type named "pdf" with text "PDF" gives option value "pdf"
            // labelled "PDF".
            XMLUtil.child(t, "rml").flatMap { rml =>
              val mimeTypes: Seq[SelectItem] = (rml \ "mime-type").map { mt =>
                new SelectItem(XMLUtil.textOrFail(mt, "@name"), new KeyString(mt.text))
              }
              if (mimeTypes.nonEmpty) {
                val combo = new Select("mime-type", new KeyString("Render Type"), Select.ComboBox, Nil, mimeTypes, None, false)
                val params = (t \ "property").flatMap(p => Template(p.text).extractParameters)
                val prefixedParams = ParameterSet(params.map(p => p.copy(name = s"elx.target.${p.name}")))
                val targetItems = prefixedParams.parameters.map(FormHelper.buildFormItem(fsrc, _)).toList
                Some(new SelectItem(id, new KeyString(id), Some(new Form(combo :: targetItems))))
              } else None
            }
          }
        } else None
    }

    // Every surviving target becomes one option of a single "elx.target" combo, sorted by label,
    // which is the target id.
    List(new Select("elx.target", new KeyString("Target"), Select.ComboBox, Nil, items.sortWith(asc), None, false))
  }

  /**
   * String compareTo is case-sensitive, so uppercase labels sort before lowercase ones.
   */
  private def asc(a: SelectItem, b: SelectItem): Boolean = { (a.label.value compareTo b.label.value) < 0 }

  val targetPath = new Path(List("target"))

  private class MyFormSource(rml: RawReport) extends FormSource {
    def lookup(lookup: LookupInfo): Array[String] = {
      try {
        info(s"FormSource lookup: ${lookup}")
        // A ds starting with "repository:" or "/" is passed on directly; any other value is
        // matched by name against the RML's data sources, and both paths add elx.unique-values set
        // to the lookup field.
        val table = if (lookup.ds.startsWith("repository:") || lookup.ds.startsWith("/")) {
          RemoteDataEngine.generateData(lookup.ds, lookup.params + ("elx.unique-values" -> lookup.field))
        } else {
          import scala.collection.JavaConversions._
          val dss = rml.getDataSourceList
          dss.find(_.getName == lookup.ds) match {
            case Some(ds) => RemoteDataEngine.generateData(ds.getDataSourceName, lookup.params + ("elx.unique-values" -> lookup.field))
            case None => throw new DataException(s"Can't find datasource in RML: ${lookup.ds}")
          }
        }

        // lookup values are taken from the first column of the result
        val schema = table.getSchema
        // A result with no columns gives an empty array; otherwise each record's first cell is
        // formatted by that column's type.
        if (schema.getColumnCount > 0) {
          val dataType = schema.getColumnType(0)
          for (r <- table.getRecords) yield schema.format(dataType, r.getData(0))
        } else new Array[String](0)
      } catch {
        // DataException, including the unknown data source thrown above, is logged and answered
        // with an empty list; other exceptions propagate.
        case e: DataException =>
          error(s"Can't read lookup data: ${e}", e)
          new Array[String](0)
      }
    }
  }
}
