/*
 * Tests HttpUtil, WhoisUtil, Whois and VnParser against stubs.WhoisServer, started once for the
 * class. It serves the whois protocol on port 43, a whois web page over HTTP on 8043 and a JSON
 * API over HTTPS on 443. All three answer from the record files in stubs/whois, so each expected
 * value traces back to one of those files.
 */
package com.renlaria.bigdata.utils

import java.net.ServerSocket
import java.nio.file.{Files, Paths}

import com.renlaria.bigdata.whois.{VnParser, Whois}
import com.sun.net.httpserver.{HttpServer, HttpsServer}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

object WhoisServiceTest {
  var servers: (ServerSocket, HttpServer, HttpsServer) = _

  @BeforeClass def start(): Unit = servers = stubs.WhoisServer.start(43, 8043, 443)

  @AfterClass def stop(): Unit = {
    // stop(0) shuts the HTTP and HTTPS servers down without waiting for open exchanges.
    servers._1.close()
    servers._2.stop(0)
    servers._3.stop(0)
  }
}

class WhoisServiceTest {
  /**
   * Fetched through the local HTTP server used as a proxy. That server answers by path alone, so
   * this page must equal the direct fetch.
   */
  private val page = "http://www.domaininformation.de/whois/tin.it"
  /**
   * The very file the server embeds, so the page must contain it verbatim inside <pre>.
   */
  private val record = new String(Files.readAllBytes(Paths.get("stubs/whois/tin.it")), "UTF-8")

  @Test def httpUtilDirectAndThroughProxy(): Unit = {
    val direct = HttpUtil.getContent("http://localhost:8043/whois/tin.it")
    assertTrue(direct.contains(s"<pre>$record</pre>"))
    assertEquals(direct, HttpUtil.getContent(page, "localhost", 8043))

    val dir = Files.createTempDirectory(Paths.get("target"), "download")
    HttpUtil.download("http://localhost:8043/whois/tin.it", dir.resolve("direct").toString)
    HttpUtil.download(page, dir.resolve("proxy").toString, "localhost", 8043)
    assertArrayEquals(direct.getBytes("UTF-8"), Files.readAllBytes(dir.resolve("direct")))
    assertArrayEquals(direct.getBytes("UTF-8"), Files.readAllBytes(dir.resolve("proxy")))
  }

  @Test def whoisService(): Unit = {
    val net = WhoisUtil.whoisService("vnexpress.net", "localhost", 8043)
    assertTrue(net.isValid())
    assertEquals("sample registrar corporation", net.registrar)
    val it = WhoisUtil.whoisService("tin.it", "localhost", 8043)
    assertTrue(it.isValid())
    assertEquals("Sample Registrar s.r.l.", it.registrar)
    // With no record file the server returns a "No whois record" page, and the result must then be
    // invalid.
    assertFalse(WhoisUtil.whoisService("no-such-domain.com", "localhost", 8043).isValid())
  }

  @Test def whoisProtocol(): Unit = {
    val content = Whois.getContent("sample.ru", "localhost")
    assertEquals(new String(Files.readAllBytes(Paths.get("stubs/whois/sample.ru")), "UTF-8"), content)
    assertEquals("sample company ltd.", Whois(content, "sample.ru").registrar)
    // Without a record file the server replies "No match for" and the uppercased query.
    assertTrue(Whois.getContent("no-such-domain.com", "localhost").startsWith("No match for"))
    assertFalse(Whois.crawl("").isValid())
  }

  @Test def crawlAsksTheRegistryOfTheTld(): Unit = {
    val it = Whois.crawl("tin.it")
    assertTrue(it.isValid())
    assertEquals("Sample Registrar s.r.l.", it.registrar)
    val vn = Whois.crawl("sample.vn")
    assertTrue(vn.isValid())
    assertEquals("Sample Registrar Vietnam", vn.registrar)
  }

  @Test def vnWhoisApi(): Unit = {
    val parser = new VnParser()
    // The server's API looks up the form field domainName plus ".json" among the record files, so
    // this parses the JSON record for sample.vn.
    val whois = parser.newWhois(parser.getContentFromApi("sample.vn"), "sample.vn")
    assertEquals("Sample Registrar Vietnam", whois.registrar)
    assertEquals(("2012-03-12", "2022-03-12"), (whois.create, whois.expire))
  }
}
