/*
 * Fetches a URL with scalaj-http and either returns the body as text or writes the raw bytes to a
 * file through FileUtil, optionally through a proxy.
 */
package com.renlaria.bigdata.utils

object HttpUtil {
  import scalaj.http._
  
  def getContent(url: String): String = {
    val response = Http(url).asString
    return response.body
  }
  
  def getContent(url: String, proxyHost: String, proxyPort: Int): String = {
    val response = Http(url)
        .proxy(proxyHost, proxyPort)
        .asString
    return response.body
  }
  
  def download(url: String, out: String): Unit = {
    // The whole body is held in memory as a byte array before it is written.
    val response = Http(url).asBytes.body
    
    FileUtil.write(out, response)
  }
  
  def download(url: String, out: String, proxyHost: String, proxyPort: Int): Unit = {
    val response = Http(url)
        .proxy(proxyHost, proxyPort)
        .asBytes.body
    
    FileUtil.write(out, response)
  }
}
