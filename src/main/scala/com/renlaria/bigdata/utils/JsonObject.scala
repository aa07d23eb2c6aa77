/*
 * Wraps a parsed JSON document and reads top-level fields as strings, numbers or raw values,
 * falling back to a default when the field is missing.
 */
package com.renlaria.bigdata.utils

import play.api.libs.json._

import scala.util.Try

class JsonObject(jsonString: String) {
  // Json.parse then throws on malformed text.
  require(jsonString != null && !jsonString.isEmpty(), "Json String must be not empty")
  private val _value = Json.parse(jsonString)
  
  def getValueAsString(fieldName: String, valueDefault: String): String = {
    // A field present with JSON null is not missing, so it yields "null", not the default.
    val res = (_value \ fieldName).getOrElse(JsString(valueDefault))
    
    res match {
      case e: JsString => return e.value
      // Non-string values come back as their JSON text, for example 5 becomes "5".
      case _ => return res.toString()
    }
  }
  
  def getValueAsString(fieldName: String): String = {
    val res = (_value \ fieldName).getOrElse(JsString(""))
    
    res match {
      case e: JsString => return e.value
      case _ => return res.toString()
    }
  }
  
  def getValueAsNumber(fieldName: String, valueDefault: Double): BigDecimal = {
    val res = (_value \ fieldName).getOrElse(JsNumber(valueDefault))
    
    res match {
      case e: JsNumber => return e.value
      // A numeric string such as "3.5" gives 3.5, and an unparseable one gives the default.
      case e: JsString => return Try(e.value.toDouble).getOrElse[Double](valueDefault)
      // Booleans, objects and null fail the Long parse and give 0, not the default.
      case _ => return NumberUtil.toLong(res.toString())
    }
  }
  
  def getValueAsNumber(fieldName: String): BigDecimal = {
    val res = (_value \ fieldName).getOrElse(JsNumber(0))
    
    res match {
      case e: JsNumber => return e.value
      case e: JsString => return Try(e.value.toDouble).getOrElse[Double](0)
      case _ => return NumberUtil.toLong(res.toString())
    }
  }
  
  def getValue(fieldName: String): JsValue = {
    return (_value \ fieldName).getOrElse(JsNull)
  }
}
