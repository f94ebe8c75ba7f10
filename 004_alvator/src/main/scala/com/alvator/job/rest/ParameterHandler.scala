/*
 * Builds a parameter form for a job read from a repository file and returns it as JSON or XML.
 * handle loads the job, collects the parameters referenced in the values of its enabled job
 * parameters, and turns each into a form item. MyFormSource answers lookups by asking the remote
 * data engine for the unique values of a field.
 */
package com.alvator.job.rest

import com.alvator.arch.param._
import com.alvator.arch.security.Authentication
import com.alvator.arch._
import com.alvator.chore.model.Job
import com.alvator.data2._
import com.alvator.http.ResponseCodes
import com.alvator.http.server._
import com.alvator.v2.form._
import com.alvator.v2.repository.FileObject
import com.alvator.chore.sax.JobLoader

import scala.collection.JavaConversions._

object ParameterHandler extends ResponseCodes with LoggingHelper {
  def handle(request: Request, fo: FileObject): Response = {
    val job = JobLoader.readJob(fo)

    val jobParams = job.getParameterList
    // Disabled job parameters are skipped, and each enabled value is parsed as a template, so its
    // embedded parameters are flattened into one set.
    val params = ParameterSet(jobParams.filter(_.isEnabled == true).flatMap((p) => Template(p.getValue).extractParameters))
    info("Got params: " + params.parameters.map(_.xml))
    val fsrc = new MyFormSource(job)
    val paramFormItems: Seq[FormItem] = params.parameters.map(x => FormHelper.buildFormItem(fsrc, x))

    // the result is not used
    TokenHelper.forDomain(Authentication.domain).dk

    val form = new Form(paramFormItems)

    // With no Accept header the response is XML; any header containing application/json gets JSON.
    val accept = request.header("Accept").getOrElse("text/xml")
    if (accept.contains("application/json")) JSONResponse(Form.toJson(form))
    else XMLResponse(form.xml)
  }

  private def asc(a: SelectItem, b: SelectItem): Boolean = a.label.value.compareTo(b.label.value) < 0

  private class MyFormSource(val job: Job) extends FormSource {
    def lookup(lookup: LookupInfo): Array[String] = {
      try {
        info("FormSource lookup: " + lookup)
        // Adds the elx.unique-values entry naming the lookup field to the lookup's own parameters.
        val params = lookup.params + ("elx.unique-values" -> lookup.field)
        val table = RemoteDataEngine.generateData(lookup.ds, params)

        val schema = table.getSchema
        // Only the first column is formatted, using its own type; a table with no columns gives an
        // empty array.
        if (schema.getColumnCount > 0) {
          val dataType = schema.getColumnType(0)
          table.getRecords.map(r => schema.format(dataType, r.getData(0)))
        } else Array[String]()
      } catch {
        // A DataException is logged and gives an empty list, so the form still builds; other
        // exceptions propagate.
        case de: DataException => {
          error("Can't read lookup data: " + de, de)
          Array[String]()
        }
      }

    }
  }
}
