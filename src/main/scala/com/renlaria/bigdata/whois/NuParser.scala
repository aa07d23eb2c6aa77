/*
 * Configures AbstractParser for .nu whois replies, which are flat "key: value" lines below a block
 * of "#" comment lines. Each regex names one key and maps it to a Whois field: "modified" to the
 * updated date, "expires" to expiration and "nserver" to name servers. SAMPLE holds such a reply,
 * and the companion main parses it with a null domain and prints the record and its validity.
 */
package com.renlaria.bigdata.whois

class NuParser extends AbstractParser {
  override val WHOIS_SERVER = "whois.internic.net"
  /**
   * The leading .*. needs at least one character before the key, which the indented sample lines
   * supply. \\s takes only one whitespace character after the colon, so any further padding stays
   * at the start of group v.
   */
  override val DOMAIN_NAME_REGEX = ".*.(?i)(domain):\\s(.*.)$".r("k", "v")
  override val REGISTRAR_REGEX = ".*.(?i)(registrar):\\s(.*.)$".r("k", "v")
  override val WHOIS_SERVER_REGEX = ".*.(?i)(Whois Server):\\s(.*.)$".r("k", "v")
  override val REFERRAL_URL_REGEX = ".*.(?i)(URL):\\s(.*.)$".r("k", "v")
  override val NAME_SERVER_REGEX = ".*.(?i)(nserver):\\s(.*.)$".r("k", "v")
  override val STATUS_REGEX = ".*.(?i)(status):\\s(.*.)$".r("k", "v")
  override val UPDATED_DATE_REGEX = ".*.(?i)(modified):\\s(.*.)$".r("k", "v")
  override val CREATION_DATE_REGEX = ".*.(?i)(created):\\s(.*.)$".r("k", "v")
  override val EXPIRATION_DATE_REGEX = ".*.(?i)(expires):\\s(.*.)$".r("k", "v")
  override val BEGIN_KEY = "domain:"
  override val SAMPLE = """
    # All rights reserved.
    # The information obtained through searches, or otherwise, is protected
    # by the Swedish Copyright Act (1960:729) and international conventions.
    # It is also subject to database protection according to the Swedish
    # Copyright Act.
    # Any use of this material to target advertising or
    # similar activities is forbidden and will be prosecuted.
    # If any of the information below is transferred to a third
    # party, it must be done in its entirety. This server must
    # not be used as a backend for a search engine.
    # Result of search for registered domain names under
    # the .nu top level domain.
    # This whois printout is printed with UTF-8 encoding.
    #
    state:            active
    domain:           activum.nu
    holder:           toract8446-00001
    admin-c:          -
    tech-c:           -
    billing-c:        -
    created:          2003-01-14
    modified:         2016-11-29
    expires:          2018-01-14
    transferred:      2015-08-06
    nserver:          ns.dnsdrift.net
    nserver:          ns2.dnsdrift.net
    dnssec:           unsigned delegation
    status:           ok
    registrar:        Loopia AB
    """
}

/**
 * A null domain makes the parse take the name from the reply text.
 */
object NuParser {
  def main(args: Array[String]): Unit = {
    val parser = new NuParser()
    val whois = parser.newWhois(parser.SAMPLE, null)
    println(whois.toString())
    println(whois.isValid())
  }
}
