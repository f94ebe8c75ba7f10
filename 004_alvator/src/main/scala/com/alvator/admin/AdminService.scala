/*
 * Routes admin HTTP requests to their handler functions and lets only admin callers through. The
 * class body registers each path pattern with an action using the get, post, put and delete
 * methods from StepMethodHandler. Route actions read the current request through request and
 * params. receive takes AuthenticatedRequest messages, checks that the credentials are admin, runs
 * dispatch with those credentials bound, and replies to the sender. Non-admin requests are logged
 * and answered with 403. Shutdown messages go to handleShutdown.
 */
package com.alvator.admin

import com.alvator.admin.WebHandler._
import com.alvator.admin.UniverseHandler._
import com.alvator.admin.TargetHandler._
import com.alvator.admin.SessionHandler._
import com.alvator.admin.EngineHandler._
import com.alvator.admin.BackupHandler._
import com.alvator.api.ServiceAPI.AuthenticatedRequest
import com.alvator.api.AmbienceSettings.Shutdown
import com.alvator.api.ShutdownHandler
import com.alvator.arch.security.Authentication
import com.alvator.arch.{LoggingHelper, Path}
import com.alvator.http.server.{ErrorResponse, Request, Response, StepMethodHandler}
import akka.actor.Actor

/**
 * Service to handle web requests from the admin app
 */
class AdminService extends Actor with StepMethodHandler with ShutdownHandler with LoggingHelper {
    get("/web/cross-origin-pattern",            getCrossOriginPattern)
    post("/web/cross-origin-pattern",           setCrossOriginPattern(request.bodyText.trim))

    get("/web/api-keys",                        getAPIKeys)
    post("/web/api-keys/:user",                 addAPIKey(params(":user")))
    delete("/web/api-keys/:key",                deleteAPIKey(params(":key")))

    post("/web/clear-cache",                    clearCache)

    get("/web/lock-web-ide",                    getLockWebIde)
    // Only the exact string "true" turns the lock on. Any other segment, such as "TRUE" or "yes",
    // sets it to false.
    put("/web/lock-web-ide/:bool",              setLockWebIde(params(":bool") == "true"))

    get("/web/landing-page",                    getLandingPage)
    put("/web/landing-page",                    putLandingPage(request.bodyText.trim))

    get("/monitor",                             MonitorHandler.get)
    post("/monitor",                            MonitorHandler.post(request))

    get("/engine",                              EngineHandler.get)
    post("/engine",                             EngineHandler.post(request))
    get("/host",                                getHosts)
    get("/process",                             getProcessNames)
    delete("/engine/:host/:engine",             EngineHandler.delete(params(":host"), params(":engine")))

    get("/target",                              TargetHandler.get)
    get("/target-available/:mode",              getAvailable(params(":mode")))
    get("/target-support",                      getSupportAvailable)
    get("/target-log-view",                     getLogView)
    // The "*" wildcard is read back under the ":splat" key, so a request for /target-handover/a/b
    // passes "a/b" wrapped in Path.
    get("/target-handover/*",                   getHandover(Path(params(":splat"))))
    get("/target/:id",                          TargetHandler.get(params(":id")))
    post("/target/:id",                         TargetHandler.post(params(":id"), request.bodyXML))
    put("/target/:id",                          TargetHandler.put(params(":id"), request.bodyXML))
    delete("/target/:id",                       TargetHandler.delete(params(":id")))

    // params.get yields an Option, so time-secs may be omitted here. The other routes index params
    // directly, which requires the key to be present.
    post("/clean-session",                      cleanSession(params.get("time-secs")))

    get("/universe",                            UniverseHandler.get)
    get("/universe-files",                      getFiles)
    get("/universe-map",                        getMap)
    post("/universe-map/:name",                 postMap(params(":name"), request.bodyXML))
    put("/universe-map/:name",                  putMap(params(":name"), request.bodyXML))
    delete("/universe-map/:name",               deleteMap(params(":name")))

    get("/configuration",                       ConfigurationHandler.get)
    // The whole remainder of the path after /configuration/ is passed as the key, together with
    // the trimmed body text.
    post("/configuration/*",                    ConfigurationHandler.post(params(":splat"), request.bodyText.trim))

    post("/publish/dashboard/:universe/:template",  publishDashboard(params(":universe"), params(":template")))
    post("/publish/report/:universe/:template",     publishReport(params(":universe"), params(":template")))

    // These backup routes read Authentication.credentials. A value is available because receive
    // runs dispatch inside Authentication.withCredentials.
    get("/backup",                              getBackupList(Authentication.credentials))
    post("/backup",                             postBackup(Authentication.credentials, request))
    delete("/backup/:id",                       deleteBackup(Authentication.credentials, params(":id")))

    /**
     * Main entry point to the actor
     */
    override def receive: Receive = {
        case AuthenticatedRequest(creds, req) =>
            // The credentials are bound only while dispatch runs, and the response goes back to
            // the actor that sent the message.
            if (creds.isAdmin) Authentication.withCredentials(creds) { sender ! dispatch(req)}
            else {
                warn(s"Non-admin access to: ${req.path}")
                sender ! ErrorResponse(403)
            }

        // Shutdown is matched as a plain message with no credential check.
        case Shutdown => handleShutdown
    }

    /**
     * This calls dispatch directly, so it skips the admin check and does not bind credentials the
     * way receive does.
     */
    def service(request: Request): Response = dispatch(request)

}
