/*
 * Turns a form lookup into choices by asking the remote data engine for the field's unique values
 * and formatting each record's first column as a string.
 */
package com.alvator.ui
	
import com.alvator.arch._
import com.alvator.arch.param._
import com.alvator.data2._
import com.alvator.v2.form._

class SimpleFormSource() extends FormSource with LoggingHelper2 { 
  //--- Public Interface ----------------------------------

  def lookup(lookup: LookupInfo): Array[String] = try {
    log.info("FormSource lookup: " + lookup)

    // request the unique values of the lookup field
    val params = lookup.params + ("elx.unique-values" -> lookup.field)

    val table = RemoteDataEngine.generateData(lookup.ds, params)
    val schema = table.getSchema
    
    // A table with no columns has nothing to format, so the lookup gets an empty array.
    if (schema.getColumnCount > 0) {
      val dataType = schema.getColumnType(0)
      table.getRecords.map(r =>
        schema.format(dataType, r.getData(0)) 
      )
    } else {
      Array()
    }

  } catch {
    // Only DataException is logged and turned into an empty result; other exceptions propagate.
    case e: DataException => 
      log.error("Can't read lookup data: " + e, e)
      Array()
  }
}
