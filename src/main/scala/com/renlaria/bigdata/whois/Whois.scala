/*
 * Holds one domain's whois record and the code that fetches and parses it. crawl takes the text
 * after the domain's last dot, fetches raw whois text from that registry (a whois server, or an
 * API for .vn) and passes it to parse. parse uses the same suffix to choose the parser that builds
 * the Whois. toString and apply(line) turn a record into one tab-separated line and back, in the
 * same field order. main parses a sample .cz response.
 */
package com.renlaria.bigdata.whois

import java.io.IOException
import java.net.SocketException

import com.renlaria.bigdata.utils.{Parameters, StringUtil}
import org.apache.commons.net.whois.WhoisClient

import scala.util.Try

case class Whois(
  val domainName: String,
  val registrar: String,
  val whoisServer: String,
  val referral: String,
  val nameServer: Array[String],
  val status: String,
  val create: String,
  val update: String,
  val expire: String) {
  
  /**
   * Empty record, returned for a null or empty domain; isValid is false for it because every field
   * is empty.
   */
  def this() = this("", "", "", "", Array.empty[String], "", "", "", "")
  // Domain Name	Registrar	Whois Server	Referral URL	Name Server	Status	Create	Update	Expire
  override def toString(): String = {
    // Field order here must match the order apply(line) reads fields back; name servers are joined
    // with commas into a single column.
    val parts = List (
        domainName, registrar, whoisServer, referral, nameServer.mkString(","),
        status, create, update, expire
    )
    parts.mkString(Parameters.TAB)
  }
  /**
   * Example: a record with domain and registrar, create set but expire empty, and no whoisServer
   * is invalid, since neither group of four fields is complete.
   */
  def isValid(): Boolean = {
    // Result is created when can (at least) parse
	// domainName|registrar|create|expire
    // OR domainName|registrar|whoisServer|referral
    val flag1 = 
      StringUtil.isNotNullAndEmpty(domainName) && StringUtil.isNotNullAndEmpty(registrar) && 
      StringUtil.isNotNullAndEmpty(create) && StringUtil.isNotNullAndEmpty(expire)
    
    val flag2 =
      StringUtil.isNotNullAndEmpty(domainName) && StringUtil.isNotNullAndEmpty(registrar) && 
      StringUtil.isNotNullAndEmpty(whoisServer) && StringUtil.isNotNullAndEmpty(referral) 
    
    (flag1 || flag2)
  }
}

object Whois {

  /**
   * Each suffix keeps its leading dot because the tld is cut with substring from the last dot;
   * matching is case-sensitive, so "X.CZ" falls to the default parser.
   */
  private val VN_TLD = ".vn"
  private val IT_TLD = ".it"
  private val CZ_TLD = ".cz"
  private val NU_TLD = ".nu"
  private val RU_TLD = ".ru"
  
  /**
   * Needs at least nine tab-separated fields: fewer throw ArrayIndexOutOfBoundsException, and
   * extra fields are ignored. An empty name-server column yields Array(""), not an empty array.
   */
  def apply(line: String): Whois = {
    // The limit -1 keeps trailing empty fields, so a record whose last fields are empty reads back.
    val array = line.split(Parameters.TAB, -1)

    var index = -1
    // Returns 0 on the first call, then 1, 2 and so on; constructor arguments are evaluated left
    // to right, so fields 0 to 8 are read in order.
    def increase = {
      index = index + 1
      index
    }

    new Whois(
      array(increase), array(increase), array(increase), array(increase), array(increase).split(","),
      array(increase), array(increase), array(increase), array(increase)
    )
  }

  /**
   * Parses already-fetched whois text without any network access.
   */
  def apply(content: String, domain: String): Whois = parse(content, domain)

  def crawl(domain: String): Whois = {
    
    if(StringUtil.isNullOrEmpty(domain)) new Whois()
    else {
      val lastIndex = domain.lastIndexOf(".")
      // For "sampleco.cz", lastIndex is 8 and tld is ".cz". With no dot (lastIndex -1), or with
      // the dot only at position 0, the whole domain is used, so "localhost" goes to
      // InternicParser.
      val tld = if(lastIndex > 0 && lastIndex < domain.length) domain.substring(lastIndex) else domain
      
      // Queries the whois host that the chosen parser names in WHOIS_SERVER.
      def fetchContent(parser: AbstractParser) = {
        getContent(domain, parser.WHOIS_SERVER)
      }
      
      // This mapping must match the one in parse, so content fetched from a registry's server is
      // read by that same registry's parser. VnParser reads the JSON of the VN whois API.
      val content = tld match {
        case VN_TLD => new VnParser().getContentFromApi(domain)
        case IT_TLD => fetchContent(new ItParser())
        case CZ_TLD => fetchContent(new CzParser())
        case NU_TLD => fetchContent(new NuParser())
        case RU_TLD => fetchContent(new RuParser())
        case _ => fetchContent(new InternicParser()) // all remains
      }
      
      parse(content, domain)
    }
  }
  
  /**
   * Works out the suffix exactly as crawl does, so text fetched for a domain is read by the parser
   * of the same registry.
   */
  private def parse(content: String, domain: String): Whois = {

    if(StringUtil.isNullOrEmpty(domain)) new Whois()
    else {

      val lastIndex = domain.lastIndexOf(".")
      val tld = if (lastIndex > 0 && lastIndex < domain.length) domain.substring(lastIndex) else domain

      def parseWith(parser: AbstractParser) = {
        parser.newWhois(content, domain)
      }

      tld match {
        case VN_TLD => parseWith(new VnParser())
        case IT_TLD => parseWith(new ItParser())
        case CZ_TLD => parseWith(new CzParser())
        case NU_TLD => parseWith(new NuParser())
        case RU_TLD => parseWith(new RuParser())
        case _ => parseWith(new InternicParser()) // all remains
      }
    }
  }

