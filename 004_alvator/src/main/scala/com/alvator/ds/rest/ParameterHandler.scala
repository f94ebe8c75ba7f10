/*
 * Serves a data source's parameter list as a form, in XML or JSON. handle first reads the
 * parameters already stored for the file object. When none are stored, it runs cacheParams, which
 * submits a blocking "cache-parameters" job, and then reads again. The resulting list, which is
 * empty after a failed cache or an exception, goes to replyWith, which turns each parameter into a
 * form item. Form items can call back into MyFormSource, which queries a field's unique values
 * from a data source.
 */
package com.alvator.ds.rest

import com.alvator.arch.security.Authentication
import com.alvator.arch.{Credentials, LoggingHelper, TokenHelper}
import com.alvator.ensemble.ds.DSUtil
import com.alvator.http.ResponseCodes
import com.alvator.http.server._
import com.alvator.data2.{DataException, Parameter, RemoteDataEngine}
import com.alvator.v2.form._
import com.alvator.v2.job.{JobInfoAPI, JobSubmitter}
import com.alvator.api.SchedulerAPI

import JobInfoAPI.JobDetails
import com.alvator.v2.repository.FileObject
import com.alvator.arch.param.LookupInfo
import com.alvator.arch.param.ParameterSet

import scala.collection.JavaConversions._

class ParameterHandler extends ResponseCodes with LoggingHelper {
  import com.alvator.json.JsonFormatter
  
  def handle(request: Request, fo: FileObject) : Response = {
    try {
      DSUtil.getParameters(fo) match {
      case params: java.util.List[com.alvator.data2.Parameter] => replyWith(request, fo, params.toList)
      // A null result means nothing is stored yet, so the job runs once and the read is repeated;
      // a second null gives an empty form rather than another attempt.
      case null => {
        cacheParams(request, fo)
        
        DSUtil.getParameters(fo) match {
          case params: java.util.List[com.alvator.data2.Parameter] => 
            replyWith(request, fo, params.toList)
          case null => {
            error("Unable to cache parameters for " + fo.getPath);
            replyWith(request, fo, List[Parameter]())
          }
        }
      }
    }
    } catch {
      // Any exception, including one from job submission, is logged and answered with an empty
      // form instead of an error response.
      case e: Exception => {
        error("Unable to cache parameters for " + fo.getPath + ": " + e)
        replyWith(request, fo, List[Parameter]())
      }
    }
  }
  
  def handleDataStores(request: Request, fo: FileObject) : Response = {
    JSONResponse(JsonFormatter.build(DSUtil.getDataStores(fo)))
  }
  
  def cacheParams(request: Request, fo: FileObject) {
    info("cacheParams for " + fo.getPath);
    // Constraints missing from the request fall back to defaults for the current authentication
    // domain.
    val constraints = JobSubmitter.constraintsFromRequest(request).orElseDefaults(Authentication.domain)
    
    val md = 
      new scala.xml.UnprefixedAttribute("action", scala.xml.Text("cache-parameters"),
      new scala.xml.UnprefixedAttribute("ds", fo.getPathString(),
      scala.xml.Null))
      
    val requestXML = new scala.xml.Elem(null, "data", md, scala.xml.TopScope, true)

    val details = new JobDetails(Credentials.current(), fo.getName(), requestXML.toString)

    val completionInfo = JobSubmitter.blockingSubmit(details, constraints)
    
    // Only Completed and Unknown are logged as info; other statuses are logged as errors without
    // throwing, so handle still does its second read.
    completionInfo.status match {
      case SchedulerAPI.TriggerStatus.Completed =>
        info("Cache parameters returned ok")
      case SchedulerAPI.TriggerStatus.Unknown =>
        info("Cache parameters returned status unknown")
      case _ =>
        error("Cache parameters failed with status " + completionInfo.status)
    }
  }
  
  
  def replyWith(request: Request, fo: FileObject, dsParams: List[Parameter]): Response = {
    val params = ParameterSet(dsParams.map(_.toV2))
    
    info("Got params: " + params.parameters.map(_.xml))
    val fsrc = new MyFormSource(fo)
    val paramFormItems = params.parameters map (x => FormHelper.buildFormItem(fsrc, x))
    
    TokenHelper.forDomain(Authentication.domain()).dk
    
    val form = new Form(paramFormItems)
    
    // Without an Accept header the reply is XML; JSON is chosen only when the header contains
    // application/json.
    val accept = request.header("Accept").getOrElse("text/xml")
    if (accept.contains("application/json"))
      JSONResponse(Form.toJson(form))
    else
      XMLResponse(form.xml())
  }


  private class MyFormSource(fo: FileObject) extends FormSource {

  def lookup(lookup: LookupInfo) : Array[String] = {
    try {
      info("FormSource lookup: " + lookup)
      val table = 
        // A lookup source with a repository: prefix or an absolute path is queried directly; any
        // other name is passed as elx.go to this file's own data source.
        if (lookup.ds.startsWith("repository:") || lookup.ds.startsWith("/")) {
          val params = lookup.params + ("elx.unique-values" -> lookup.field)
          RemoteDataEngine.generateData(lookup.ds, params)
        } else {
          val params = (lookup.params + ("elx.unique-values" -> lookup.field) + 
              ("elx.go" -> lookup.ds))
          RemoteDataEngine.generateData(fo.getPathString(), params)
        }
      
      val schema = table.getSchema();
      // Only the first column is used, formatted by its type; a schema with no columns gives an
      // empty array.
      if (schema.getColumnCount > 0) {
        val dataType = schema.getColumnType(0);
        for (r <- table.getRecords) yield {
          schema.format(dataType, r.getData(0))
        }
      } else Array[String] ()
    } catch {
      // Only DataException is caught here; other exceptions reach the caller.
      case e: DataException => {
        error("Can't read lookup data: " + e, e)
        Array[String] ()
      }
    }
  }
}

  private def asc(a: SelectItem, b: SelectItem) : Boolean = {
    a.label.value.compareTo(b.label.value) < 0
  }
}
