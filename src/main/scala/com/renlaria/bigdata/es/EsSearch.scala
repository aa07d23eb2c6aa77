/*
 * Wraps an Elasticsearch transport client for one host and port and runs blocking query-string
 * searches against an index and type.
 */
package com.renlaria.bigdata.es

import com.sksamuel.elastic4s.ElasticsearchClientUri
import com.sksamuel.elastic4s.TcpClient
import com.sksamuel.elastic4s.ElasticDsl._
import com.sksamuel.elastic4s.IndexAndTypes

class EsSearch (host: String, port: Int) {
  /**
   * Falls back to the transport port 9300.
   */
  def this(host: String) = this(host, 9300)
  
  val client = TcpClient.transport(ElasticsearchClientUri(host, port))
  def search1(esIndex: String, esType: String, query : String) = {
    client.execute( {
        search(IndexAndTypes(esIndex / esType)).query(query)
      }).await
  }
}
