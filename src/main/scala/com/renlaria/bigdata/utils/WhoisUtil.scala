/*
 * Looks up whois text for a domain by putting the domain into a URL template, fetching that page
 * through the given HTTP proxy and wrapping the text of its pre block in a Whois. Only the first
 * template is fetched here.
 */
package com.renlaria.bigdata.utils

import com.renlaria.bigdata.whois.Whois

object WhoisUtil {
  val DOMAIN_PARAMETER = "@DOMAIN@"

  val DOMAIN_INFORMATION = s"http://www.domaininformation.de/whois/$DOMAIN_PARAMETER"

  val WHOIS_XML_API = s"https://www.whoisxmlapi.com/?domainName=$DOMAIN_PARAMETER&outputFormat=json"

  val WHOIS = s"https://www.whois.com/whois/$DOMAIN_PARAMETER"

  val DIG_WHOIS = s"https://dig.whois.com.au/whois/$DOMAIN_PARAMETER"

  val IANA = s"https://www.iana.org/whois?q=$DOMAIN_PARAMETER"

  val REPORT_INTERNIC = s"https://reports.internic.net/cgi/whois?whois_nic=$DOMAIN_PARAMETER&type=domain"

  val WHOIS_SERVICE = Array(DOMAIN_INFORMATION, WHOIS_XML_API, WHOIS, DIG_WHOIS, IANA)

  def whoisService(domain: String, proxyHost: String, proxyPort: Int): Whois = {
    val url = DOMAIN_INFORMATION.replace(DOMAIN_PARAMETER, domain)
    val content = HttpUtil.getContent(url, proxyHost, proxyPort)
    // Adding 5 skips the opening tag itself: for "<pre>abc</pre>", begin is 5 and end is 8, which
    // gives "abc".
    val beginIndex = content.indexOf("<pre>") + 5
    val endIndex = content.indexOf("</pre>")
    // When the closing tag is missing or comes before the start, the whole page is kept instead.
    if (endIndex > beginIndex && beginIndex > 0)
      Whois(content.substring(beginIndex, endIndex), domain)
    else Whois(content, domain)
  }

  def main(args: Array[String]): Unit = {
    val (proxyHost, proxyPort) = if (args.length > 1) (args(0), args(1).toInt) else ("172.30.45.220", 80)
    println(whoisService("vnexpress.net", proxyHost, proxyPort))
    println(whoisService("tin.it", proxyHost, proxyPort))
  }
}
