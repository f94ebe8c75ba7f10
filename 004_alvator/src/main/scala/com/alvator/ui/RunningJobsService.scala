/*
 * Exposes routes that list running jobs, fetch or render one job's log as HTML, and cancel a job.
 * Each route asks the job progress monitor actor with the caller's credentials and maps the
 * asynchronous reply to a response.
 */
package com.alvator.ui

import akka.actor.{Actor, ActorSystem}

import scala.concurrent.ExecutionContextExecutor

import com.alvator.api.{ShutdownHandler, VivaceSettings}
import com.alvator.arch.{AsyncService, Elixir, LogMessage, LoggingHelper2}
import com.alvator.arch.security.Authentication.credentials
import com.alvator.ask._
import com.alvator.http.server.{AsyncStepMethodHandler, ErrorResponse, JSONResponse, OkResponse}
import com.alvator.json.JsonFormatter._
import com.alvator.v2.job.JobProgressMonitor
import com.alvator.v2.job.JobProgressMonitor._
import VivaceSettings._

class RunningJobsService extends Actor with ShutdownHandler with AsyncService with AsyncStepMethodHandler with LoggingHelper2 {
  implicit val exeCxt: ExecutionContextExecutor = context.dispatcher
  val system: ActorSystem = Elixir.get(classOf[ActorSystem])
  val jpm = JobProgressMonitor.getActor

  get("/") {
    (jpm ? GetRunningJobsInfo(credentials)).map { infos =>
      // Jobs are listed in ascending order of their started value.
      JSONResponse(build(infos.info.toList.sortBy(_.started)))
    }
  }

  get("/id/:id") {
    val id = params(":id")

    (jpm ? GetJobLog(credentials, id)).map {
      case jobLog => JSONResponse(build(jobLog))
    }
  }

  get("/view/:id") {
    val id = params(":id")
    // The request is read here, outside the future callback, and then passed to the HTML renderer.
    val req = request

    (jpm ? GetJobLog(credentials, id)).map {
      case jobLog => LogViewerService.toHtml(req)(jobLog)
    }
  }

  post("/cancel/:id") {
    val id = params(":id")

    (jpm ? CancelJob(credentials, id)).map { result =>
      // Only LogMessage.None counts as success; any other message becomes a 400 carrying its text.
      result.msg match {
        case LogMessage.None => OkResponse
        case other           => ErrorResponse(400, other.msg)
      }
    }
  }
}
