/*
 * Turns raw whois text into a Whois record, with each subclass supplying the field regexes and
 * BEGIN_KEY. The public newWhois splits the text into lines and skips ahead to the line that
 * introduces the domain. Each line is then mapped to an internal key by the first regex that
 * matches it. Values that share a key are lowercased, trimmed and joined with commas. Status is
 * reduced to a short label and dates are cut down to their day part.
 */
package com.renlaria.bigdata.whois

import com.renlaria.bigdata.utils.StringUtil

abstract class AbstractParser {
  val WHOIS_SERVER: String
  val DOMAIN_NAME_REGEX: scala.util.matching.Regex
  val REGISTRAR_REGEX: scala.util.matching.Regex
  val WHOIS_SERVER_REGEX: scala.util.matching.Regex
  val REFERRAL_URL_REGEX: scala.util.matching.Regex
  val NAME_SERVER_REGEX: scala.util.matching.Regex
  val STATUS_REGEX: scala.util.matching.Regex
  val UPDATED_DATE_REGEX: scala.util.matching.Regex
  val CREATION_DATE_REGEX: scala.util.matching.Regex
  val EXPIRATION_DATE_REGEX: scala.util.matching.Regex

  val BEGIN_KEY: String
  val SAMPLE: String
  private val DOMAIN_NAME_KEY = "DomainName"
  private val REGISTRAR_KEY = "Registrar"
  private val WHOIS_SERVER_KEY = "WhoisServer"
  private val REFERRAL_URL_KEY = "Referral"
  private val NAME_SERVER_KEY = "NameServer"
  private val STATUS_KEY = "Status"
  private val UPDATED_DATE_KEY = "Update"
  private val CREATION_DATE_KEY = "Create"
  private val EXPIRATION_DATE_KEY = "Expiration"

  private def newWhois(lines: Array[String], domain: String): Whois = {
    // start parsing at the line that introduces the domain, if there is one
    val from = lines.indexWhere(x => x.toLowerCase().contains(s"$BEGIN_KEY $domain".toLowerCase()))
    // When no line matches, indexWhere gives -1 and every line is parsed.
    val linesTemp = (if (from >= 0 && from <= lines.size) {
      lines.slice(from, lines.size)
    }
    else lines).map(" " + _.trim())
    // Lines that match no regex give null and are dropped here.
    val kv = linesTemp.map(getKeyValue(_)).filter(_ != null)
    // Values are already lowercased, so the ISO separator is "t": "2020-01-02t10:00:00z" becomes
    // "2020-01-02".
    def nomalizeDate(x: String) = x.split("t")(0)
    // A domain passed by the caller overrides any domain name found in the text.
    val domainName = if (domain == null)  getValue(DOMAIN_NAME_KEY, kv) else domain
    val registrar = getValue(REGISTRAR_KEY, kv)
    val whoisServer = getValue(WHOIS_SERVER_KEY, kv)
    val referral = getValue(REFERRAL_URL_KEY, kv)
    // With no name server lines, the empty string splits into a one-element array holding "".
    val nameServers = getValue(NAME_SERVER_KEY, kv).split(",")
    val status = nomalize(getValue(STATUS_KEY, kv))
    val update = nomalizeDate(getValue(UPDATED_DATE_KEY, kv))
    val create = nomalizeDate(getValue(CREATION_DATE_KEY, kv))
    val expire = nomalizeDate(getValue(EXPIRATION_DATE_KEY, kv))
    Whois(domainName, registrar, whoisServer, referral, nameServers, status, create, update, expire)
  }
  
  def newWhois(content: String, domain: String): Whois = {
    newWhois(content.split("\n"), domain)
  }

  private val UNKOWN = ("unknow", 0)
  private val OK = ("ok", 1)
  private val PROHIBITED = ("prohibited", 2)
  private val HOLD = ("hold", 3)
  private val REDEMPTION = ("redemption", 4)

  /**
   * Needs an exact match after removing whitespace and lowercasing; anything else gives 0.
   */
  def getId(status: String): Int = {
    val stringWithoutSpace = StringUtil.removeAllWhiteSpace(status).toLowerCase()
    if (stringWithoutSpace == OK._1) OK._2
    else if (stringWithoutSpace == PROHIBITED._1) PROHIBITED._2
    else if (stringWithoutSpace == HOLD._1) HOLD._2
    else if (stringWithoutSpace == REDEMPTION._1) REDEMPTION._2
    else UNKOWN._2
  }

  /**
   * Checks containment in this order, so the first label found wins: "clientTransferProhibited"
   * gives "prohibited". A status with none of them is returned unchanged.
   */
  def nomalize(status: String) = {
    val stringWithoutSpace = StringUtil.removeAllWhiteSpace(status).toLowerCase()
    if (stringWithoutSpace.contains(OK._1)) OK._1
    else if (stringWithoutSpace.contains(PROHIBITED._1)) PROHIBITED._1
    else if (stringWithoutSpace.contains(HOLD._1)) HOLD._1
    else if (stringWithoutSpace.contains(REDEMPTION._1)) REDEMPTION._1
    else status
  }

  /**
   * Two name server values "NS1.A.COM" and " ns2.a.com" give "ns1.a.com,ns2.a.com"; no match gives
   * "".
   */
  private def getValue(key: String, list: Array[(String, String)]): String = {
    list.filter(_._1 == key).map(_._2.toLowerCase().trim()).mkString(",")
  }

  private def getKeyValue(line: String): (String, String) = {
    // Each regex must match the whole line with two groups, and only the second group is kept.
    line match {
      case DOMAIN_NAME_REGEX(k, v) => (DOMAIN_NAME_KEY, v)
      case REGISTRAR_REGEX(k, v) => (REGISTRAR_KEY, v)
      case WHOIS_SERVER_REGEX(k, v) => (WHOIS_SERVER_KEY, v)
      case REFERRAL_URL_REGEX(k, v) => (REFERRAL_URL_KEY, v)
      case NAME_SERVER_REGEX(k, v) => (NAME_SERVER_KEY, v)
      case STATUS_REGEX(k, v) => (STATUS_KEY, v)
      case UPDATED_DATE_REGEX(k, v) => (UPDATED_DATE_KEY, v)
      case CREATION_DATE_REGEX(k, v) => (CREATION_DATE_KEY, v)
      case EXPIRATION_DATE_REGEX(k, v) => (EXPIRATION_DATE_KEY, v)
      case _ => null
    }
  }
}
