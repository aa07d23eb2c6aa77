/*
 * Parses strings to Int or Long with a fallback value instead of an exception, and left-pads
 * integers with zeros.
 */
package com.renlaria.bigdata.utils

object NumberUtil {
  def toInt(s: String): Int = {
    toIntOption(s).getOrElse(0)
  }
  
  def toInt(s: String, default: Int): Int = {
    toIntOption(s).getOrElse(default)
  }
  
  def toLong(s: String): Long = {
    toLongOption(s).getOrElse(0)
  }
  
  def toLong(s: String, default: Long): Long = {
    toLongOption(s).getOrElse(default)
  }
  
  private def toIntOption(s: String):Option[Int] = {
    try {
      // Decimal text fails here, so toInt("3.9") gives the default.
      Some(s.toInt)
    } catch {
      case _:NumberFormatException => None
    }
    
  }
  
  private def toLongOption(s: String):Option[Long] = {
    try {
      // Parsing goes through Double and truncates, so "3.9" becomes 3 and "1e3" becomes 1000.
      Some(s.toDouble.toLong)
    } catch {
      case _:NumberFormatException => None
    }
    
  }
  
  def format(number: Int, numDigitDisplay: Int): String = {
    // format(123, 4) gives "0123". Longer numbers are not cut.
    number.toString.reverse.padTo(numDigitDisplay, "0").reverse.mkString 
  }
  
  def main(args: Array[String]) {
    println(format(123, 4))
  }
  
}
