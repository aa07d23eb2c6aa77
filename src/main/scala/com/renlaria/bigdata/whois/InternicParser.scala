/*
 * Configures AbstractParser for registry replies in the "Key: value" style shown in SAMPLE. It
 * supplies the server name, one case-insensitive pattern per field, the BEGIN_KEY marker and an
 * embedded sample reply. It overrides no methods, so newWhois and isValid come from
 * AbstractParser. The companion object feeds SAMPLE through them with a null domain and prints the
 * result.
 */
package com.renlaria.bigdata.whois

import scala.util.matching.Regex

class InternicParser extends AbstractParser {

  override val WHOIS_SERVER = "whois.internic.net"
  override val DOMAIN_NAME_REGEX: Regex =  """.*.(?i)(Domain Name):\s(.*.)$""".r("k", "v")
  override val REGISTRAR_REGEX: Regex =    """.*.(?i)(Registrar):\s(.*.)$""".r("k", "v")
  /**
   * Case-insensitive matching lets this pattern also hit the "Registrar WHOIS Server:" line in
   * SAMPLE.
   */
  override val WHOIS_SERVER_REGEX: Regex = """.*.(?i)(Whois Server):\s(.*.)$""".r("k", "v")
  /**
   * Any text may come before the key, so this matches the "Registrar URL:" line.
   */
  override val REFERRAL_URL_REGEX: Regex = """.*.(?i)(URL):\s(.*.)$""".r("k", "v")
  override val NAME_SERVER_REGEX: Regex =  """.*.(?i)(Name Server):\s(.*.)$""".r("k", "v")
  override val STATUS_REGEX: Regex =       """.*.(?i)(Status):\s(.*.)$""".r("k", "v")
  override val UPDATED_DATE_REGEX: Regex = """.*.(?i)(Updated Date):\s(.*.)$""".r("k", "v")
  override val CREATION_DATE_REGEX: Regex = """.*.(?i)(Creation Date):\s(.*.)$""".r("k", "v")
  /**
   * The alternation accepts both labels, and "Registry Expiry Date:" in SAMPLE matches too because
   * only one character is needed before the key.
   */
  override val EXPIRATION_DATE_REGEX: Regex = """.*.(?i)(Expiry Date|Expiration Date):\s(.*.)$""".r("k", "v")
  override val BEGIN_KEY = "Domain Name:"
  override val SAMPLE: String = """
      Domain Name: SAMPLE-DOMAIN.EXAMPLE
   Registry Domain ID: 1687425593_DOMAIN_COM-VRSN
   Registrar WHOIS Server: whois.godaddy.com
   Registrar URL: http://www.godaddy.com
   Updated Date: 2014-07-15T07:03:01Z
   Creation Date: 2011-11-16T10:32:04Z
   Registry Expiry Date: 2017-11-16T10:32:04Z
   Registrar: GoDaddy.com, LLC
   Registrar IANA ID: 146
   Registrar Abuse Contact Email: abuse@godaddy.com
   Registrar Abuse Contact Phone: 480-624-2505
   Domain Status: clientDeleteProhibited https://icann.org/epp#clientDeleteProhibited
   Domain Status: clientRenewProhibited https://icann.org/epp#clientRenewProhibited
   Domain Status: clientTransferProhibited https://icann.org/epp#clientTransferProhibited
   Domain Status: clientUpdateProhibited https://icann.org/epp#clientUpdateProhibited
   Name Server: NS1.SAMPLE-DNS.EXAMPLE
   Name Server: NS2.SAMPLE-DNS.EXAMPLE
   DNSSEC: unsigned
   URL of the ICANN Whois Inaccuracy Complaint Form: https://www.icann.org/wicf/
    """
}

object InternicParser {
  def main(args: Array[String]) {
    val parser = new InternicParser();
    val whois = parser.newWhois(parser.SAMPLE, null);
    println(whois.toString())
    println(whois.isValid())
  }
}
