package com.alvator.ui

import java.io.File
import java.text.DecimalFormat
import java.util.jar.{Attributes, JarFile}

import akka.actor._
import com.alvator.api.{AmbienceSettings, ShutdownHandler}
import com.alvator.api.ServiceAPI.{AuthenticatedRequest, Request, Response}
import com.alvator.arch.ARM._
import com.alvator.arch.security.{Authentication, AuthenticationInfo}
import com.alvator.arch._
import com.alvator.http.server.HttpHelper.nocache
import com.alvator.http.server._
import com.alvator.json.JsonFormatter
import com.alvator.v2.job.{BasicJobConstraints, JobConstraints}
import org.joda.time.format.DateTimeFormat
import org.json4s.DefaultFormats
import org.json4s.native.{JsonMethods, Printer}

import scala.collection.JavaConversions._
import scala.collection.mutable

class QueryService extends Actor with ShutdownHandler with StepMethodHandler with AuthenticationInfo with LoggingHelper2 {

  import scala.xml._

  val pipelinePath = Path("/module/rml/pipeline")

  val callbackPath = Path("/module/rml/callback")

  val queuePath = Path(List("queue"))

  implicit val exeCxt = context.dispatcher

  val systemStatus = buildChild(Props(SystemStatus), "systemStatus")

  get("/alive", () => nocache(TextResponse("")))

  get("/user", () => if (isAuthenticated) {
    nocache(TextResponse(Authentication.username))
  } else ForbiddenResponse)

  /*
   Secure Storage Key.
   */
  get("/ssk", () => Licence.property("SecureStorageKey") match {
      case Some(ssk) => TextResponse(Crypt.encrypt(ssk))
      case None => NotFoundResponse
    })

  get("/job-constraints", () => {
    val constraints = JobConstraints.defaults match {
      case basic: BasicJobConstraints => basic
      case other => new BasicJobConstraints(other.queueId, other.waitForStart, other.waitForEnd, other.retry)
    }
    JSONResponse(JsonFormatter.build(constraints))
  })

  get("/product", () => {
    val product = Elixir.get[Product](classOf[Product])
    JSONResponse(JsonFormatter.build(product))
  })

  get("/user-info", () => if (isAuthenticated) {
    implicit val formats = DefaultFormats
    JSONResponse(Printer.compact(JsonMethods.render(org.json4s.Extraction.decompose(Authentication.credentials))))
  } else ForbiddenResponse)

  private val _queueCount = mutable.HashMap[Domain, CachedValue[Map[String, Int]]]()

  get("/queues", () => if (isAuthenticated) {
    def buildCachedValue(dk: DomainKeeper) = {
      new CachedValue[Map[String, Int]](10000,
        Map.empty[String, Int] ++ dk.getChildren(queuePath).map(s => s -> dk.getChildCount(queuePath / s)))
    }

    val dk = TokenHelper.forDomain(domain).dk
    val qc = _queueCount.getOrElseUpdate(domain, buildCachedValue(dk)).value
    if (HttpHelper.isAcceptJson(request)) {
      JSONResponse(JsonFormatter.build(qc))
    } else {
      val xml = <queues>
        {qc.map(pair => {
        <queue name={pair._1} count={pair._2.toString}/>
      })}
        </queues>

      XMLResponse(xml)
    }
  } else ForbiddenResponse)

  get("/rml-mime-types", () => {
    val dk = TokenHelper.forDomain(domain).dk

    val mts = dk.getChildren(pipelinePath).flatMap(a => {
      dk.getChildren(pipelinePath / a).map(b => s"$a/$b")
    })

    JSONResponse(JsonFormatter.build(mts))
  })

  get("/rml-callback", () => {
    val dk = TokenHelper.forDomain(domain).dk

    val map = dk.getXML(callbackPath) match {
      case Some(xml) => (xml \ "render").flatMap(n => {
        for (name <- XMLUtil.text(n, "@name");
             cls <- XMLUtil.text(n, "@class")) yield name -> cls
      }).toMap
      case None => Map[String, String]()
    }

    JSONResponse(JsonFormatter.build(map))
  })

  get("/system-status", () => if (isAuthenticated) SystemStatus.statusResponse(Authentication.domain) else ForbiddenResponse)

  get("/server-info", () => {
    if (isAdmin) {
      def safe(s: String): String = s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t")
      val sb = StringBuilder.newBuilder

      sb.append("System Information\n")
      val runtime = Runtime.getRuntime

      val total = runtime.totalMemory
      val free = runtime.freeMemory
      val used = total - free

      val max = runtime.maxMemory

      sb.append("Total Memory=")
        .append(readableSize(total))
        .append("\n")

      sb.append("Free Memory=")
        .append(readableSize(free))
        .append("\n")

      sb.append("Used=")
        .append(readableSize(used))
        .append("\n")

      sb.append("Max Memory=")
        .append(readableSize(max))
        .append("\n")

      sb.append("\nSystem Properties\n")
      System.getProperties.toList.sortBy(_._1).foreach(pair => {
        sb.append(pair._1)
          .append("=")
          .append(safe(pair._2))
          .append("\n")
      })

      TextResponse(sb.toString)
    } else ForbiddenResponse
  })

