package com.alvator

import scala.concurrent.Future

import akka.actor.ActorRef
import akka.util.Timeout

/** Messages that name their reply type, and an ask that returns a future of it. */
package object ask {

  trait Replyable[R]

  implicit class ReplyActorRef(ref: ActorRef) {
    def ?[R](m: Replyable[R])(implicit timeout: Timeout = api.VivaceSettings.DefaultTimeout): Future[R] =
      akka.pattern.ask(ref, m)(timeout).asInstanceOf[Future[R]]

    def ?[R](m: Replyable[R], timeout: Timeout)(implicit d: DummyImplicit): Future[R] =
      akka.pattern.ask(ref, m)(timeout).asInstanceOf[Future[R]]
  }
}
