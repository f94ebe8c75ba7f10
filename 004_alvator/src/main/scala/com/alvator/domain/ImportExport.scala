//------------------------------------------------------------------------
// Provide support for import/export
//------------------------------------------------------------------------

package com.alvator.domain

import akka.actor.{ActorRef, ActorSystem}
import com.alvator.api.VivaceAPI.{Export, Import, ImportStatistics, XMLData}
import com.alvator.api.VivaceSettings.DefaultTimeout
import com.alvator.arch.{ARM, Domain, enrichInputStream}
import com.alvator.arch.Path
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server.{ErrorResponse, Request, Response, StringResponse, TextResponse}

import scala.concurrent.{ExecutionContextExecutor, Future}
import com.alvator.arch.{Elixir, LoggingHelper2}
import com.alvator.dacapo.rest.UploadHelper

import javax.xml.parsers.SAXParserFactory

import scala.xml.XML
import scala.xml.factory.XMLLoader

/**
 * Imports and exports XML node data by exchanging messages with the vivace actor. importNodes
 * parses each uploaded file part of a multipart request, sends one Import per file and sums the
 * returned node counts into a text reply. exportNodes asks the actor for the XML under a path and
 * returns it as a downloadable attachment. Both return futures that run on the shared dispatcher.
 */
object ImportExport extends LoggingHelper2 {

  /**
   * The map and Future calls below run on this dispatcher, taken from the ActorSystem that
   * Elixir.get returns.
   */
  implicit val exeCxt: ExecutionContextExecutor = Elixir.get[ActorSystem].dispatcher

  def importNodes(vivace: ActorRef, path: Path, req: Request): Future[Response] = {

    val helper = new UploadHelper()
    if (helper.isMultipartContent(req)) {
      val it = helper.getItemIterator(req)
      val seq = scala.collection.mutable.ArrayBuffer.empty[Future[ImportStatistics]]

      while (it.hasNext) {
        val item = it.next
        // Plain form fields are skipped, so only file parts are parsed and imported.
        if (!item.isFormField) {
          // Each part's stream is read fully to text inside ARM, which manages the stream, before
          // it is parsed.
          val xml = xmlLoader.loadString(ARM.run { x => x.manage(item.openStream).text })
          log.info("Importing into Vivace")
          seq += ReplyActorRef(vivace) ? Import(path, XMLData(xml.toString)) // TODO handle failure
        }
      }

      // Waits for every Import reply: replies of 3 and 5 nodes give "Imported 8 nodes", and a
      // request with no file parts gives 0.
      Future.sequence(seq) map {reply =>
        val count = reply.toArray.map(_.nodeCount).foldLeft(0) { _ + _}
        log.info(s"Imported $count nodes")
        TextResponse(s"Imported $count nodes")

      }

    } else {
      log.error("Expected multipart content")
      // Non-multipart requests get a 400 error, and no message is sent to the actor.
      Future(ErrorResponse(400, "Expected multipart content"))
    }
  }

  /**
   * A new parser is built on each call, with external entities and external DTD loading turned
   * off, so only the uploaded text itself is parsed.
   */
  private def xmlLoader: XMLLoader[scala.xml.Elem] = {
    val factory = SAXParserFactory.newInstance()
    factory.setNamespaceAware(false)
    factory.setXIncludeAware(false)
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
    XML.withSAXParser(factory.newSAXParser())
  }

  def exportNodes(domain: Domain, vivace: ActorRef, path: Path): Future[Response] = {
    // An empty path names the file after the domain, so domain "sales" gives "sales.xml".
    val name = (if (path.isEmpty) domain.name else path.name) + ".xml"
    ReplyActorRef(vivace).?[XMLData](Export(path)) map { xmlData =>
      StringResponse("text/xml", xmlData.xml).withHeader("Content-Disposition", "attachment; filename=\"" + name + "\"")
    }
  }
}
