/*
 * Holds one root Container for the whole program and forwards lookups and registrations to it,
 * with ClassTag overloads that turn a type parameter into its runtime class. Error reports go to a
 * registered IErrorHandler when the container yields one, else to log4j. The home, config and help
 * folders are volatile fields that are set independently of each other.
 */
package com.alvator.arch

import java.io.{File, FileInputStream, InputStream}

import scala.collection.JavaConverters._
import scala.reflect.ClassTag

import org.apache.log4j.Logger

import com.alvator.arch.ioc.Container

/**
 * The program's static registry: a facade over the root Container, plus the home, config and
 * help folders and the error reporting that every part calls.
 */
object Elixir {
  private val log = Logger.getLogger("com.alvator.arch.Elixir")
  private val container = new Container

  /**
   * Read from user.dir once, when the object is first used. setHomeDir later leaves configDir and
   * helpDir pointing at the old home.
   */
  @volatile private var homeDir = new File(System.getProperty("user.dir"))
  @volatile private var configDir = new File(homeDir, "config")
  @volatile private var helpDir = new File(homeDir, "help")

  def getContainer(): Container = container

  def get[T](key: Class[T]): T = container.get(key)
  /**
   * runtimeClass is the erased class, so get[List[String]] looks up classOf[List[_]].
   */
  def get[T](implicit tag: ClassTag[T]): T = get(tag.runtimeClass.asInstanceOf[Class[T]])

  def getAll[T](key: Class[T]): java.util.List[T] = container.getAll(key)
  def getAll[T](implicit tag: ClassTag[T]): Seq[T] = getAll(tag.runtimeClass.asInstanceOf[Class[T]]).asScala

  def register[K](key: Class[K], cls: Class[_ <: K]): Unit = container.register(key, cls)
  def register[K](cls: Class[K]): Unit = container.register(key = cls, cls = cls)
  def registerInstance[K](key: Class[K], inst: K): Unit = container.register(key, inst)

  /**
   * Looked up on every call, so a handler registered after startup takes effect at once. Option
   * turns a null from the container into None.
   */
  private def errorHandler: Option[IErrorHandler] =
    Option(container.get(classOf[IErrorHandler]))

  def error(msg: String): Unit = errorHandler match {
    case Some(h) => h.error(msg)
    case None => log.error(msg)
  }

  def error(msg: String, t: Throwable): Unit = errorHandler match {
    case Some(h) => h.error(msg, t)
    case None => log.error(msg, t)
  }

  def userError(msg: String): Unit = errorHandler match {
    case Some(h) => h.userError(msg)
    // Without a handler, user errors are logged at warn level, not error.
    case None => log.warn(msg)
  }

  def getHomeDir(): File = homeDir
  def getConfigDir(): File = configDir
  def getHelpDir(): File = helpDir

  def setHomeDir(dir: File): Unit = homeDir = dir
  def setConfigDir(dir: File): Unit = configDir = dir
  def setHelpDir(dir: File): Unit = helpDir = dir

  /** A file of the config folder, or null when it is not there. */
  def getConfigStream(name: String): InputStream = {
    val f = new File(configDir, name)
    // Returns null for a missing name or a directory. The caller must close the stream it gets.
    if (f.isFile) new FileInputStream(f) else null
  }
}
