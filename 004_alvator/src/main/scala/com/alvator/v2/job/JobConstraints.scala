package com.alvator.v2.job

import java.util.concurrent.TimeUnit.MILLISECONDS

import akka.actor.ActorSystem

import com.alvator.arch.Elixir

/** Where a job is queued, how long its caller waits for its start and end, and how often it is retried. */
trait JobConstraints {
  def queueId: String
  def waitForStart: Long
  def waitForEnd: Long
  def retry: Int
}

case class BasicJobConstraints(queueId: String, waitForStart: Long, waitForEnd: Long, retry: Int)
  extends JobConstraints

object JobConstraints {
  /** From the settings' elixir.job.constraints (waits in milliseconds). */
  def defaults: JobConstraints = {
    val c = Elixir.get(classOf[ActorSystem]).settings.config.getConfig("elixir.job.constraints")
    BasicJobConstraints(c.getString("queue-id"), c.getDuration("wait-for-start", MILLISECONDS),
      c.getDuration("wait-for-end", MILLISECONDS), c.getInt("retry"))
  }
}
