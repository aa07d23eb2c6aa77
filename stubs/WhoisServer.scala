// Stand-in for the registries' whois servers (the whois protocol, port 43) and for the whois web
// page that WhoisUtil reads through an HTTP proxy (port 8043). Both answer from the record files in
// stubs/whois/, one file a domain, named after the domain.
package stubs

import java.io.{BufferedReader, File, InputStreamReader}
import java.net.{InetSocketAddress, ServerSocket, Socket}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import com.sun.net.httpserver.{HttpExchange, HttpHandler, HttpServer}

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
    val bytes = s"<html><body>$body</body></html>".getBytes(UTF_8)
    exchange.getResponseHeaders.set("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(status, bytes.length)
    exchange.getResponseBody.write(bytes)
    exchange.close()
  }

  def start(whoisPort: Int, httpPort: Int): (ServerSocket, HttpServer) = {
    val whois = new ServerSocket(whoisPort)
    val listener = new Thread(new Runnable {
      def run(): Unit = while (!whois.isClosed) Try(whois.accept()).foreach(socket => Try(answer(socket)))
    })
    listener.setDaemon(true)
    listener.start()
    val http = HttpServer.create(new InetSocketAddress(httpPort), 0)
    http.createContext("/", new HttpHandler { def handle(exchange: HttpExchange): Unit = page(exchange) })
    http.start()
    (whois, http)
  }

  def main(args: Array[String]): Unit = {
    val (whois, http) = start(if (args.length > 0) args(0).toInt else 43, if (args.length > 1) args(1).toInt else 8043)
    println(s"Whois stand-in: whois protocol on ${whois.getLocalPort}, HTTP on ${http.getAddress.getPort}")
    Thread.currentThread().join()
  }
}
