/*
 * Checks that IPAddressValidation classifies addresses as "IPv4", "IPv6" or "Neither". isIP4Valid
 * must reject an octet above 255, letters, a trailing dot, three parts, the empty string and null.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class IPAddressValidationTest {
  @Test def ipValidation(): Unit = {
    assertEquals("IPv6", IPAddressValidation.ipValidation("2405:4800:58b4:c4c4:4823:8099:1cfc:8e6e"))
    assertEquals("IPv4", IPAddressValidation.ipValidation("27.3.228.3"))
    assertEquals("Neither", IPAddressValidation.ipValidation("27.256.228.3"))
  }

  @Test def isIP4Valid(): Unit = {
    assertTrue(IPAddressValidation.isIP4Valid("10.38.147.144"))
    for (ip <- Seq("27.256.228.3", "27.abc.228.3", "1.2.3.4.", "1.2.3", "", null))
      assertFalse(ip, IPAddressValidation.isIP4Valid(ip))
  }
}