  get("/server-jars", () => {
    if (isAdmin) {
      val base = new File(OperatingSystem.getElxRootDir, "opt/elixir")
      if (base.isDirectory) {
        val jars = buildJars(base).sortBy(f => f.getName)

        val xml: Node = <html>
      <head>
      {tableStyle()}
      </head>
      <body>
      <table>
      <tr><th>Name</th><th>Path</th><th>Build</th><th>Timestamp</th><th>By</th></tr>
      {jars.map(buildTr)}
      </table>
      </body>
      </html>
        HTMLResponse(xml)
      } else TextResponse(s"${base.getAbsolutePath} is not a directory")
    } else ForbiddenResponse
  })

  get("/stave/folders", () => {
    val config = context.system.settings.config.getConfig("elixir.data.store.stave")
    val root = new File(config.getString("root"))
    val domainRoot = new File(root, Authentication.domain.name)

    val dirs = Option(domainRoot.listFiles).getOrElse(Array[File]()).filter(_.isDirectory)
    val publicDirs = dirs.filterNot(_.getName.startsWith("elx."))
    JSONResponse(JsonFormatter.build(publicDirs.map(_.getName)))
  })

  get("/zookeeper", () => buildZKTree(Path("")))

  get("/zookeeper/*", () => buildZKTree(Path(params(":splat"))))

  def buildZKTree(path: Path) = {
    if (isAdmin) {
      val dk = TokenHelper.forDomain(domain).dk

      val xml : Node = <html>
      <body>
      <h2>{path.toString}</h2>
      {buildContent(dk, path)}
      <hr/>
      {buildChildren(dk, path)}
      </body>
      </html>

      HTMLResponse(xml)
    } else ForbiddenResponse
  }

  def buildContent(dk: DomainKeeper, path: Path): Node = {
    if (isRestricted(path)) <div>Restricted</div>
    else if (!path.isEmpty && path.name.startsWith("[") && path.name.endsWith("]")) <div>[Binary]</div>
    else <div style="white-space:pre;">{dk.getText(path).getOrElse("")}</div>
  }

  def buildChildren(dk: DomainKeeper, path: Path): Node = {
    <ul>
      {if (path.isEmpty) Nil else List(<li><a href={zkPath(path.parent)}>[Up]</a></li>)}
      {if (isRestricted(path)) Nil else if (dk.exists(path)) dk.getChildren(path).sorted.map(c => {
      <li><a href={zkPath(path / c)}>{c}</a></li>
    }) else Nil}
    </ul>
  }

  /**
    * Paths under /admin/user are restricted.
    */
  def isRestricted(path: Path): Boolean = {
    path.toString.startsWith("/admin/user")
  }

  def zkPath(path: Path): String = {
    (request.webapp / "do" / domain.name / request.servlet / "zookeeper" / path).toString
  }

  def buildTr(f: File): Node = {
    val manifest: Option[Attributes] = run(arm => {
      val jar = arm.manage(new JarFile(f))
      Option(jar.getManifest).map(_.getMainAttributes)
    })

    val alexBuild = manifest.flatMap(m => Option(m.getValue("Alexandria-Build"))).getOrElse("-")
    val buildTs = timestamp(f, manifest.flatMap(m => Option(m.getValue("Build-Timestamp"))))
    val buildBy = manifest.flatMap(m => Option(m.getValue("Build-By"))).getOrElse("-")

    <tr>
      <td>{f.getName}</td>
      <td>{f.getPath}</td>
      <td>{alexBuild}</td>
      <td>{buildTs}</td>
      <td>{buildBy}</td>
    </tr>
  }

  def tableStyle(): Node = {
    <style type="text/css">
table {{
  border: none 1px gray;
  border-spacing: 2px;
  border-collapse: collapse;
}}
th {{
  padding: 2px;
  font-weight: bold;
  border: inset 1px gray;
}}
td {{
  padding: 2px;
  border: inset 1px gray;
}}
</style>
  }

  private def readableSize(size: Long): String = {
    if (size <= 0) return "0";
    val units = Array[String]("B", "KB", "MB", "GB", "TB")
    val digitGroups = (math.log10(size) / math.log10(1024)).toInt
    new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units(digitGroups)
  }

  private def timestamp(f: File, optTs: Option[String]): String = {
    optTs match {
      case Some(buildTs) => buildTs.substring(0, 4) +
        "-" + buildTs.substring(4, 6) + "-" + buildTs.substring(6, 8) +
        " " + buildTs.substring(8, 10) + ":" + buildTs.substring(10, 12) + ":" + buildTs.substring(12)
      case None => DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(f.lastModified())
    }
  }

  private def buildJars(dir: File): List[File] = {
    Option(dir.listFiles()).map(_.toList).getOrElse(Nil).flatMap(f => {
      if (f.isDirectory) buildJars(f)
      else if (f.getName.endsWith(".jar")) List(f)
      else Nil
    })
  }

  def receive = {
    case AuthenticatedRequest(credentials, request) => Authentication.withCredentials(credentials) {
      sender ! dispatch(request)
    }
    case AmbienceSettings.Shutdown => handleShutdown()
  }

  def service(request: Request): Response = dispatch(request)

}
