// Stand-in for the job engine's job model (the engine is not part of this build): a job's own
// parameters, each a key, a value and an enabled flag.
package com.alvator.chore.model

class Parameter(key: String, value: String, enabled: Boolean) {
  def getKey(): String = key
  def getValue(): String = value
  def isEnabled(): Boolean = enabled
}

class Job(parameters: java.util.List[Parameter]) {
  def getParameterList(): java.util.List[Parameter] = parameters
}
