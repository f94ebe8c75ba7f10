package com.alvator.arch

import com.alvator.api.AuditAPI.AuditMessage

/** The audit trail, written to the log "log.Audit". */
object Audit {
  private val log = new NamedLogger("log.Audit")

  def record(m: AuditMessage): Unit =
    log.info(s"${m.domain} ${m.component.area}/${m.component.name} ${m.outcome.user}: " +
      s"${m.outcome.action} ${m.outcome.detail}")
}
