/*
 * Pins down JsonObject's lenient getters. A number also reads as text, and a numeric string also
 * reads as a number. A missing or unusable value falls back to the given default, or to "" and 0
 * when none is given.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test
import play.api.libs.json.JsNull

class JsonObjectTest {
  private val json = new JsonObject("""{"s": "x", "n": 3, "ns": "2.5", "b": true}""")

  @Test def strings(): Unit = {
    assertEquals("x", json.getValueAsString("s"))
    assertEquals("3", json.getValueAsString("n"))
    assertEquals("d", json.getValueAsString("missing", "d"))
    assertEquals("", json.getValueAsString("missing"))
  }

  @Test def numbers(): Unit = {
    assertEquals(BigDecimal(3), json.getValueAsNumber("n"))
    assertEquals(BigDecimal(2.5), json.getValueAsNumber("ns"))
    // A boolean and a non-numeric string both read as 0, not as an error.
    assertEquals(BigDecimal(0), json.getValueAsNumber("b"))
    assertEquals(BigDecimal(0), json.getValueAsNumber("s"))
    assertEquals(BigDecimal(1.5), json.getValueAsNumber("s", 1.5))
    assertEquals(BigDecimal(1.5), json.getValueAsNumber("missing", 1.5))
    assertEquals(BigDecimal(0), json.getValueAsNumber("missing"))
    assertEquals(JsNull, json.getValue("missing"))
  }

  /**
   * An empty string is expected to be refused at construction with IllegalArgumentException.
   */
  @Test(expected = classOf[IllegalArgumentException]) def emptyStringRefused(): Unit = new JsonObject("")
}
