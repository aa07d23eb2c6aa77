/*
 * Checks that LangDetectUtil gives "vi" for a Vietnamese sentence and "en" for an English one.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class LangDetectUtilTest {
  @Test def detects(): Unit = {
    assertEquals("vi", LangDetectUtil.getLanguageCode("Công ty lọc hóa dầu Bình Sơn"))
    assertEquals("en", LangDetectUtil.getLanguageCode("View more than 20 million economic indicators for 196 countries."))
  }
}
