/*
 * Turns a CZ.NIC-style whois reply into a Whois record by looking up "key: value" lines by their
 * prefix. newWhois drops "%" comment lines, trims the rest and takes the first line for each key.
 * It passes each raw line to getValue to get the text after the first colon, and passes the three
 * dates through nomalizeDate. Because the first match wins, values come from the domain block that
 * opens the reply, not from later contact, nsset or keyset blocks that repeat "registrar:" and
 * "changed:". The companion object runs the embedded SAMPLE through this path.
 */
package com.renlaria.bigdata.whois

import com.renlaria.bigdata.utils.DateTimeUtil

import scala.util.matching.Regex

class CzParser extends AbstractParser {

  override val WHOIS_SERVER = "whois.nic.cz"
  /**
   * Each pattern needs at least one character before the key and at least one after "key: ", and
   * captures them as groups "k" and "v". The key matches case-insensitively because (?i) comes
   * before it.
   */
  override val DOMAIN_NAME_REGEX: Regex =  """.*.(?i)(domain):\s(.*.)$""".r("k", "v")
  override val REGISTRAR_REGEX: Regex =    """.*.(?i)(org):\s(.*.)$""".r("k", "v")
  override val WHOIS_SERVER_REGEX: Regex = """.*.(?i)(Whois Server):\s(.*.)$""".r("k", "v")
  override val REFERRAL_URL_REGEX: Regex = """.*.(?i)(URL):\s(.*.)$""".r("k", "v")
  override val NAME_SERVER_REGEX: Regex =  """.*.(?i)(nserver):\s(.*.)$""".r("k", "v")
  override val STATUS_REGEX: Regex =       """.*.(?i)(Status):\s(.*.)$""".r("k", "v")
  override val UPDATED_DATE_REGEX: Regex = """.*.(?i)(update):\s(.*.)$""".r("k", "v")
  override val CREATION_DATE_REGEX: Regex = """.*.(?i)(created):\s(.*.)$""".r("k", "v")
  override val EXPIRATION_DATE_REGEX: Regex = """.*.(?i)(expire date):\s(.*.)$""".r("k", "v")
  override val BEGIN_KEY = "domain:"

  override val SAMPLE: String = """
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

domain:       sample-domain.example
registrant:   SB:SAMPLE-S
admin-c:      SB:SAMPLE-S
nsset:        NSS:GRANSY:3
keyset:       KEYSET
registrar:    REG-GRANSY
registered:   02.02.2001 16:43:00
changed:      17.07.2012 11:28:02
expire:       03.02.2018

contact:      SB:SAMPLE-S
org:          Sample Company s.r.o.
name:         Sample Company s.r.o.
address:      Sample Street 1
address:      Praha 7
address:      17000
address:      CZ
registrar:    REG-GRANSY
created:      05.10.2005 11:55:00
changed:      30.07.2014 09:47:05

nsset:        NSS:GRANSY:3
nserver:      ns.gransy.com 
nserver:      ns2.gransy.com 
nserver:      ns3.gransy.com 
nserver:      ns4.gransy.com 
nserver:      ns5.gransy.com 
tech-c:       GRANSY
registrar:    REG-GRANSY
created:      01.10.2007 02:00:00
changed:      16.08.2010 00:39:13

contact:      GRANSY
org:          Gransy s.r.o.
name:         John Sample
address:      Sample Street 2
address:      Praha 3
address:      130 00
address:      CZ
phone:        +420.000000000
fax-no:       +420.000000001
e-mail:       contact@mail.example
registrar:    REG-MOJEID
created:      23.08.2004 17:35:00
changed:      20.04.2011 14:22:45

keyset:       KEYSET
dnskey:       257 3 7 BQEAAAABw0H2Xb7JjIuMMVRD3oqWpoXsriUK4sCT2B0TAc9b6v7K+gEIfhtrQ+LImQ/yY4VLZ1z88RDe48LvV2kA3fjB+4tFJTsgmgxCAg29skRNorVLnb6ztSqZO3FuTYgH3yywEw3W4rTkPfthNhiaMEVXVrFDDU4dGhiJmvIa9mkaPOkIKeRV4gJqs2YSEIhCKeMxkNNGLn1CIXAiFjVbVDcYFv0n1bBY2iDUllDIRZapMfoSwJMnHI6VXz3CGjxIfcFcr+BUfVFhobqyV848n4HJcHKMgErtC8xFmRD++Pq/isLbNs48zDSZQY5jJvD30anwzZnzhWJJ2ZlirUm6pIazB3a6A7V3c381TsRAyY8suy5pkEriSVs4wSfHkiiwd3Z1sHCTHgefwyRrArFycXR4bvz9sSFOCjbZfJ4S2RFchQa2D+IJsea+kXa+LGOi2enMd6Jaq5+WB6dUkgWz+9a0/xqCC2ShywyWeazuoLaaejL8NUDfsGj4TEHfkXX+/BodFl6SicWsQEZuNU44/+pyyFqgDKsHu9t8mDtz/IGRZ/Duj9GKTQ4j953Czkic0thvFwqqd6Xm+C48K1qIB1vWqV4AinXDVf/qjbkPxGP01P+riUs5E0zTEoJOtyTtm/xoV5lTwe2PvhysrtGmcTdyqZXDZ6DQnUgkO7BUjlprbnk=
tech-c:       GRANSY
registrar:    REG-GRANSY
created:      20.10.2010 18:09:11
changed:      25.10.2010 00:49:05
    """
  
