/*
 * Writes Spark RDDs and DataFrames to Elasticsearch through the elasticsearch-spark connector.
 * configure puts the node address and batching settings on a SparkConf, so it should run before a
 * Spark context is built from that conf. Each save overload targets an "index/type" resource, and
 * the shorter RDD overloads fall back to the constructor's index and type.
 */
package com.renlaria.bigdata.spark.es

import org.apache.spark.SparkConf
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.Dataset
import org.apache.spark.sql.Row
import org.elasticsearch.spark.rdd.EsSpark
import org.elasticsearch.spark.sql.sparkDataFrameFunctions

class EsConnection(
  esHost: String,
  esPort: Int,
  esIndex: String,
  esType: String
) {
  
  def this(esHost: String, esPort: Int) = this(esHost, esPort, "", "")
  
  def configure(sparkConf: SparkConf): Unit = {
    // Host "h" and port 9200 give "h:9200".
    sparkConf.set("es.nodes", esHost + ":" + esPort)
    sparkConf.set("es.write.operation", "index")
    sparkConf.set("es.batch.size.bytes", "10mb")
    sparkConf.set("es.batch.size.entries", 1000 + "")
    sparkConf.set("es.batch.write.refresh", "true")
  }
  
  def save(rdd: RDD[_]) {
    save(rdd, esIndex, esType, null)
  }
  
  def save(rdd: RDD[_], index: String, _type: String) {
    save(rdd, index, _type, null)
  }
  
  /**
   * A null idField lets Elasticsearch generate document ids; otherwise that field's value becomes
   * each document's id, e.g. index "logs" and type "event" write to "logs/event".
   */
  def save(rdd: RDD[_], index: String, _type: String, idField: String) {
    if (idField == null) {
      EsSpark.saveToEs(rdd, s"$index/${_type}")
    } else {
      EsSpark.saveToEs(rdd, s"$index/${_type}", Map("es.mapping.id" -> idField))  
    }
  }
  
  def save(df: Dataset[Row], esIndex: String, esType: String, idField: String) {
    if (idField == null) {
      df.saveToEs(s"$esIndex/$esType")
    } else {
      df.saveToEs(s"$esIndex/$esType", Map("es.mapping.id" -> idField))
    }
    
  }
}
