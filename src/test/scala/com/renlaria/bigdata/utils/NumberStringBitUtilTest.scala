/*
 * Fixes the edge cases of the numeric, string and bit helpers: fractions, overflow, bad input,
 * padding, trimming and bit positions.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class NumberStringBitUtilTest {
  @Test def numberUtil(): Unit = {
    assertEquals(12, NumberUtil.toInt("12"))
    // "3.9" is not an Int, so the default -1 comes back. toLong instead truncates "3.9" to 3 and
    // clamps "1e30" to Long.MaxValue.
    assertEquals(-1, NumberUtil.toInt("3.9", -1))
    assertEquals(3L, NumberUtil.toLong("3.9"))
    assertEquals(Long.MaxValue, NumberUtil.toLong("1e30"))
    assertEquals(7L, NumberUtil.toLong("x", 7))
    assertEquals("0123", NumberUtil.format(123, 4))
    // The width is a minimum, never a cut: 12345 is wider than 4 and comes back whole.
    assertEquals("12345", NumberUtil.format(12345, 4))
  }

  @Test def stringUtil(): Unit = {
    assertEquals("x", StringUtil.subString("a[x]", "[", "]"))
    // The result is "" when the start marker sits at index 0 or the end marker is absent.
    assertEquals("", StringUtil.subString("[x]", "[", "]"))
    assertEquals("", StringUtil.subString("a[x", "[", "]"))
    assertEquals("cd", StringUtil.subString("ab:cd", ":"))
    assertEquals("", StringUtil.subString(":cd", ":"))
    assertEquals("00042", StringUtil.addSpecialCharacterBeforeNumber(42, 5, "0"))
    assertEquals("  42", StringUtil.addSpacesBeforeNumber(42, 4))
    assertTrue(StringUtil.isNumeric("2.5") && !StringUtil.isNumeric("2,5"))
    assertEquals("abc", StringUtil.trim("xxabc", "xx"))
    assertEquals("abc", StringUtil.trim("abcxx", "xx"))
    assertEquals("abc", StringUtil.trim("abc", "xx"))
    // trim strips the given affix from either end. "a" is shorter than "xx" and comes back
    // unchanged.
    assertEquals("a", StringUtil.trim("a", "xx"))
    assertNull(StringUtil.trim(null))
    assertTrue(StringUtil.isNullOrEmpty(null) && StringUtil.isNullOrEmpty("") && StringUtil.isNotNullAndEmpty(" "))
    assertEquals("ab", StringUtil.removeAllWhiteSpace(" a\tb "))
    assertEquals("a\tb c", StringUtil.replaceAllWhiteSpace("a\tb  \n c "))
  }

  @Test def bitUtil(): Unit = {
    assertEquals(5, BitUtil.binary2decimal("101"))
    assertEquals("00000101", BitUtil.decimal2binary(5, 8))
    // 300 needs nine bits, so all nine are kept despite the width of 4.
    assertEquals("100101100", BitUtil.decimal2binary(300, 4))
    assertEquals(8, BitUtil.decimalWithTurnOn(3))
    // decimalWithTurnOn(n) sets bit n: 3 gives 8, and 31 sets the Int sign bit, giving
    // Int.MinValue.
    assertEquals(Int.MinValue, BitUtil.decimalWithTurnOn(31))
  }
}
