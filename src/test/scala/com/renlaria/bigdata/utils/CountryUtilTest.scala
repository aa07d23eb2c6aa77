/*
 * Checks CountryUtil's lookups between two-letter codes, country names and language names. An
 * unknown code or language is expected to give null rather than throw.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class CountryUtilTest {
  @Test def countryAndCode(): Unit = {
    assertEquals("Vietnam", CountryUtil.getCountry("vn"))
    assertEquals("vn", CountryUtil.getCode("Vietnam"))
    assertNull(CountryUtil.getCountry("zz"))
    assertTrue(CountryUtil.DOMAIN_COUNTRY_CODE.contains("uk"))
  }

  @Test def fromLanguage(): Unit = {
    assertEquals("vn", CountryUtil.getCodeFromLanguage("vi"))
    assertNull(CountryUtil.getCodeFromLanguage("xx"))
  }

  @Test def fromDmozLanguage(): Unit = {
    assertEquals("de", CountryUtil.getCodeFromLanguageDmoz("Deutsch"))
    assertNull(CountryUtil.getCodeFromLanguageDmoz("Esperanto"))
  }
}
