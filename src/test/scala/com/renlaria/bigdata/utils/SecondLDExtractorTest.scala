/*
 * Checks SecondLDExtractor's suffix matching for wildcard rules. Every plain single-label entry of
 * TOP_LEVEL must come back as the suffix of "example." plus that entry.
 */
package com.renlaria.bigdata.utils

import org.junit.Assert._
import org.junit.Test

class SecondLDExtractorTest {
  @Test def wildcardSuffixes(): Unit = {
    assertEquals(DomainSplit("carmudi.com.bd", "carmudi.com.bd", "com.bd"), SecondLDExtractor.extract("carmudi.com.bd"))
    assertEquals("city.kawasaki.jp", SecondLDExtractor.extract("foo.city.kawasaki.jp").tld)
  }

  @Test def everySingleLabelSuffixIsFound(): Unit = {
    // Keeps entries with no dot, wildcard or "!", that is single labels only.
    val entries = SecondLDExtractor.TOP_LEVEL.filter(x => !x.exists(c => c == '.' || c == '*' || c == '!'))
    assertTrue(entries.contains("sh"))
    for (entry <- entries) assertEquals(entry, SecondLDExtractor.extract("example." + entry).tld)
  }
}