  /**
   * Opens a new connection for each call and sends the domain as the query. Any exception is
   * printed and not rethrown, so the caller gets an empty string when connect or query fails.
   */
  def getContent(domain: String, host: String): String = {
    val whoisResult = new StringBuilder("")
    val client = new WhoisClient()
    try {
      client.connect(host)
      val whoisData = client.query(domain)
      whoisResult.append(whoisData)
    } catch {
      case e: SocketException => {
        println(e)
      }
      case e: IOException => {
        println(e)
      }
      case _:Throwable => {
        println("Error")
      }
    } finally {
      // Wrapped in Try so a failing disconnect, for example after a failed connect, cannot throw
      // out of finally and hide the result.
      Try(client.disconnect())
    }
    return whoisResult.toString()
  }

  /**
   * Parses a captured registry response with no network access and prints the record as a
   * tab-separated line.
   */
  def main(args: Array[String]) {
    val content = 
    """
%  (c) 2006-2017 CZ.NIC, z.s.p.o.
% 
% Intended use of supplied data and information
% 
% Data contained in the domain name register, as well as information
% supplied through public information services of CZ.NIC association,
% are appointed only for purposes connected with Internet network
% administration and operation, or for the purpose of legal or other
% similar proceedings, in process as regards a matter connected
% particularly with holding and using a concrete domain name.
% 
% Full text available at:
% http://www.nic.cz/page/306/intended-use-of-supplied-data-and-information/
% 
% See also a search service at http://www.nic.cz/whois/
% 
% 
% Whoisd Server Version: 3.10.2
% Timestamp: Mon Aug 14 11:42:02 2017

domain:       sampleco.example
registrant:   SB:SAMPLECO-S
admin-c:      SB:SAMPLECO-S
nsset:        NSS:REGISTRARCO:3
keyset:       KEYSET
registrar:    REG-REGISTRARCO
registered:   02.02.2001 16:43:00
changed:      17.07.2012 11:28:02
expire:       03.02.2018

contact:      SB:SAMPLECO-S
org:          Sample Co s.r.o.
name:         Sample Co s.r.o.
address:      Example Street 1
address:      Example City
address:      00000
address:      CZ
registrar:    REG-REGISTRARCO
created:      05.10.2005 11:55:00
changed:      30.07.2014 09:47:05

nsset:        NSS:REGISTRARCO:3
nserver:      ns.registrar.example 
nserver:      ns2.registrar.example 
nserver:      ns3.registrar.example 
nserver:      ns4.registrar.example 
nserver:      ns5.registrar.example 
tech-c:       REGISTRARCO
registrar:    REG-REGISTRARCO
created:      01.10.2007 02:00:00
changed:      16.08.2010 00:39:13

contact:      REGISTRARCO
org:          Registrar Co s.r.o.
name:         John Doe
address:      Sample Street 2
address:      Example City
address:      000 00
address:      CZ
phone:        +000.000000000
fax-no:       +000.000000000
e-mail:       info@registrar.example
registrar:    REG-MOJEID
created:      23.08.2004 17:35:00
changed:      20.04.2011 14:22:45

keyset:       KEYSET
dnskey:       257 3 7 BQEAAAABw0H2Xb7JjIuMMVRD3oqWpoXsriUK4sCT2B0TAc9b6v7K+gEIfhtrQ+LImQ/yY4VLZ1z88RDe48LvV2kA3fjB+4tFJTsgmgxCAg29skRNorVLnb6ztSqZO3FuTYgH3yywEw3W4rTkPfthNhiaMEVXVrFDDU4dGhiJmvIa9mkaPOkIKeRV4gJqs2YSEIhCKeMxkNNGLn1CIXAiFjVbVDcYFv0n1bBY2iDUllDIRZapMfoSwJMnHI6VXz3CGjxIfcFcr+BUfVFhobqyV848n4HJcHKMgErtC8xFmRD++Pq/isLbNs48zDSZQY5jJvD30anwzZnzhWJJ2ZlirUm6pIazB3a6A7V3c381TsRAyY8suy5pkEriSVs4wSfHkiiwd3Z1sHCTHgefwyRrArFycXR4bvz9sSFOCjbZfJ4S2RFchQa2D+IJsea+kXa+LGOi2enMd6Jaq5+WB6dUkgWz+9a0/xqCC2ShywyWeazuoLaaejL8NUDfsGj4TEHfkXX+/BodFl6SicWsQEZuNU44/+pyyFqgDKsHu9t8mDtz/IGRZ/Duj9GKTQ4j953Czkic0thvFwqqd6Xm+C48K1qIB1vWqV4AinXDVf/qjbkPxGP01P+riUs5E0zTEoJOtyTtm/xoV5lTwe2PvhysrtGmcTdyqZXDZ6DQnUgkO7BUjlprbnk=
tech-c:       REGISTRARCO
registrar:    REG-REGISTRARCO
created:      20.10.2010 18:09:11
changed:      25.10.2010 00:49:05
    """
    // The ".cz" suffix sends this sample to CzParser.
    val domain = "sampleco.cz"
    println(Whois(content, domain))
  }
}
