/*
 * Pins down how DomainUtil.split handles input. It lowercases a URL, drops the scheme and path,
 * and splits the host into host, registrable domain and public suffix, with null for parts that do
 * not exist.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class DomainUtilTest {
  @Test def splitDropsSchemePathAndCase(): Unit = {
    assertEquals(DomainSplit("news.bbc.co.uk", "bbc.co.uk", "co.uk"), DomainUtil.split("https://News.BBC.co.uk/path"))
  }

  @Test def splitUsesWildcardSuffix(): Unit = {
    assertEquals(DomainSplit("carmudi.com.bd", "carmudi.com.bd", "com.bd"), DomainUtil.split("carmudi.com.bd"))
  }

  @Test def suffixOnlyAndSingleLabelHaveNoSecond(): Unit = {
    // A bare suffix has no registrable domain, and a single label such as "com" is expected to
    // have neither that nor a suffix.
    assertEquals(DomainSplit("co.uk", null, "co.uk"), DomainUtil.split("co.uk"))
    assertEquals(DomainSplit("com", null, null), DomainUtil.split("com"))
  }

  @Test def isValid(): Unit = {
    assertTrue(DomainUtil.isValid("http://www.alipay.com/"))
    assertFalse(DomainUtil.isValid("example.notasuffix"))
  }
}
