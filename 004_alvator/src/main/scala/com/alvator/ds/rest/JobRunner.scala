/*
 * Submits the XML body of an HTTP request as a job, waits for the job to finish, then turns the
 * job's log into an HTTP response. run builds the job details and blocks on blockingSubmit, then
 * passes the completion info to onSuccess. onSuccess reads the job log from the repository and
 * answers with a copy of the result, a plain 200, or a 424 error.
 */
package com.alvator.ds.rest

import java.io.FileNotFoundException
import com.alvator.api.SchedulerAPI.TriggerStatus.{Completed, Unknown}
import com.alvator.api.SchedulerAPI.TriggerStatus
import com.alvator.arch.{Credentials, LogMessage, LoggingHelper2, Path}
import com.alvator.http.server.{CodedResponse, ErrorResponse, JobLogResponse, Request, Response}
import com.alvator.util.FileUtil
import com.alvator.v2.job.JobInfoAPI.{CompletedJobInfo, JobDetails}
import com.alvator.v2.repository.remote.DaCapoRepository
import com.alvator.v2.job.{JobConstraints, JobSubmitter}
import com.alvator.arch.job.JsonJobLogging

class JobRunner extends LoggingHelper2 {

  import DataSourceService._
  import JobSubmitter._

  def run(constraints: JobConstraints, request: Request): Response = {
    log debug s"Submitting request with $constraints"
    log debug request.bodyXML.toString
    val details = JobDetails(Credentials.current, "JobRunner.job", request.bodyXML.toString)
    // blockingSubmit blocks the calling thread until the job completes, so the response is only
    // built after that.
    val completionInfo = blockingSubmit(details, constraints)
    log info completionInfo
    onSuccess(request)(completionInfo)
  }

  def onSuccess(request: Request)(info: CompletedJobInfo): Response = info.logFile match {
    case Left(msg: LogMessage) => ErrorResponse(424, Some(msg.msg))
    case Right(logPath: Path) =>
      val repository = new DaCapoRepository
      val jobLog = JsonJobLogging.fromFile(
        repository.getFile(logPath.toString).getOrElse(throw new FileNotFoundException(logPath.toString)))
      // Newlines are replaced by "|" so the summary stays on one activity log line.
      ActivityLog info jobLog.summary.replace("\n", "|")
      jobLog.result match {
        case Some(result) =>
          val ext = FileUtil.getExtension(result.location)
          // The output name is the request's filename parameter, or "result" if it is absent, with
          // the result's own extension; for example, a location ending in .pdf gives result.pdf.
          val filename = FileUtil.setExtension(request.param(ELX_FILENAME).getOrElse("result"), ext)
          JobLogResponse buildHeaders(logPath, copyToOutput(result.location, filename, "inline"), jobLog)
        // A job without a result still gets a 200 if its status is Completed or Unknown; any other
        // status gives a 424 that names the status.
        case None if isOk(jobLog.statusCode) => JobLogResponse buildHeaders(logPath, CodedResponse(200), jobLog)
        case None => JobLogResponse buildHeaders(logPath, ErrorResponse(
          424, Some(s"No result available, status ${jobLog.statusCode.name}")), jobLog)
      }
  }

  // A job without a result still counts as successful when completed or in an unknown state
  private def isOk(code: TriggerStatus): Boolean = code == Completed || code == Unknown
}
