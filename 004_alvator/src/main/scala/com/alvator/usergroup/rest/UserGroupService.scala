/*
 * An Akka actor serves user, group and function records over HTTP. Each route turns the request
 * into a message to a user-group client actor and maps that actor's reply to an HTTP response.
 * Every route returns a Future. Reads use ask (?) and render the reply as JSON, while most writes
 * use tell (!) and answer at once without waiting for the outcome. The client is looked up afresh
 * through ugd on each use, so routes that send several messages copy it into a local first.
 * Request bodies are read with json4s extraction under DefaultFormats, and replies are written
 * through toJson.
 */
package com.alvator.usergroup.rest

import akka.actor._

import scala.concurrent._
import org.json4s._
import org.json4s.native._

import com.alvator.api._
import com.alvator.api.UserGroupAPI._
import com.alvator.api.VivaceSettings._
import com.alvator.arch._
import com.alvator.ask.ReplyActorRef
import com.alvator.http.server._
import com.alvator.arch.LogMessage._
import com.alvator.arch.security.Authentication

//=====================================================================================================================
class UserGroupService() extends Actor with AsyncService with AsyncStepMethodHandler with ShutdownHandler with LoggingHelper2{
  /**
   * The actor's dispatcher runs the Future bodies and the map callbacks on ask replies.
   */
  implicit val exeCxt: ExecutionContextExecutor = context.dispatcher
  
	/**
	 * A def rather than a val, so each call resolves the client for whatever Authentication.domain
	 * holds at that moment.
	 */
	def ugd: ActorRef = UserGroupSettings.getUserGroupClient(Authentication.domain)
  
  val ActivityLog: NamedLogger = new NamedLogger("log.Activity")

  implicit val jsonFormats: DefaultFormats.type = DefaultFormats

  // Decomposes any value into a json4s AST using jsonFormats and prints it without whitespace,
  // e.g. Map("users" -> Array("a")) becomes {"users":["a"]}.
  def toJson(obj: Any): String = Printer.compact(JsonMethods.render(Extraction.decompose(obj)))

  log.info("Running")

  get("/") {
    Future {
      TextResponse("Elixir UserGroupService")
    }
  }

  get("/users-and-groups") {
    // Captured once so both asks reach the same client; the groups ask is sent only after the user
    // names reply arrives, inside the for-comprehension's flatMap.
    val localUGD = ugd
    val ugs = for {
      users <- localUGD ?[UserNames] GetUserNames
      groups <- localUGD ? GetGroupNames
    } yield (users.names, groups.names)
    // The two lists are sorted separately and returned as two arrays under the keys users and
    // groups.
    ugs.map { case (us, gs) =>
      HttpHelper.nocache(JSONResponse(toJson(Map("users" -> us.toArray.sorted, "groups" -> gs.toArray.sorted))))
    }
  }

  get("/access-choices") {
    val localUGD = ugd
    val ugs = for {
      users <- localUGD ?[UserNames] GetUserNames
      groups <- localUGD ? GetGroupNames
    } yield users.names ++ groups.names
    // The two name lists are joined before sorting, so users and groups appear interleaved
    // alphabetically in one flat array.
    ugs.map(names => HttpHelper.nocache(JSONResponse(toJson(names.toArray.sorted))))
  }

  //---------------------------------------------------------------------------------------------------------------------------------------
  get("/user") {
    // Non-admins get 403 without the client being asked.
    if (Authentication.isAdmin) {
      (ugd ? GetUsers).map(users => HttpHelper.nocache(JSONResponse(toJson(users.toList.sortBy(_.name)))))
    } else Future(ForbiddenResponse())
  }

  get("/user/:name") {
    // Admins may read any user's record; other users only their own.
    if (Authentication.isAdmin || Authentication.username == params(":name")) {
      (ugd ? GetUser(params(":name"))).map(user => HttpHelper.nocache(JSONResponse(toJson(user))))
    } else Future(ForbiddenResponse())
  }

  post("/user") {
    if (Authentication.isAdmin) {
      // The body is parsed once and read twice, as a User and for a separate password field;
      // extract[String] throws if that field is absent.
      val json = JsonParser.parse(request.bodyText)
      val user = Extraction.extract[User](json)
      val pass = (json \ "password").extract[String]
      log.info(s"POST /user $user")
      // Captured before the ask so the callback builds the Location path from this value instead
      // of reading request again.
      val servlet = request.servlet
      (ugd ? AddUser(Authentication.credentials, user, pass)).map {
        // A None reply means success, giving 201 with the path servlet/user/<name>; ErrorCode
        // keeps its own code, and any other reply becomes 400.
        case None => CreatedResponse((servlet / "user" / user.name).toString)
        case ErrorCode(code, msg) => ErrorResponse(code, Some(msg))
        case reply => ErrorResponse(400, Some(reply.msg))
      }
    } else Future(ForbiddenResponse())
  }

