/**
 * The DataSourceService provides both a web browser user interface & REST API
 * to generate and inspect DataSources.
 *
 */
package com.alvator.ds.rest

import java.util.{HashMap => JHashMap, Map => JMap}

import scala.concurrent.{ExecutionContextExecutor, Future}

import akka.actor.Actor
import com.alvator.api.ServiceAPI.CrossOriginRequestMarker
import com.alvator.api.ShutdownHandler
import com.alvator.arch.Elixir
import com.alvator.arch.security.Authentication
import com.alvator.arch.{AsyncService, LoggingHelper2, TokenHelper}
import com.alvator.data2._
import com.alvator.ds.rest.template.DatasourceHTML
import com.alvator.ensemble.Configuration
import com.alvator.http.server.{Request, Response, HttpHelper, FileHelper, ErrorResponse, TextResponse, StringResponse, AsyncTraditionalMethodHandler}
import com.alvator.v2.job.JobSubmitter
import com.alvator.v2.repository.FileObject
import com.alvator.v2.repository.remote.DaCapoRepository

object DataSourceService {
  val ELX_FILENAME        = "elx.filename"
  val MODE                = "mode"
  val MIME_TYPE           = "mime-type"
  val DATASTORE           = "datastore"
  val ELX_GO_ID           = "elx.go.id"

  val JDBC_METADATA_MODE        = "jdbc-metadata"
  val JDBC_METADATA_TABLE_MODE  = "jdbc-metadata-table"
  val JDBC_METADATA_COLUMN_MODE = "jdbc-metadata-column"

  val GENERATE_MODE       = "generate"
  val TIME_MODE           = "time"

  val PARAMETERS_MODE     = "parameters"
  val DATASTORES_MODE     = "datastores"
  val FILE_MODE           = "file"
  val WEB_DISPLAY_MODE    = "web-display"

}

