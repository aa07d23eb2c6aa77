/*
 * Writes an RDD to text files whose names are computed from each element. Each save variant pairs
 * an element with the name from f, hash-partitions on that name and writes through
 * RDDMultipleTextOutputFormat. That format uses the pair key as the file name and replaces it with
 * NullWritable, so each written line holds only the element's text. saveCompress also gzips the
 * files.
 */
package com.renlaria.bigdata.utils

import org.apache.hadoop.io.NullWritable
import org.apache.hadoop.io.compress.GzipCodec
import org.apache.hadoop.mapred.lib.MultipleTextOutputFormat
import org.apache.spark.HashPartitioner
import org.apache.spark.rdd.RDD
import scala.reflect.ClassTag

class RDDMultipleTextOutputFormat extends MultipleTextOutputFormat[Any, Any] {
  override def generateActualKey(key: Any, value: Any): Any = NullWritable.get()
  /**
   * The per-task default name is ignored, so the hash partitioning in the save methods is what
   * keeps each name with one writer.
   */
  override def generateFileNameForKeyValue(key: Any, value: Any, name: String): String = key.asInstanceOf[String]
}
object RDDMultipleTextOutputFormat {

  /**
   * Hash partitioning with the RDD's own partition count, as in the overloads below, so that each
   * named file has a single writer.
   */
  def save[T : ClassTag](rdd: RDD[T], f: T => String, output: String) = {
    rdd.map(x => (f(x), x)).partitionBy(new HashPartitioner(rdd.partitions.length)).saveAsHadoopFile(output, classOf[String], classOf[String], classOf[RDDMultipleTextOutputFormat])
  }
  
  /**
   * The caller picks the partition count; any partitions beyond the number of distinct names
   * simply write nothing.
   */
  def save[T : ClassTag](rdd: RDD[T], f: T => String, output: String, partition: Int) = {
    rdd.map(x => (f(x), x)).partitionBy(new HashPartitioner(partition)).saveAsHadoopFile(output, classOf[String], classOf[String], classOf[RDDMultipleTextOutputFormat])
  }
  
  def saveCompress[T : ClassTag](rdd: RDD[T], f: T => String, output: String, partition: Int) = {
    // Same as the overload above, but the output passes through the Gzip codec.
    rdd.map(x => (f(x), x)).partitionBy(new HashPartitioner(partition)).saveAsHadoopFile(output, classOf[String], classOf[String], classOf[RDDMultipleTextOutputFormat], classOf[GzipCodec])
  }

}
