/*
 * Parses a date-time string into a Joda DateTime with the given pattern, such as YMD.
 */
package com.renlaria.bigdata.utils

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object DateTimeUtil {
  val YMD = "yyyy-MM-dd"

  def create(time: String, pattern: String): DateTime = DateTimeFormat.forPattern(pattern).parseDateTime(time)
}
