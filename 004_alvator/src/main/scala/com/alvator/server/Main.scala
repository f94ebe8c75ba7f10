package com.alvator.server

import java.io.File

import scala.collection.JavaConverters._
import scala.concurrent.Await
import scala.concurrent.duration._

import akka.actor.{ActorRef, ActorSystem, Props}
import com.typesafe.config.{Config, ConfigFactory}
import org.eclipse.jetty.ee8.servlet.{DefaultServlet, ServletContextHandler, ServletHolder}
import org.eclipse.jetty.server.{ServerConnector, Server => Jetty}

import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ServiceAPI.{IStaticRoute, RegisterService}
import com.alvator.api.ServiceSettings
import com.alvator.arch.{BuildInfo, Domain, Elixir, Path, Product}
import com.alvator.http.server.ExceptionResponse
import com.alvator.identity.rest.IdentityServlet
import com.alvator.standin.{DaCapoStandIn, IdentityStandIn, IndexerStandIn, JDBCDriversStandIn,
  MetricsStandIn, JobEngineStandIn, UniverseStandIn, UserGroupStandIn, VivaceStandIn}
import com.alvator.admin.AdminService
import com.alvator.dacapo.rest.{DaCapoService, RecentFilesService, ToolService}
import com.alvator.dacapo.ui.{ChooserService, FileTreeService, RepositoryService}
import com.alvator.ds.rest.DataSourceService
import com.alvator.jdbc.rest.JDBCDriversService
import com.alvator.ui._
import com.alvator.usergroup.rest.UserGroupService
import com.alvator.universe.rest.UniverseService
import com.alvator.v2.job.JobProgressMonitor

/** The server: the services behind the domain router, served over HTTP on 127.0.0.1. */
class Server(config: Config) {
  val system: ActorSystem = ActorSystem("server", config)
  private val web = config.getConfig("elixir.web")
  private val dataDir = new File(config.getString("elixir.data.dir"))

  Elixir.registerInstance(classOf[ActorSystem], system)
  // The product and build values are read from elixir.product.*, and each key must be present,
  // since Config getters throw on a missing path.
  Elixir.registerInstance(classOf[Product],
    Product(config.getString("elixir.product.name"), config.getInt("elixir.product.major-version")))
  Elixir.registerInstance(classOf[BuildInfo], BuildInfo(config.getString("elixir.product.version"),
    config.getString("elixir.product.build"), config.getString("elixir.product.copyright")))

  /**
   * Only the domains listed in elixir.ambience.start-domains get per-domain services; known throws
   * a 404 ExceptionResponse for any other.
   */
  private val domains = config.getStringList("elixir.ambience.start-domains").asScala.map(Domain(_)).toSet
  private def known(d: Domain): Domain =
    if (domains(d)) d else throw new ExceptionResponse(404, Some(s"No domain $d"))

  // Actor names carry the domain, e.g. usergroup-sales for domain sales. Each factory evaluates
  // known(d) for the name before actorOf runs, so an unknown domain creates no actor.
  ServiceSettings.registerFactory("vivace",
    d => system.actorOf(Props(new VivaceStandIn), s"vivace-${known(d).name}"))
  ServiceSettings.registerFactory("usergroup",
    d => system.actorOf(Props(new UserGroupStandIn(new File(dataDir, d.name))), s"usergroup-${known(d).name}"))
  ServiceSettings.registerFactory("jdbc-drivers",
    d => system.actorOf(Props(new JDBCDriversStandIn(new File(dataDir, d.name))),
      s"jdbc-drivers-${known(d).name}"))
  ServiceSettings.registerFactory("universe",
    d => system.actorOf(Props(new UniverseStandIn), s"universe-${known(d).name}"))
  ServiceSettings.registerFactory("indexer",
    d => system.actorOf(Props(new IndexerStandIn), s"indexer-${known(d).name}"))
  // These services are shared by all domains and created at once.
  ServiceSettings.register("metrics", system.actorOf(Props(new MetricsStandIn), "metrics"))
  ServiceSettings.register("identity",
    system.actorOf(Props(new IdentityStandIn(new File(dataDir, "identity"))), "identity"))
  ServiceSettings.register("job-engine", system.actorOf(Props(new JobEngineStandIn), "job-engine"))
  ServiceSettings.registerFactory("dacapo",
    d => system.actorOf(Props(new DaCapoStandIn(known(d))), s"dacapo-${known(d).name}"))
  ServiceSettings.register("job-progress-monitor",
    system.actorOf(Props(new JobProgressMonitor), "job-progress-monitor"))

