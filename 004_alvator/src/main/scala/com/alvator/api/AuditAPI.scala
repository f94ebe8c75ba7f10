/*
 * Case classes that make up one audit entry, nesting a Component and a Success outcome.
 */
package com.alvator.api

/** Entries of the audit trail. */
object AuditAPI {
  case class Component(area: String, name: String)
  case class Success(user: String, action: String, detail: String)
  case class AuditMessage(domain: String, source: String, component: Component, outcome: Success)
}
