/*
 * Checks each registry parser by running its built-in SAMPLE record through Whois. It compares the
 * registrar, the three dates in yyyy-MM-dd form and the name servers. It also checks that a Whois
 * survives a round trip through its string form, and how InternicParser turns status strings into
 * names and ids.
 */
package com.renlaria.bigdata.whois

import org.junit.Assert._
import org.junit.Test

class WhoisTest {
  /**
   * Also requires isValid, so each sample must parse to a complete record. Name servers are
   * compared as lists, so their order matters.
   */
  private def check(w: Whois, registrar: String, create: String, update: String, expire: String, nameServers: String*): Unit = {
    assertEquals(registrar, w.registrar)
    assertEquals(List(create, update, expire), List(w.create, w.update, w.expire))
    assertEquals(nameServers.toList, w.nameServer.toList)
    assertTrue(w.isValid())
  }

  @Test def vn(): Unit = check(Whois(new VnParser().SAMPLE, "tvplay.vn"), "Công ty Cổ phần Mắt Bão",
    "2015-04-20", "2015-04-20", "2021-04-20", "ns1.matbao.vn", "ns2.matbao.vn")

  @Test def it(): Unit = {
    val parser = new ItParser()
    val w = Whois(parser.SAMPLE, "tin.it")
    check(w, "Telecom Italia s.p.a.", "1996-10-03", "2017-08-07", "2018-07-22", "dns.tin.it", "dnsca.tin.it")
    assertEquals("whois.nic.it", w.whoisServer)
    check(Whois(parser.SAMPLE2, "1and1.it"), "InterNetX GmbH", "2000-07-24", "2017-05-14", "2018-04-28",
      "ns-1and1.ui-dns.com", "ns-1and1.ui-dns.de", "ns-1and1.ui-dns.org", "ns-1and1.ui-dns.biz")
  }

  @Test def cz(): Unit = {
    val w = Whois(new CzParser().SAMPLE, "sample-domain.cz")
    check(w, "REG-GRANSY", "2001-02-02", "2012-07-17", "2018-02-03",
      "ns.gransy.com", "ns2.gransy.com", "ns3.gransy.com", "ns4.gransy.com", "ns5.gransy.com")
    assertEquals("whois.nic.cz", w.whoisServer)
  }

  @Test def nu(): Unit = check(Whois(new NuParser().SAMPLE, "activum.nu"), "loopia ab",
    "2003-01-14", "2016-11-29", "2018-01-14", "ns.dnsdrift.net", "ns2.dnsdrift.net")

  /**
   * These name servers keep their trailing dots.
   */
  @Test def ru(): Unit = check(Whois(new RuParser().SAMPLE, "nm.ru"), "media mir ltd.",
    "2000-02-03", "2018-02-28", "2018-04-01", "ns2.itmm.ru.", "ns3.itmm.ru.")

  @Test def internic(): Unit = {
    val w = Whois(new InternicParser().SAMPLE, "sample-domain.com")
    check(w, "godaddy.com, llc", "2011-11-16", "2014-07-15", "2017-11-16", "ns1.sample-dns.example", "ns2.sample-dns.example")
    assertEquals("prohibited", w.status)
  }

  @Test def org(): Unit = {
    val parser = new OrgParser()
    // With a null domain, the domain name is expected to come from the record itself.
    val w = parser.newWhois(parser.SAMPLE, null)
    assertEquals("wikipedia.org", w.domainName)
    check(w, "markmonitor inc.", "2001-01-13", "2015-12-12", "2023-01-13", "ns0.wikimedia.org", "ns1.wikimedia.org", "ns2.wikimedia.org")
  }

  @Test def lineReadsBackToString(): Unit = {
    val w = Whois(new CzParser().SAMPLE, "sample-domain.cz")
    // Whois(String) parses the line that toString makes. Equal strings and name server lists show
    // that nothing is lost, and empty fields must survive too.
    val back = Whois(w.toString)
    assertEquals(w.toString, back.toString)
    assertEquals(w.nameServer.toList, back.nameServer.toList)
    val noExpire = new Whois("a.cz", "REG", "", "", Array("ns.a.cz"), "", "2001-02-02", "", "")
    assertEquals(noExpire.toString, Whois(noExpire.toString).toString)
  }

  /**
   * A record built with no arguments is invalid.
   */
  @Test def emptyRecordIsInvalid(): Unit = assertFalse(new Whois().isValid())

  @Test def statusIdAndNomalize(): Unit = {
    val parser = new InternicParser()
    assertEquals(1, parser.getId(" OK "))
    assertEquals(0, parser.getId("clientHold"))
    assertEquals("hold", parser.nomalize("clientHold"))
    // The raw "clientHold" gets id 0, while its normalized form "hold" gets 3, so getId expects
    // normalized names.
    assertEquals(3, parser.getId(parser.nomalize("clientHold")))
    assertEquals("ok", parser.nomalize("clientTransferProhibited, ok"))
    assertEquals("redemption", parser.nomalize("redemptionPeriod"))
    // "ok" is picked out of the comma list, and an unrecognized value such as "Pending" comes back
    // unchanged.
    assertEquals("Pending", parser.nomalize("Pending"))
  }
}
