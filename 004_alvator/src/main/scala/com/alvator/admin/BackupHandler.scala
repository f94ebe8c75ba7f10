/*
 * Handles backup administration for the caller's domain by sending messages to the DaCapo client
 * that is looked up from the credentials' token domain. Listing returns all restore choices as
 * JSON. Deleting sends a message and does not wait for a reply. Uploads read a multipart request
 * through UploadHelper, send each named file as a Backup.Upload to a dated path, and can redirect
 * afterwards if a "ret" form field is present.
 */
package com.alvator.admin

import java.net.URI

import scala.concurrent.ExecutionContextExecutor
import scala.util.Try

import com.alvator.api.DaCapoAPI._
import com.alvator.api.{DaCapoSettings, VivaceSettings}
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.arch.ARM._
import com.alvator.arch._
import com.alvator.ask._
import com.alvator.dacapo.rest.{PostHandler, UploadHelper}
import com.alvator.http.server._
import com.alvator.json.JsonFormatter
import org.apache.commons.fileupload.FileItemStream
import org.apache.commons.fileupload.FileUploadException

import akka.actor.ActorSystem
import akka.util.ByteString

//==============================================================================================================================================================================================================
//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
object BackupHandler extends LoggingHelper2 {

    val system: ActorSystem = Elixir.get(classOf[ActorSystem])

    implicit val exeCxt: ExecutionContextExecutor  =  system.dispatcher

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def getBackupList(creds: Credentials): Response =
    {
        val dacapo = DaCapoSettings.getDaCapoClient(creds.token.domain)
        // The handler does not continue until VivaceSettings.waitFor returns the reply to
        // Restore.GetAllChoices, and the JSON is built from that returned value.
        val all = VivaceSettings.waitFor(dacapo ? Restore.GetAllChoices(creds))
        JSONResponse(JsonFormatter.build(all))
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def postBackup(creds: Credentials, req: Request): Response = {
        doUpload(creds, req)
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def deleteBackup(creds: Credentials, id: String): Response = {
        val dacapo = DaCapoSettings.getDaCapoClient(creds.token.domain)
        // This is a tell, so the OK response is returned at once and says nothing about whether
        // the delete succeeds.
        dacapo ! Backup.Delete(creds, id)
        OkResponse()
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def doUpload(creds: Credentials, req: Request): Response = {
        // This holds the last "ret" form field that was read, so if the field is sent more than
        // once, the later value wins.
        var ret: Option[String] = None

        // Create a new file upload handler
        try {
            val upload = new UploadHelper
            val it = upload.getItemIterator(req)
            while (it.hasNext())
            {
                val item: FileItemStream = it.next()
                if (item.isFormField) {
                    val name = item.getFieldName
                    name match {
                        // The stream is passed to arm.manage so that run owns its closing, and the
                        // text is decoded with the request's encoding or UTF-8.
                        case "ret"  =>  run { arm => val is = arm.manage(item.openStream())
                        ret = Some(new String(enrichInputStream(is).contents, req.characterEncoding.getOrElse("UTF-8")))
                        }
                        case _ =>
                    }
                } else {
                    // A file name that is empty after trimming and safeName is skipped silently.
                    val name = PostHandler.safeName(item.getName.trim)
                    log.debug("Upload file " + name)

                    if (name.length > 0) {
                        // A name whose DatePrefix groups are y, m and d is stored as y/m/d/name.
                        // Any other name ends the request with a 400, but files already sent
                        // earlier in the same request stay uploaded.
                        val path = name match { case DatePrefix(year, month, day) => s"$year/$month/$day/$name" case _ => log.warn(s"Unknown zip name: $name"); return ErrorResponse(400, "Unknown zip name") }
                        val zip = run { arm =>
                            ByteString(enrichInputStream(arm.manage(item.openStream())).contents)
                        }
                        val dacapo = DaCapoSettings.getDaCapoClient(creds.token.domain)
                        // The handler waits for each upload's reply before it reads the next part,
                        // so files are sent one at a time in request order.
                        VivaceSettings.waitFor(dacapo ? Backup.Upload(creds, Path(path), zip))
                    }
                }
            }
       }
       catch {
            // Only FileUploadException becomes a 400, and other exceptions propagate.
            case e: FileUploadException => log.error(e); return ErrorResponse(400, Some("Upload Error"))
        }

        ret match {
            case Some(r) if isLocalTarget(r) => RedirectResponse(r)
            case _   =>  TextResponse("Upload ok")
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private def isLocalTarget(target: String): Boolean =
        // A target that fails to parse as a URI is treated as not local.
        Try(new URI(target)).toOption.exists(u => u.getScheme == null && u.getRawAuthority == null)
}