  /**
   * When domain is null the name comes from the first "domain:" line; otherwise the caller's value
   * is kept. A missing key falls back to "" through getOrElse, and getValue returns "" for it.
   * With SAMPLE, registrar is REG-GRANSY, create is "02.02.2001 16:43:00", update is "17.07.2012
   * 11:28:02" and expire is "03.02.2018".
   */
  override def newWhois(content: String, domain: String): Whois = {
    // The "%" test runs before trim, so only lines with "%" in the first column are dropped.
    val lines = content.split("\n").filter { x => !x.startsWith("%") }.map { _.trim() }
    val domainName = if (domain == null) getValue(lines.find { x => x.startsWith("domain:") }.getOrElse(""))
                     else domain
                     
    val registrar = getValue(lines.find { x => x.startsWith("registrar:") }.getOrElse(""))
    val create = getValue(lines.find { x => x.startsWith("registered:") }.getOrElse(""))
    val update = getValue(lines.find { x => x.startsWith("changed:") }.getOrElse(""))
    val expire = getValue(lines.find { x => x.startsWith("expire:") }.getOrElse(""))
    // The suffix test is case-sensitive, so a name ending in ".CZ" gets an empty server.
    val whoisServer = if (domainName.endsWith(".cz")) WHOIS_SERVER else ""
    // The prefix has no colon, and values that come out empty are filtered away. SAMPLE yields the
    // five ns*.gransy.com hosts, with their trailing spaces already removed by the trim above.
    val nameServers = lines.filter { x => x.startsWith("nserver") }.map { getValue(_) }.filter { !_.isEmpty() }
    
    // For this parser the referral URL is always empty and the status is always "unknow".
    new Whois(domainName, registrar, whoisServer, "", nameServers, "unknow", nomalizeDate(create), nomalizeDate(update), nomalizeDate(expire))
  }
  
  /**
   * key: value
   * get value of this line
   */
  private def getValue(s: String): String = {
    // index > 1 holds only when a colon sits at position 1 or later, so a non-empty key must come
    // before it; both "" and ":x" give "".
    val index = s.indexOf(":") + 1
    if (index > 1) {
      // Rejoining with ":" keeps colons inside the value, so "registered:   02.02.2001 16:43:00"
      // gives "02.02.2001 16:43:00" and the time part survives.
      s.split(":").drop(1).mkString(":").trim()
    } else ""
  }
  
  private def nomalizeDate(date: String): String = {
    // "02.02.2001 16:43:00" becomes "02.02.2001", which is parsed day-first and then rewritten in
    // the DateTimeUtil.YMD form.
    val day = date.split(" ")(0) // remove time
    DateTimeUtil.create(day, "dd.MM.yyyy").toString(DateTimeUtil.YMD)
  }
}

object CzParser {
  def main(args: Array[String]) {
    val parser = new CzParser()
    // Passing null makes the domain name come from the sample's "domain:" line.
    val whois = parser.newWhois(parser.SAMPLE, null)
    println(whois.toString)
    println(whois.isValid)
  }
}
