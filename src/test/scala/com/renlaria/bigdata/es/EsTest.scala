/*
 * Tests EsConnection's writes from Spark and the HTTP and transport search clients against one
 * Elasticsearch node that stubs.EsNode runs in-process under a temp directory in target. The class
 * setup writes three indices once. dns-service-domain-a gets plain maps. with-id takes its
 * document ids from the id field. frame comes from a DataFrame with the same id mapping. Every
 * test afterwards only searches, so their order does not matter.
 */
package com.renlaria.bigdata.es

import com.renlaria.bigdata.spark.es.EsConnection
import com.sksamuel.elastic4s.embedded.LocalNode
import org.apache.spark.sql.SparkSession
import org.apache.spark.{SparkConf, SparkContext}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

object EsTest {
  var node: LocalNode = _
  var sc: SparkContext = _
  /**
   * Lazy, so the HTTP client is first built inside a test, after start() has brought the node up.
   */
  lazy val es = new EsSearchHttp("localhost")

  @BeforeClass def start(): Unit = {
    node = stubs.EsNode.start(java.nio.file.Files.createTempDirectory(java.nio.file.Paths.get("target"), "es").toString)
    val conf = new SparkConf().setMaster("local[2]").setAppName("es-test")
    // The connection settings go into the SparkConf before the SparkContext is built, because a
    // running context does not see later changes to that conf.
    new EsConnection("localhost", 9200).configure(conf)
    sc = new SparkContext(conf)
    val rows = Seq(Map("domain" -> "google.com", "name" -> "mylo"), Map("domain" -> "viva.vn", "name" -> "viva"),
      Map("domain" -> "other.org", "name" -> "x"))
    new EsConnection("localhost", 9200, "dns-service-domain-a", "domain").save(sc.parallelize(rows))
    // Two maps share id "1", so saving by id leaves two documents, one replacing the other. That
    // is why with-id counts 2 hits and domain:c.com counts 1.
    val withId = Seq(Map("id" -> "1", "domain" -> "a.com"), Map("id" -> "1", "domain" -> "b.com"), Map("id" -> "2", "domain" -> "c.com"))
    new EsConnection("localhost", 9200).save(sc.parallelize(withId), "with-id", "doc", "id")
    // getOrCreate reuses the SparkContext made above, so the DataFrame is written with the same
    // Elasticsearch settings.
    val spark = SparkSession.builder().getOrCreate()
    import spark.implicits._
    new EsConnection("localhost", 9200).save(Seq(("1", "x.com"), ("2", "y.com")).toDF("id", "domain"), "frame", "doc", "id")
  }

  @AfterClass def stop(): Unit = {
    // Spark is stopped first, and the node last, since both the client and Spark talk to it.
    sc.stop()
    es.close()
    node.close()
  }
}

class EsTest {
  import EsTest.es

  @Test def esConnectionSaves(): Unit = {
    assertEquals(3, es.searchWithoutType("dns-service-domain-a", "*").totalHits)
    assertEquals(2, es.searchWithoutType("with-id", "*").totalHits)
    assertEquals(1, es.searchWithoutType("with-id", "domain:c.com").totalHits)
    assertEquals(2, es.searchWithoutType("frame", "*").totalHits)
    assertEquals(1, es.searchWithoutType("frame", "domain:y.com").totalHits)
  }

  @Test def searchWithBoolNeedsExactValue(): Unit = {
    // The index pattern dns-service-domain-* covers dns-service-domain-a. The bool search matches
    // only the whole value, so "google" alone finds nothing.
    assertEquals(1, es.searchWithBool("dns-service-domain-*", "domain", "domain", "google.com").totalHits)
    assertEquals(0, es.searchWithBool("dns-service-domain-*", "domain", "domain", "google").totalHits)
  }

  @Test def queryStringSearches(): Unit = {
    assertEquals(1, es.searchWithType("dns-service-domain-a", "domain", "viva").totalHits)
    assertEquals(1, es.searchWithoutType("dns-service-domain-a", "name:mylo").totalHits)
    // multiSearch is expected to return two responses, each with exactly one hit.
    assertEquals(List(1, 1), es.multiSearch("dns-service-domain-a", "domain").responses.map(_.totalHits).toList)
  }

  @Test def transportSearch(): Unit = {
    assertEquals(1, new EsSearch("localhost").search1("dns-service-domain-a", "domain", "mylo").totalHits)
  }
}
