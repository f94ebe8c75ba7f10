package com.alvator.ds.rest

import java.io.FileNotFoundException
import scala.util.control.NonFatal
import scala.xml.Elem

import com.alvator.arch._
import com.alvator.arch.security.Authentication.domain
import com.alvator.v2.repository.remote.DaCapoRepository
import com.alvator.v2.job._
import JobInfoAPI._
import JobSubmitter._
import com.alvator.arch.job.JsonJobLogging
import com.alvator.http.server.{ErrorResponse, Request, Response, XMLResponse}

class GenerateTiming extends LoggingHelper {
  // Runs the datasource as a timed job and answers with its status, record count and elapsed time
  def run (request: Request, dsName: String): Response = {
    try {
      val constraints =
        JobSubmitter.constraintsFromRequest(request).orElseDefaults(domain)

      val requestXML: Elem =
        <data ds={dsName} mimeType="text/xml">
        {for ((k,v) <- request.params) yield <parameter name={k}>{v.head}</parameter>}
        <parameter name="elx.timeds">true</parameter>
      </data>

      val details = JobDetails(Credentials.current, Path(dsName).name, requestXML.toString)
      val completionInfo = blockingSubmit(details, constraints)

      onSuccess(request)(completionInfo)
    } catch {
      case NonFatal(recoverable) =>
        val msg = Option(recoverable.getMessage).getOrElse(recoverable.toString)
        ErrorResponse(400, Some(msg))
    }
  }

  def onSuccess(request :Request) (info :CompletedJobInfo) :Response = {
    info.logFile match {
      case Left(msg)       => ErrorResponse(424, Some(msg.msg))
      case Right(logPath) =>
        val repository = new DaCapoRepository
        val jobLog =
          JsonJobLogging.fromFile(
            repository.getFile(logPath.toString).getOrElse(throw new FileNotFoundException(logPath.toString)))

        val code = jobLog.statusCode()
        val count = jobLog.recordCount()
        val elapsed = jobLog.elapsedTime()
        XMLResponse(<result status={code.toString} records={count.toString} elapsed={elapsed.toString}/>)
    }
  }
}
