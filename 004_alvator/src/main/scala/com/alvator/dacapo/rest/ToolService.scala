/*
 * Serves tool endpoints over HTTP from inside an actor: listing stores and top-level filesystems,
 * importing and exporting archives, and admin-only maintenance (cleaning temp files and user logs,
 * compacting a store). Most handlers send a message to the DaCapo client with `?` and turn the
 * reply future into a Response; import and export go through Importer and Exporter instead.
 * Required parameters are checked first, and a missing or unparseable value returns a 400 error
 * without reaching the backend.
 */
package com.alvator.dacapo.rest;

import scala.concurrent.Future

import org.json4s._
import org.json4s.native.JsonMethods._
import org.json4s.native.Printer

import akka.actor._

import com.alvator.api._
import com.alvator.api.DaCapoAPI._
import com.alvator.api.VivaceSettings._
import com.alvator.archive._
import com.alvator.arch._
import com.alvator.arch.security.Authentication
import com.alvator.http.server._
import com.alvator.ask._

class ToolService extends Actor with AsyncService with AsyncStepMethodHandler with ShutdownHandler with LoggingHelper2 {

    /**
     * The actor's dispatcher is the implicit ExecutionContext for every future map, for-yield and
     * Future block below.
     */
    implicit val exeCxt = context.dispatcher;

    /**
     * A def, so the client is looked up again for each request using the current
     * Authentication.domain.
     */
    def dacapo = DaCapoSettings.getDaCapoClient(Authentication.domain);

    /**
     * Converts the object to a JValue with json4s DefaultFormats, then renders it as compact JSON
     * text.
     */
    def toJsonResponse(obj: Object) = {
        implicit val jsonFormats = org.json4s.DefaultFormats;
        JSONResponse(Printer.compact(render(Extraction.decompose(obj))));
    }

    def isAdmin() = Authentication.isAdmin;

    get("/stores") {
        for (reply <- dacapo ? GetStores(Authentication.credentials))
            yield {
                val ret = reply map {s =>
                    val name = s.name;
                    val description = s.description;
                    // Store subtypes become plain labels so the JSON carries a simple type string.
                    val storeType = s match {
                        case fs: FileStoreInfo => "file";
                        case s3: S3StoreInfo => "s3";
                        case _ => "unknown";
                    }
                    Map("name" -> name, "description" -> description, "storeType" -> storeType);
                };
                // Sorting by the Option from get works because every map has a "name" key, so the
                // stores come out in name order.
                toJsonResponse(ret.toList.sortBy(_.get("name")));
            }
    }

    get("/filesystems") {
        // Path(Nil) is the root path, so this lists the names of its direct children in sorted
        // order.
        for (reply <- dacapo ? GetChildren(Authentication.credentials, Path(Nil)))
            yield toJsonResponse(reply.children.map(_.path.name).toList.sorted);
    }

    post("/import") { importArchive() }

    post("/export") { exportArchive() }

    /**
     * Wraps the error in a Future so every branch of the import and export matches returns the
     * same type.
     */
    def errorResponse(msg: String): Future[Response] = Future { ErrorResponse(400, Some(msg)) };

    def importArchive(): Future[Response] = {
        val path = request.param("path").map(Path(_));
        // An absent parameter falls back to "tgz"; a value that is present but unrecognized makes
        // fromName empty and leads to a 400.
        val archiveFormat = request.param("archival-format") match {
            case Some(format) => format
            case None => {
                log.warn("using default format");
                "tgz"
            }
        }
        val archType = ArchiveType.fromName(archiveFormat);
        if (archType.isEmpty) log.warn(s"Unknown archive format $archiveFormat");
        log.debug(s"Import archive $path, format $archiveFormat");
        (path, archType) match {
            case (Some(p), Some(at)) => {
                // Streams the request body into the importer; LogMessage.None means success, and
                // any other message is logged and its text returned.
                Importer.run(Authentication.credentials, request.bodyStream, p, at) map {
                    case LogMessage.None => {
                        log.info("Import completed successfully");
                        OkResponse();
                    }
                    case m => {
                        m.log(log);
                        ErrorResponse(400, Some(m.msg));
                    }
                }
            }
            case (None, Some(atype)) =>
                errorResponse("Unable to import: missing path")
            case (Some(p), None) =>
                errorResponse("Unable to import: missing archive format type")
            case (None, None) =>
                errorResponse("Unable to import: missing path and archive format type")
        }
    }

    def exportArchive(): Future[Response] = {
        val path = request.param("path").map(Path(_));
        val fileName = request.param("file-name");
        val archiveFormat = request.param("archival-format") match {
            case Some(format) => format
            case None => {
                log.warn("using default format");
                "tgz"
            }
        }
        val archType = ArchiveType.fromName(archiveFormat);
        if (archType.isEmpty) log.warn(s"Unknown archive format $archiveFormat");
        (path, archType) match {
            case (Some(p), Some(at)) => {
                Exporter.run(Authentication.credentials, p, at) map {
                    // On success the bytes are sent with the archive type's MIME type; a Left
                    // becomes a 400 carrying its message.
                    case Right(bytes) => DataResponse(200, at.mimeType.value, bytes);
                    case Left(msg) => ErrorResponse(400, s"Export failed, ${msg.msg}");
                }
            }
            case (Some(p), None) =>
                errorResponse("Unable to export: missing archive format")
            case (None, Some(atype)) =>
                errorResponse("Unable to export: missing path")
            case (None, None) =>
                errorResponse("Unable to export: missing path and archive format")
        }
    }

    // Runs only when the guard reports an admin. A "time-days" of "7" sends CleanTemps with 7;
    // "abc" fails toOptInt and gets a 400.
    post("/clean-temps", () => isAdmin) {
        log.info("clean-temps");
        val days = params.get("time-days") flatMap {t => t.toOptInt};

        days match {
            case Some(days) =>
                for (reply <- dacapo ? CleanTemps(Authentication.credentials, days))
                    yield TextResponse(reply.value.toString)

            case _ =>
                Future { ErrorResponse(400, Some("No time-days parameter")) }
        }
    }

    // Same flow as clean-temps, sending CleanUserLogs with the parsed day count.
    post("/clean-user-logs", () => isAdmin) {
        log.info("clean-user-logs")
        val days = params.get("time-days") flatMap {t => t.toOptInt}

        days match {
            case Some(days) =>
                for (reply <- dacapo ? CleanUserLogs(Authentication.credentials, days))
                    yield TextResponse(reply.value.toString)

            case _ =>
                Future { ErrorResponse(400, Some("No time-days parameter")) }
        }
    }

    // Admin-only; the store name is passed through unchecked, and the reply value is returned as
    // text.
    post("/compact", () => isAdmin) {
        val storeName = params.get("store");

        storeName match {
            case Some(store) =>
                for (reply <- dacapo ? CompactStore(Authentication.credentials, store))
                    yield TextResponse(reply.value.toString)

            case _ =>
                Future { ErrorResponse(400, Some("No store parameter")) }
        }
    }
}
