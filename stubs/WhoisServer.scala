// Stand-in for the registries' whois servers (the whois protocol, port 43), for the whois web page
// that WhoisUtil reads through an HTTP proxy (port 8043), and for the VN whois API that
// VnParser.getContentFromApi posts to (HTTPS, port 443). All answer from the record files in
// stubs/whois/, one file a domain, named after the domain (the API's JSON: <domain>.json). The
// HTTPS key and its self-signed certificate for dms.inet.vn are in stubs/dms.inet.vn.p12 (PKCS12,
// password changeit, made once with keytool, valid for 100 years); a client uses the same file as
// its trust store.
package stubs

import java.io.{BufferedReader, File, FileInputStream, InputStreamReader}
import java.net.{InetSocketAddress, ServerSocket, Socket, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files
import java.security.KeyStore

import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer, HttpsConfigurator, HttpsServer}
import javax.net.ssl.{KeyManagerFactory, SSLContext}

import scala.io.Source
import scala.util.Try

object WhoisServer {
  private val RECORDS = new File("stubs/whois")

  private def record(domain: String): Option[String] = {
    val file = new File(RECORDS, domain.trim.toLowerCase)
    if (file.isFile) Some(new String(Files.readAllBytes(file.toPath), UTF_8)) else None
  }

  /** The whois protocol: one query line, the record (or "No match for"), then the connection closes. */
  private def answer(socket: Socket): Unit = try {
    val query = new BufferedReader(new InputStreamReader(socket.getInputStream, UTF_8)).readLine().trim
    val reply = record(query).getOrElse("No match for \"" + query.toUpperCase + "\".\r\n")
    socket.getOutputStream.write(reply.getBytes(UTF_8))
  } finally socket.close()

  /** HTTP, plain or in proxy form: /whois/<domain> is a page with the record inside <pre>. */
  private def page(exchange: HttpExchange): Unit = {
    val path = exchange.getRequestURI.getPath
    val (status, body) =
      if (!path.startsWith("/whois/")) (404, "Not found")
      else {
        val domain = path.substring("/whois/".length)
        (200, record(domain).map(r => s"<h1>Whois $domain</h1><pre>$r</pre>").getOrElse(s"<h1>No whois record for $domain</h1>"))
      }
    respond(exchange, status, "text/html", s"<html><body>$body</body></html>")
  }

  /** The VN whois API: a form POST whose field domainName names the domain, answered as JSON. */
  private def api(exchange: HttpExchange): Unit = {
    val form = Source.fromInputStream(exchange.getRequestBody, "UTF-8").mkString.split("&").map(_.split("=", 2))
      .collect { case Array(k, v) => URLDecoder.decode(k, "UTF-8") -> URLDecoder.decode(v, "UTF-8") }.toMap
    form.get("domainName").map(_ + ".json").flatMap(record) match {
      case Some(json) => respond(exchange, 200, "application/json", json)
      case None => respond(exchange, 404, "application/json", "{\"code\": \"404\", \"message\": \"Domain not found\"}")
    }
  }

  private def respond(exchange: HttpExchange, status: Int, contentType: String, body: String): Unit = {
    val bytes = body.getBytes(UTF_8)
    exchange.getResponseHeaders.set("Content-Type", contentType + "; charset=utf-8")
    exchange.sendResponseHeaders(status, bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  }

  private def tls(): SSLContext = {
    val password = "changeit".toCharArray
    val keyStore = KeyStore.getInstance("PKCS12")
    val in = new FileInputStream("stubs/dms.inet.vn.p12")
    try keyStore.load(in, password) finally in.close()
    val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm)
    keys.init(keyStore, password)
    val context = SSLContext.getInstance("TLS")
    context.init(keys.getKeyManagers, null, null)
    context
  }

  def start(whoisPort: Int, httpPort: Int, httpsPort: Int): (ServerSocket, HttpServer, HttpsServer) = {
    val whois = new ServerSocket(whoisPort)
    val listener = new Thread(new Runnable {
      def run(): Unit = while (!whois.isClosed) Try(whois.accept()).foreach(socket => Try(answer(socket)))
    })
    listener.setDaemon(true)
    listener.start()
    val http = HttpServer.create(new InetSocketAddress(httpPort), 0)
    http.createContext("/", new HttpHandler { def handle(exchange: HttpExchange): Unit = page(exchange) })
    http.start()
    val https = HttpsServer.create(new InetSocketAddress(httpsPort), 0)
    https.setHttpsConfigurator(new HttpsConfigurator(tls()))
    https.createContext("/api/public/whois/v1/whois/directly", new HttpHandler { def handle(exchange: HttpExchange): Unit = api(exchange) })
    https.start()
    (whois, http, https)
  }

  def main(args: Array[String]): Unit = {
    def port(i: Int, default: Int) = if (args.length > i) args(i).toInt else default
    val (whois, http, https) = start(port(0, 43), port(1, 8043), port(2, 443))
    println(s"Whois stand-in: whois protocol on ${whois.getLocalPort}, HTTP on ${http.getAddress.getPort}, " +
      s"HTTPS on ${https.getAddress.getPort}")
    Thread.currentThread().join()
  }
}
