package com.alvator.dacapo.rest

import com.alvator.http.server.{ Request }

import java.io.InputStream
import java.util.{ List => JList, Map => JMap }
import org.apache.commons.fileupload._

class UploadHelper extends FileUpload {
  val POST_METHOD: String = "POST"

  /**
   * Determines whether the request is a POST carrying multipart content.
   *
   * @param  req  The request to be checked.
   *
   * @return  true if the request is a multipart POST.
   */
  def isMultipartContent(req: Request): Boolean = {
    // Any method other than POST is rejected before the content type is looked at.
    if (!POST_METHOD.equalsIgnoreCase(req.method)) {
      return false
    }
    return FileUploadBase.isMultipartContent(new ServletRequestContext(req));
  }

  /**
   * Processes an <code>multipart/form-data</code> stream.
   *
   * @param  req  The servlet request to be parsed.
   *
   * @return  A list representing the parsed items.
   *
   * @throws FileUploadException if there are problems reading/parsing
   * the request or storing files.
   */
  def parseRequest(req: Request): JList[FileItem] = {
    return parseRequest(new ServletRequestContext(req));
  }

  /**
   * Processes an <code>multipart/form-data</code> stream.
   *
   * @param  req  The servlet request to be parsed.
   *
   * @return  A mapping from field names to lists of items.
   */
  def parseParameterMap(req: Request): JMap[String, JList[FileItem]] = {
    return parseParameterMap(new ServletRequestContext(req));
  }

  /**
   * Processes an <code>multipart/form-data</code> stream.
   *
   * @param  req  The servlet request to be parsed.
   *
   * @throws FileUploadException if there are problems reading/parsing the request or storing files.
   */
  def getItemIterator(req: Request): FileItemIterator = {
    // Streaming variant: items are read from the body stream in order as the iterator advances,
    // not stored up front.
    return super.getItemIterator(new ServletRequestContext(req));
  }
}

/**
 * Adapts Request to UploadContext, assuming UTF-8 and application/octet-stream when the request
 * leaves encoding or type unset.
 */
class ServletRequestContext(private[this] val request: Request) extends UploadContext {

  /**
   * {@inheritDoc}
   */
  def getCharacterEncoding(): String = request.characterEncoding.getOrElse("UTF-8")

  /**
   * {@inheritDoc}
   */
  def getContentType(): String = request.bodyType.getOrElse("application/octet-stream")

  /**
   * {@inheritDoc}
   */
  def getContentLength(): Int = request.bodyLength

  /**
   * Uses the Content-Length header if present and numeric, otherwise the request's body length.
   */
  def contentLength(): Long = {
    //==  check Content-Length first.
    try {
      // A Content-Length header overrides bodyLength; when it is absent, bodyLength is used.
      request.header("Content-length").map(_.toLong).getOrElse(getContentLength().toLong)
    } catch {
      // A non-numeric header such as "12a" is ignored and bodyLength is used instead.
      case ignored: NumberFormatException =>
        getContentLength()
    }
  }

  /**
   * {@inheritDoc}
   */
  def getInputStream(): InputStream = request.bodyStream

  /**
   * Summarises the content length and content type.
   */
  override def toString() = s"ContentLength=${contentLength()}, ContentType=${getContentType()}"
}
