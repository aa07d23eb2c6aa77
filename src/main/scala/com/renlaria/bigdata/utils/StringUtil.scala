/*
 * Null-tolerant string helpers for emptiness checks, text between markers, number padding, numeric
 * tests and trimming. Helpers that do not find their markers return EMPTY rather than throwing.
 */
package com.renlaria.bigdata.utils

import scala.util.Try
object StringUtil {
  val EMPTY = ""

  def isNullOrEmpty(s: String) = {
    if (s == null) {
      true
    } else {
      s.isEmpty()
    }
  }
  def isNotNullAndEmpty(s: String) = !isNullOrEmpty(s)

  def subString(origin: String, beginString: String, nextString: String): String = {
    val index = origin.indexOf(beginString)
    // A marker at index 0 counts as not found, the same as a missing marker.
    val beginIndex = if (index > 0) index + beginString.length() else -1
    val endIndex = if (beginIndex < 0) -1 else beginIndex + origin.substring(beginIndex).indexOf(nextString)
    // Example: "x?id=42&y" with "id=" and "&" gives begin 5 and end 7, so "42". If nextString is
    // missing, end falls below begin and EMPTY is returned.
    if (endIndex > beginIndex && beginIndex > beginString.length && endIndex < origin.length()) {
      origin.substring(beginIndex, endIndex)
    } else {
      EMPTY
    }
  }
  
  def subString(origin: String, beginString: String): String = {
    val index = origin.indexOf(beginString)
    // Returns EMPTY when the marker is absent, sits at index 0 or ends the string.
    if (index <= 0) {
      EMPTY
    } else {
      val beginIndex = index + beginString.length()
      if(beginIndex < origin.length()) origin.substring(beginIndex) else EMPTY
    }
  }

  def addSpecialCharacterBeforeNumber(number: Long, numberOfCharacter: Int, character: String) = {
    // Character "0" with width 5 gives "%05d", so 42 becomes "00042".
    val s = "%" + character + numberOfCharacter + "d"
    s.format(number)
  }

  def addSpacesBeforeNumber(number: Long, spaces: Int) = {
    addSpecialCharacterBeforeNumber(number, spaces, " ")
  }

  def isNumeric(s: String) = Try(s.toDouble).isSuccess

  /**
   * Removes only one side, and the prefix is checked first: "xax" with "x" gives "ax".
   */
  def trim(origin: String, omitted: String): String = {
    if (isNullOrEmpty(origin)) {
      origin
    } else if (origin.startsWith(omitted)) {
      origin.substring(omitted.length())
    } else if (origin.endsWith(omitted)) {
      origin.substring(0, origin.length() - omitted.length())
    } else {
      origin
    }
  }

  def trim(origin: String): String = {
    if (origin == null) {
      null
    } else {
      origin.trim()
    }
  }

  def removeAllWhiteSpace(s: String) = s.replaceAll("\\s", "")

  /**
   * Only runs of two or more whitespace characters collapse to a space, so a lone tab is kept.
   */
  def replaceAllWhiteSpace(s: String) = s.replaceAll("\\s{2,}", " ").trim()

}
