/*
 * Runs blocking Elasticsearch searches over HTTP through one shared client: query-string searches
 * with or without a type, a single-term must query, and a two-query multi-search. Each call waits
 * on its returned future, and close releases the client, so it belongs after the last search, as
 * main does.
 */
package com.renlaria.bigdata.es

import com.sksamuel.elastic4s.ElasticsearchClientUri
import com.sksamuel.elastic4s.http.HttpClient
import com.sksamuel.elastic4s.http.ElasticDsl._
import com.sksamuel.elastic4s.IndexAndTypes
import com.sksamuel.elastic4s.http.search.SearchResponse

class EsSearchHttp (host: String, port: Int) {
  /**
   * Defaults to the HTTP port 9200.
   */
  def this(host: String) = this(host, 9200)
  
  private val client = HttpClient(ElasticsearchClientUri(host, port))
  def searchWithType(esIndex: String, esType: String, query : String): SearchResponse = {
    client.execute( {
        search(IndexAndTypes(esIndex / esType)).query(query)
      }).await
  }
  def searchWithoutType(esIndex: String, query : String): SearchResponse = {
    client.execute( {
        search(esIndex).query(query)
      }).await
  }
  def searchWithBool(esIndex: String, esType: String, field: String, value : String): SearchResponse = {
    client.execute( {
        search(IndexAndTypes(esIndex / esType)).query {
          // Wraps one unanalyzed term match in a bool must clause, so a hit needs that exact term
          // in the field.
          must (termQuery(field, value))
        }
      }).await
  }
  // Runs two fixed sample queries in a single multi-search request
  def multiSearch(esIndex: String, esType: String) = {
    client.execute(
        multi (
            search(IndexAndTypes(esIndex / esType)) query "mylo",
            search(IndexAndTypes(esIndex / esType)) query "viva"
        )
      ).await
  }
  def close() {
    client.close()
  }
}

object EsSearchHttp {
  def main(args: Array[String]) {
    val es = new EsSearchHttp(if (args.length > 0) args(0) else "172.27.11.156")
    // The trailing wildcard makes one request search every index whose name matches the pattern.
    val response = es.searchWithBool("dns-service-domain-*", "domain", "domain", "google.com")
    
    println(response.totalHits)
    
    es.close()
  }
}
