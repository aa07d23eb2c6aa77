/*
 * Builds Whois records for .vn domains from the JSON of a public whois HTTP API instead of raw
 * whois text. getContentFromApi posts a domain and returns the response body, and newWhois reads
 * that body as JSON. The regex and key fields fill in the override members of AbstractParser. The
 * companion object runs newWhois on the stored sample response.
 */
package com.renlaria.bigdata.whois

import com.renlaria.bigdata.utils.DateTimeUtil
import com.renlaria.bigdata.utils.JsonObject
import play.api.libs.json._
import scalaj.http.Http

class VnParser extends AbstractParser {
  
  import DateTimeUtil._
  
  override val WHOIS_SERVER = "whois.matbao.vn"
  
  /**
   * Each pattern captures the key as group k and the text after one whitespace character as group
   * v; (?i) makes the key case-insensitive.
   */
  override val DOMAIN_NAME_REGEX = """.*.(?i)(domain):\s(.*.)$""".r("k", "v")
  override val REGISTRAR_REGEX = """.*.(?i)(org):\s(.*.)$""".r("k", "v")

  override val WHOIS_SERVER_REGEX = """.*.(?i)(Whois Server):\s(.*.)$""".r("k", "v")
  override val REFERRAL_URL_REGEX = """.*.(?i)(URL):\s(.*.)$""".r("k", "v")

  override val NAME_SERVER_REGEX = """.*.(?i)(nserver):\s(.*.)$""".r("k", "v")
  override val STATUS_REGEX = """.*.(?i)(Status):\s(.*.)$""".r("k", "v")

  override val UPDATED_DATE_REGEX = """.*.(?i)(update):\s(.*.)$""".r("k", "v")
  override val CREATION_DATE_REGEX = """.*.(?i)(created):\s(.*.)$""".r("k", "v")
  override val EXPIRATION_DATE_REGEX = """.*.(?i)(expire date):\s(.*.)$""".r("k", "v")
  
  override val BEGIN_KEY = "domain:"
  
  override val SAMPLE="""
{
  "code": "0",
  "lastUpdated": "06-09-2017 04:18:43",
  "totalQuery": 0,
  "domainName": "tvplay.vn",
  "suffix": "vn",
  "registrar": "Công ty Cổ phần Mắt Bão",
  "nameServer": [
    "ns1.matbao.vn",
    "ns2.matbao.vn"
  ],
  "status": [
    "clienttransferprohibited"
  ],
  "creationDate": "20-04-2015",
  "expirationDate": "20-04-2021",
  "creationDate_L": 1429462800000,
  "expirationDate_L": 1618851600000,
  "registrantName": "Công ty Cổ phần Dịch vụ Truyền thông Vietnamnet Icom",
  "rawtext": "<html><head>    <title>Check the existing of a domain</title>    <meta http-equiv=\"Content-Type\" content=\"text/HTML; charset=UTF-8\"></meta></head><body>tvplay.vn : Record found !<br>Domain : tvplay.vn<br>Status : clientTransferProhibited<br>Issue Date : 2015-04-20 00:00:00.0<br>Expired Date : 2021-04-20 00:00:00.0<br>Registrar Name : Công ty Cổ phần Mắt Bão<br>Owner Name : Công ty Cổ phần Dịch vụ Truyền thông Vietnamnet Icom<br>DNS : ns1.matbao.vn | , ns2.matbao.vn | <br><br></body></html>"
  }
    """
  
  override def newWhois(content: String, domain: String): Whois = {
    val json = new JsonObject(content)
    // A null domain falls back to the JSON domainName, e.g. "tvplay.vn" in SAMPLE.
    val _domain = if (domain == null) json.getValueAsString("domainName") else domain
    val registrar = json.getValueAsString("registrar")
    // Both server fields take the fixed WHOIS_SERVER value, not anything from the JSON.
    val whoisServer = WHOIS_SERVER
    val referral = WHOIS_SERVER
    
    // The cast requires both fields to be JSON arrays. toString on a JsString keeps its quotes, so
    // replaceAll turns "\"ns1.matbao.vn\"" into ns1.matbao.vn. Status entries are then joined with
    // commas.
    val nameServer = json.getValue("nameServer").asInstanceOf[JsArray].value.map(_.toString).map(_.replaceAll("\"", "")).toArray
    val status = json.getValue("status").asInstanceOf[JsArray].value.map(_.toString).map(_.replaceAll("\"", "")).mkString(",")
    
    val create = nomalizeDate(json.getValueAsString("creationDate"))
    val expire = nomalizeDate(json.getValueAsString("expirationDate"))
    // The API gives no update date, so the creation date is used
    val update = create
    new Whois(_domain, registrar, whoisServer, referral, nameServer, status, create, update, expire)
  }
  
  /**
   * Reads day-month-year input such as "20-04-2015" and re-formats it with DateTimeUtil's YMD
   * pattern.
   */
  private def nomalizeDate(date: String): String = {
    create(date, "dd-MM-yyyy").toString(YMD)
  }
  
  private val VN_WHOIS_API_URL = "https://dms.inet.vn/api/public/whois/v1/whois/directly"
  
  def getContentFromApi(domain: String): String = getContentFromApi(domain, null, 0)
  
  /**
   * The proxy is set only when proxyHost is non-null, so the port 0 passed by the one-argument
   * overload is never used. The body is returned whatever the HTTP status.
   */
  def getContentFromApi(domain: String, proxyHost: String, proxyPort: Int): String = {
    val req = if (proxyHost == null) {
      Http(VN_WHOIS_API_URL)
      .postForm(Seq("domainName" -> domain))
    } else {
      Http(VN_WHOIS_API_URL)
      .proxy(proxyHost, proxyPort)
      .postForm(Seq("domainName" -> domain))
    }
    req.asString.body
  }
}

object VnParser {
   /**
    * Runs the parser offline on SAMPLE and prints the record and its isValid result.
    */
   def main(args: Array[String]): Unit = {
    val parser = new VnParser
    
    val whois = parser.newWhois(parser.SAMPLE, "tvplay.vn")
    
    println(whois.toString)
    println(whois.isValid())
    
  }
}