  val router: ActorRef = system.actorOf(Props(new DomainRouter), "domain-router")
  ServiceSettings.register("domain-router", router)

  for ((prefix, props) <- Seq(
    "/co/query" -> Props(new QueryService),
    "/co/user-config" -> Props(new UserConfigService),
    "/co/url" -> Props(new UrlService),
    "/co/browser-error" -> Props(new BrowserErrorService),
    "/co/sleep" -> Props(new SleepService),
    "/co/log-viewer" -> Props(new LogViewerService),
    "/co/glint" -> Props(new GlintService),
    "/co/mime" -> Props(new MimeService),
    "/co/running-jobs" -> Props(new RunningJobsService),
    "/co/job-results" -> Props(new JobResultsService),
    "/dc/content" -> Props(new DaCapoService),
    "/dc/tool" -> Props(new ToolService),
    "/dc/recent-files" -> Props(new RecentFilesService),
    "/dc/chooser" -> Props(new ChooserService),
    "/dc/file-tree" -> Props(new FileTreeService),
    "/dc/repository" -> Props(new RepositoryService),
    "/jd/drivers" -> Props(new JDBCDriversService),
    "/ug/usergroup" -> Props(new UserGroupService),
    "/vi/domain" -> Props(new VivaceRoute),
    "/un/universe" -> Props(new UniverseService),
    "/ds/datasource" -> Props(new DataSourceService),
    "/ad/admin" -> Props(new AdminService)))
    // Registration is an asynchronous message, sent before Jetty starts accepting requests.
    router ! RegisterService(Path(prefix), system.actorOf(props, Path(prefix).name))

  val jetty = new Jetty()
  private val connector = new ServerConnector(jetty)
  // Bound to the loopback address only, so the server is reachable from this machine alone.
  connector.setHost("127.0.0.1")
  connector.setPort(web.getInt("port"))
  jetty.addConnector(connector)

  private val context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS)
  context.setContextPath("/")
  private def add(holder: ServletHolder, mapping: String): Unit = {
    // Every servlet is marked async-capable because DoServlet and AsyncWebServlet call startAsync,
    // which the container refuses otherwise.
    holder.setAsyncSupported(true)
    context.addServlet(holder, mapping)
  }
  // The request timeout from elixir.web bounds each ask to the router.
  add(new ServletHolder(new DoServlet(router, web.getDuration("request-timeout").toMillis.millis)), "/do/*")
  add(new ServletHolder(new IdentityServlet), "/identity/*")
  private val static = new ServletHolder("static", classOf[DefaultServlet])
  static.setInitParameter("baseResource", web.getString("root"))
  static.setInitParameter("dirAllowed", "false")
  // static files are read from disk on each request, so there is no cache to clear
  static.setInitParameter("maxCacheSize", "0")
  Elixir.registerInstance(classOf[IStaticRoute], new IStaticRoute { def clearCache(): Unit = () })
  add(static, "/")
  jetty.setHandler(context)
  jetty.start()

  /**
   * The port actually bound, read from the connector after start; it differs from the configured
   * value when that is 0.
   */
  def port: Int = connector.getLocalPort

  /** Stops the services, then the web server and the actor system. */
  def stop(): Unit = {
    // Shutdown is only sent, not awaited, so services stop on their own while Jetty stops. The
    // actor system gets 30 seconds to terminate before Await.result throws.
    router ! Shutdown
    jetty.stop()
    Await.result(system.terminate(), 30.seconds)
  }
}

object Main {
  def main(args: Array[String]): Unit = {
    val server = new Server(ConfigFactory.load())
    println(s"Listening on http://127.0.0.1:${server.port}/")
    sys.addShutdownHook(server.stop())
    // join blocks the main thread until Jetty stops, keeping the process alive.
    server.jetty.join()
  }
}