class DataSourceService
  extends Actor
    with AsyncService
    with AsyncTraditionalMethodHandler
    with FileHelper
    with ShutdownHandler
    with LoggingHelper2 {

  import DataSourceService._

  implicit val exeCxt : ExecutionContextExecutor = context.dispatcher

  log.info("DataEngine running")

  Configuration.registerDataSourceDefinitions
  // Any Exception from registration is taken to mean a manager is already registered. Construction
  // still continues.
  try {
    Elixir.registerInstance(classOf[DataSourceManager], new InterceptorDSM)
  } catch {
    case _: Exception => log.warn("DataSourceManager already registered")
  }

  override protected def dispatch(request : Request) : Future[Response] = {
    Authentication.domain  // resolves the request's domain before anything else
    // The cross-origin marker, with an empty value, is added to every response, including errors.
    super.dispatch(request).map(_.withHeader(CrossOriginRequestMarker, ""))
  }

  /**
   * Each call creates a new repository, so every existence check uses its own instance.
   */
  def getRepository(): DaCapoRepository = new DaCapoRepository

  /**
   * Returns a web form for the DataSource, or generates timing or datastore
   * information for the DataSource.  Mode options are:
   * <ul>
   * <li>generate - (default) generates the DataSource. See GenerateResult</li>
   * <li>time - generates timing information of the generation process. See GenerateTiming</li>
   * <li>parameters - builds the default parameters for this DataSource. See ParameterHandler</li>
   * <li>datastores - returns a list of available datastores. See ParameterHandler</li>
   * <li>web-display - returns a web form to interact with and generate the DataSource. See GenerateWebDisplay</li>
   * <li>file - returns the DataSource HTML page. See DatasourceHTML</li>
   * </ul>
   */
  override def get(request : Request) : Future[Response] = {
    // A missing mode defaults to generate. The POST handler uses the same literal value.
    val mode = request.param(MODE).getOrElse(GENERATE_MODE)
    val dsName = request.path.toString
    log.info(s"get mode=$mode dsName=$dsName")

    // Credentials are read here, on the calling thread, and re-applied through withCredentials
    // inside the Future, whose body runs on the dispatcher.
    implicit val creds = Authentication.credentials

    Future {
      Authentication.withCredentials(creds) {
      // The existence check runs before mode dispatch, so a missing DataSource gives 404 even when
      // the mode is unknown.
      verifyExists("GET", dsName) match {
        case Left(err) => ErrorResponse(err)    // not found
        case Right(fo) => mode match {
          case FILE_MODE            => handleFile(request, fo)
          case PARAMETERS_MODE      => new ParameterHandler().handle(request, fo)
          case DATASTORES_MODE      => new ParameterHandler().handleDataStores(request, fo)
          case TIME_MODE            => new GenerateTiming().run(request,dsName)
          case WEB_DISPLAY_MODE     => new GenerateWebDisplay(fo).run(request)
          // With a datastore parameter, generate is rejected with 405 over GET. The POST generate
          // branch has no such check.
          case GENERATE_MODE        => request.param(GenerateResult.ELX_DATASTORE) match {
            case Some(datastore)    => log.warn("Can't use GET with datastore"); ErrorResponse(405) // Method Not Allowed
            case None               => new GenerateResult(fo).run(request)
          }
          case unknownMode          => log.warn("unknown mode: " + unknownMode)
            TextResponse("Unknown get mode", 405) // Method Not Allowed
        }
      }
      }
    }

  }

  private def handleFile(request: Request, fo: FileObject): Response = {
    // The HTML page is built with the dk of the current domain's token.
    val dk = TokenHelper.forDomain(Authentication.domain).dk
    StringResponse("text/html", DatasourceHTML.build(dk, request))
  }

  /**
   * Submits a job via JobRunner when the request body is XML; otherwise performs a
   * DataSource action (generate, time, web-display) selected by the mode parameter.
   */
  override def post(request : Request) : Future[Response] = {

    // Captured before the Future for the same reason as in get: the body runs on another thread
    // and re-applies them.
    implicit val creds = Authentication.credentials

    Future {
      Authentication.withCredentials(creds) {
        log.info(s"post ${request.path} type ${request.bodyType}")
        // An XML body skips both the mode parameter and the existence check and goes straight to
        // JobRunner.
        if (HttpHelper.isXmlRequest(request)) {
          val dk = TokenHelper.forDomain(Authentication.domain).dk
          // Constraints come from the request, with the domain's defaults filling whatever the
          // request leaves out.
          implicit val constraints = JobSubmitter.constraintsFromRequest(request).orElseDefaults(Authentication.domain)

          new JobRunner().run(constraints,request)
        }
        else {
          val mode              = request.param(MODE).getOrElse("generate")
          val dsName            = request.path.toString

          verifyExists("POST", dsName) match {
            case Left(err) => ErrorResponse(err)
            case Right(fo)  => mode match {
              case WEB_DISPLAY_MODE => new GenerateWebDisplay(fo).run(request)
              case TIME_MODE        => new GenerateTiming().run(request, dsName)
              case GENERATE_MODE    => new GenerateResult(fo).run(request)
              case unknownMode      => log.warn("unknown mode: " + unknownMode)
                TextResponse("Unknown post mode", 405) // Method Not Allowed
            }
          }
        }
      }
    }
  }

  private def verifyExists (method: String, dsName: String): Either[Int, FileObject] =
    dsName match {
      // A null path gives 404 without touching the repository.
      case null => Left(404)  // not Found
      case _    => getRepository().getFile(dsName) match {
        case Some(fo)  => Right(fo)
        case None      => log.warn(s"verifyExists $method file not found: $dsName"); Left(404)  // not Found
      }
    }

  private def buildParameters(request: Request) : JMap[String,String] = {
    val parameters = new JHashMap[String,String]
    for (pair <- request.params) {
      parameters.put(pair._1, pair._2.head)
    }

    parameters
  }

  private def upToSemicolon(s: String):String = {
    val idx = s.indexOf(";")
    if (idx >= 0) s.substring(0,idx)
    else s
  }

}
