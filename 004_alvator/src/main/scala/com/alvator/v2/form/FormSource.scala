package com.alvator.v2.form

import com.alvator.arch.param.LookupInfo

/** Where a form's lookup parameters get their choices. */
trait FormSource {
  def lookup(lookup: LookupInfo): Array[String]
}
