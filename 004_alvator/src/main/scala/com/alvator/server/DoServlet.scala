package com.alvator.server

import javax.servlet.http.{HttpServlet, HttpServletRequest, HttpServletResponse}

import scala.concurrent.{ExecutionContext, Future}
import scala.concurrent.duration.FiniteDuration
import scala.util.control.NonFatal

import akka.actor.ActorRef
import akka.pattern.ask
import akka.util.Timeout

import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.VivaceSettings
import com.alvator.arch.{Credentials, Domain, Path, Token}
import com.alvator.arch.security.CredentialsUtil
import com.alvator.http.server.{AsyncWebServlet, NotFoundResponse, Response}

/**
 * /do/<domain>/<service prefix>/<path>: the caller's token becomes credentials (a missing, unknown
 * or other domain's token makes the caller anonymous), and the domain router answers.
 */
class DoServlet(router: ActorRef, timeout: FiniteDuration) extends HttpServlet {
  implicit val ec: ExecutionContext = ExecutionContext.global
  /**
   * If the router or service does not reply within the configured request timeout, the ask fails
   * and the caller gets a 500.
   */
  implicit val askTimeout: Timeout = Timeout(timeout)

  override def service(hreq: HttpServletRequest, hresp: HttpServletResponse): Unit = {
    val async = hreq.startAsync()
    async.setTimeout(0)
    val reply: Future[Response] = try {
      Path(Option(hreq.getPathInfo).getOrElse("")).parts match {
        case dom :: rest =>
          val domain = Domain(dom)
          // For /do/sales/ds/datasource/x the domain is sales. The request's path holds the parts
          // ds, datasource and x with an empty servlet, ready for the router's prefix match.
          val request = AsyncWebServlet.toRequest(hreq, Path(Nil), Path(rest))
          credentials(domain, AsyncWebServlet.tokenOf(request)).flatMap { creds =>
            (router ? AuthenticatedRequest(creds, request)).mapTo[Response]
          }
        case Nil => Future.successful(NotFoundResponse)
      }
    } catch {
      case NonFatal(ex) => Future.failed(ex)
    }
    reply.onComplete { t =>
      try AsyncWebServlet.write(AsyncWebServlet.toResponse(t), hresp) finally async.complete()
    }
  }

  def credentials(domain: Domain, token: Option[Token]): Future[Credentials] = {
    val vivace = VivaceSettings.getVivaceClient(domain)
    // A token issued for another domain is ignored rather than rejected, and an unknown session
    // also falls back to anonymous, so this step never answers 403 itself.
    token.filter(_.domain == domain) match {
      case Some(t) => CredentialsUtil.lookup(vivace, t).map(_.getOrElse(Credentials.anonymous(domain)))
      case None => Future.successful(Credentials.anonymous(domain))
    }
  }
}