  put("/user/:name") {
    val name = params(":name")
    val user = Extraction.extract[OptUser](JsonParser.parse(request.bodyText))

    // The name in the path must match the body's name, else 400 is thrown before anything is sent.
    if (user.name != name) throw new ExceptionResponse(400, Some(s"Mismatched user names: ${user.name} $name"))

    log.info(s"PUT /user/$name $user")
    // Sent with tell, so 200 is returned whatever the client does with the update.
    ugd ! PutUser(Authentication.credentials, user)
    Future(OkResponse())
  }
  
  put("/user-password") {
    // Replies map as in POST /user: None means 200, ErrorCode keeps its code, and anything else
    // becomes 400.
    val info = Extraction.extract[ChangePasswordInfo](JsonParser.parse(request.bodyText))
    (ugd ? ChangeUserPassword(Authentication.credentials, info.name, info.oldpass, info.newpass)).map {
      case None => OkResponse()
      case ErrorCode(code, msg) => ErrorResponse(code, msg)
      case reply => ErrorResponse(400, reply.msg)
    }
  }
  
  put("/user-email") {
    val info = Extraction.extract[ChangeEMailInfo](JsonParser.parse(request.bodyText))
    (ugd ? ChangeUserEMail(Authentication.credentials, info.name, info.pass, info.newemail)).map {
      case None => OkResponse()
      case ErrorCode(code, msg) => ErrorResponse(code, msg)
      case reply => ErrorResponse(400, reply.msg)
    }
  }

  delete("/user/:name") {
    val name = params(":name")
    ugd ! DeleteUser(Authentication.credentials, name)
    Future(OkResponse())
  }

  //---------------------------------------------------------------------------------------------------------------------------------------

  get("/group") {
    (ugd ? GetGroups).map(groups => HttpHelper.nocache(JSONResponse(toJson(groups.toList.sortBy(_.name)))))
  }

  get("/group/:name") {
    val name = params(":name")
    (ugd ? GetGroup(name)).map(group => HttpHelper.nocache(JSONResponse(toJson(group))))
  }

  post("/group") {
    if (Authentication.isAdmin) {
      val servlet = request.servlet
      val group = Extraction.extract[Group](JsonParser.parse(request.bodyText))
      ugd ! PutGroup(Authentication.credentials, group)
      // The 201 and its path are returned before the client has handled the group.
      Future(CreatedResponse((servlet / "group" / group.name).toString))
    } else Future(ForbiddenResponse())
  }

  put("/group/:name") {
    val name = params(":name")
    val group = Extraction.extract[Group](JsonParser.parse(request.bodyText))

    if (group.name != name) throw new ExceptionResponse(400, Some("Mismatched group names"))

    ugd ! PutGroup(Authentication.credentials, group)
    Future(OkResponse())
  }

  delete("/group/:name") {
    val name = params(":name")
    ugd ! DeleteGroup(Authentication.credentials, name)
    Future(OkResponse())
  }

  //---------------------------------------------------------------------------------------------------------------------------------------

  get("/function") {
    if (Authentication.isAdmin) {
      (ugd ? GetConstrainedFunctions).map(cfs => HttpHelper.nocache(JSONResponse(toJson(cfs))))
    } else Future(ForbiddenResponse())
  }

  get("/function/:name") {
    val name = params(":name")
    (ugd ? IsFunctionAllowed(Authentication.credentials, name)).map {
      // Any reply other than FunctionAccessAllowed yields 404, not 403.
      case _: FunctionAccessAllowed => OkResponse()
      case _ => NotFoundResponse()
    }
  }

  put("/function/:name") {
    val name = params(":name")
    val fn = Extraction.extract[Function](JsonParser.parse(request.bodyText))

    if (fn.name != name) throw new ExceptionResponse(400, Some("Mismatched function names"))

    ugd ! PutFunction(Authentication.credentials, fn)
    Future(OkResponse())
  }

  post("/function/:name") {
    val name = params(":name")
    // Credentials and client are captured up front because the PutFunction is sent from inside the
    // reply callback.
    val creds = Authentication.credentials
    // The body is a JSON array of user names that replaces the function's whole user set.
    val users = Extraction.extract[Set[String]](JsonParser.parse(request.bodyText))
    val u = ugd

    (u ? GetFunction(name)).map { fn =>
      // Read-modify-write: the current function is fetched, copied with only users replaced, and
      // sent back; its other fields are unchanged.
      u ! PutFunction(creds, fn.copy(users = users))
      OkResponse()
    }
  }
  
  //---------------------------------------------------------------------------------------------------------------------------------------

  post("/bulk/enable") {
    val names = Extraction.extract[Set[String]](JsonParser.parse(request.bodyText))
    // The flag true enables the named entries; /bulk/disable sends the same body with false.
    ugd ! BulkEnable(Authentication.credentials, true, names)
    Future(OkResponse())
  }

  post("/bulk/disable") {
    val names = Extraction.extract[Set[String]](JsonParser.parse(request.bodyText))
    ugd ! BulkEnable(Authentication.credentials, false, names)
    Future(OkResponse())
  }
}
