/*
 * Serves a file chooser as an actor that answers authenticated requests by running dispatch under
 * the caller's credentials and replying with the resulting Response. The single GET route looks up
 * the requested path in a DaCapoRepository and returns JSON with the item's ancestors, the item
 * itself and its visible children. The optional exts parameter narrows the children. Entries under
 * a recycle-bin path or with "edit" or "debug" extensions are hidden.
 */
package com.alvator.dacapo.ui

import akka.actor.Actor
import com.alvator.api.ServiceAPI._
import com.alvator.api.{ AmbienceSettings, ShutdownHandler }
import com.alvator.arch._
import com.alvator.arch.security._
import com.alvator.http.server._
import com.alvator.http.server.HttpHelper._
import com.alvator.json.JsonFormatter
import com.alvator.v2.repository.FileObject
import com.alvator.v2.repository.remote._
import scala.util.DynamicVariable

class ChooserService extends Actor with StepMethodHandler with ShutdownHandler with LoggingHelper2 {

    val _dk: DynamicVariable[DomainKeeper] = new DynamicVariable[DomainKeeper](null)

    def dk: DomainKeeper = _dk.value

	def receive: Actor.Receive = {
		// dispatch runs inside Authentication.withCredentials, and its Response is sent back to
		// the sender.
		case AuthenticatedRequest (credentials, request) =>
            Authentication.withCredentials(
                credentials) { 
                    sender ! dispatch(request)
                }
        case AmbienceSettings.Shutdown =>
            handleShutdown
	}

    def service(request: Request): Response = {
        dispatch(request)
    }

	def domain: Domain = Authentication.domain

    private def getExtensions(): Set[String] = {

        // A comma-separated list, e.g. "mp3,wav" gives Set("mp3", "wav"); a missing parameter
        // gives an empty set, which turns filtering off.
        request.param("exts") match {
            case Some(exts) => 
                Set.empty[String] ++ exts.split(",")
            case None => Set.empty[String]
        }
    }
    
    // Recurses upward, so the nearest parent comes first and the top-most item last; the route
    // reverses this to read top-down.
    private def buildAncestors(fo: FileObject): List[FileObject] =
        
        fo.getOptParent match {
            case Some(p) =>
                p :: buildAncestors(p)
            case None =>
                Nil
        }

    private def buildChildren(fo: FileObject, exts: Set[String]): List[FileObject] =

        // With a filter, folders are always kept so the user can still navigate, and files only
        // when their extension is listed.
        if (exts.isEmpty) {
            fo.getChildren.filterNot(this.ignore).toList
        }
        else {
            fo.getChildren.filter(c => (c.isFolder || exts.contains(c.getExtension)) && !ignore(c)).toList
        }
    
    private def ignore(fo: FileObject): Boolean =

        if (isRecycleBin(Path(fo.getPath))) {
            true
        }
        else {
            fo.getExtension match {
                case "edit" | "debug" =>
                    true
                case _ =>
                    false
            }
        }
    
    // matches on the path parts in reverse order
    private def isRecycleBin(path: Path): Boolean =

        // After reversing, the path's last three parts must be "User", any name, then "deleted",
        // so parts ending ..., "deleted", "x", "User" match.
        path.parts.reverse match {
            case "User" :: user :: "deleted" :: _ => true
            case _ => false
        }

    private def foRoot(): String = 
    
        JsonFormatter.build(Map("name" -> "", "path" -> "/", "type" -> "folder"))

    private def foString(fo: FileObject): String = {

        // Folders carry type "folder"; files carry mime-type and ext instead of type.
        val baseMap = Map("name" -> fo.getName, "path" -> fo.getPathString, "hidden" -> fo.isHidden)

        JsonFormatter.build(
            if (fo.isFolder) {
                baseMap + ("type" -> "folder")
            }
            else {
                baseMap + ("mime-type" -> mimeType(fo), "ext" -> Path(fo.getPath).extension)
            })
    }

    private def mimeType(fo: FileObject): String = 
    
        // Extensions that MimeInfo does not know fall back to MimeInfo.DefaultMimeType.
        MimeInfo.getInstance.mimeType(fo.getExtension).getOrElse(MimeInfo.DefaultMimeType).value

    private def quote(s: String): String = 

        "\"" + s.replace("\"", "\\\"") + "\""

    // lists the ancestors, the item itself and its children; without a file, the file system roots
	get ("/*") {
        val path = params(":splat")
        log.info { s"$domain $path" }
        val r = new com.alvator.v2.repository.remote.DaCapoRepository 
        // An unknown path takes the None branch, which lists the roots of every repository file
        // system under a synthetic "/" self.
        val response = r.getFile(params(":splat")) match {
            case Some(fo) =>
                val exts = getExtensions
                val ancestors = buildAncestors(fo).map(foString).reverse
                val children = buildChildren(fo, exts).map(foString)
                // The JSON is assembled by concatenating the objects already built by foString.
                StringResponse("application/json",
                    """{ "ancestors": """ + ancestors.mkString("[", ",", "]") + 
                    """, "self": """ + foString(fo) +
                    """, "children": """ + children.mkString("[", ",", "]") + 
                    """}""")
            case None =>
                val children = r.getFileSystems.map(_.getRoot).map(foString)
                StringResponse("application/json",
                    """{ "ancestors": [], "self": """ + foRoot +
                    """, "children": """ + children.mkString("[", ",", "]") + 
                    """}""")
        }
        // Both branches pass through nocache.
        nocache(response)
	}
}
