/*
 * Tests HdfsUtil's file operations and RDDMultipleTextOutputFormat's per-key output against a
 * one-datanode MiniDFSCluster and a local Spark context. Both are started once per class and
 * shared by all tests. Every HdfsUtil call gets "localhost" and the port read back from the
 * cluster. Local outputs go to fresh temp directories under target, so tests never see each
 * other's files.
 */
package com.renlaria.bigdata.utils

import java.io.File
import java.nio.file.{Files, Paths}
import java.util.zip.GZIPInputStream

import org.apache.hadoop.hdfs.MiniDFSCluster
import org.apache.spark.{SparkConf, SparkContext}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

import scala.io.Source

object HdfsTest {
  var cluster: MiniDFSCluster = _
  var port: Int = _
  var sc: SparkContext = _

  @BeforeClass def start(): Unit = {
    cluster = stubs.HdfsNode.start(0, Files.createTempDirectory(Paths.get("target"), "hdfs").toString)
    // The cluster was started with port 0, so it picked a free port. This value is the only record
    // of where the namenode listens.
    port = cluster.getNameNodePort
    sc = new SparkContext(new SparkConf().setMaster("local[2]").setAppName("hdfs-test"))
  }

  @AfterClass def stop(): Unit = {
    sc.stop()
    cluster.shutdown()
  }
}

class HdfsTest {
  import HdfsTest._

  private val words = Seq("apple", "avocado", "banana", "blueberry", "cherry")
  /**
   * The save target is a child of a fresh temp directory that does not exist yet, so the save
   * creates it.
   */
  private def output() = Files.createTempDirectory(Paths.get("target"), "out").resolve("out").toString
  /**
   * Sorted because the order in which partitions write their lines is not fixed.
   */
  private def lines(file: File) = Source.fromFile(file).getLines().toList.sorted

  @Test def hdfsUtilFlow(): Unit = {
    assertFalse(HdfsUtil.isExist("localhost", port, "/t/a"))
    HdfsUtil.mkdir("localhost", port, "/t/a")
    assertTrue(HdfsUtil.isExist("localhost", port, "/t/a"))
    HdfsUtil.write("localhost", port, "/t/a/f.txt", Map("a" -> "1", "b" -> "2"))
    // The default ls is expected to list the directory /t/a. With false it lists nothing, as /t
    // holds no files directly. With true it recurses down to the file.
    assertEquals(List("/t/a"), HdfsUtil.ls("localhost", port, "/t"))
    assertEquals(List(), HdfsUtil.ls("localhost", port, "/t", false))
    assertEquals(List("/t/a/f.txt"), HdfsUtil.ls("localhost", port, "/t", true))
    // Reading the directory returns the lines of its file. Each Map entry was written as its tuple
    // text, such as "(a,1)".
    assertEquals(List("(a,1)", "(b,2)"), HdfsUtil.read("localhost", port, "/t/a"))
    HdfsUtil.cp("localhost", port, "/t/a/f.txt", "/t/copy.txt")
    assertTrue(HdfsUtil.mv("localhost", port, "/t/copy.txt", "/t/moved.txt"))
    // The first mv removed /t/copy.txt, so moving it again must return false.
    assertFalse(HdfsUtil.mv("localhost", port, "/t/copy.txt", "/t/moved2.txt"))
    assertFalse(HdfsUtil.isExist("localhost", port, "/t/copy.txt"))
    assertEquals(List("(a,1)", "(b,2)"), HdfsUtil.read("localhost", port, "/t/moved.txt"))
    HdfsUtil.rm("localhost", port, "/t/moved.txt")
    assertFalse(HdfsUtil.isExist("localhost", port, "/t/moved.txt"))

    // The overloads below take an open FileSystem instead of a host and port, and the test closes
    // it itself at the end.
    val fs = HdfsUtil.getFileSystem("localhost", port)
    HdfsUtil.mkdir(fs, "/u")
    assertTrue(HdfsUtil.isExist("localhost", port, "/u"))
    assertTrue(HdfsUtil.mv(fs, "/t/a/f.txt", "/u/f.txt"))
    assertFalse(HdfsUtil.mv(fs, "/t/a/f.txt", "/u/g.txt"))
    assertTrue(HdfsUtil.isExist(fs, "/u/f.txt"))
    assertEquals(List("/u/f.txt"), HdfsUtil.ls(fs, "/u", true))
    fs.close()
  }

  @Test def saveWritesOneFilePerKey(): Unit = {
    val (plain, partitioned) = (output(), output())
    // One save puts each word in its own partition and the other uses the default split with a
    // count of 2. Both must group words by first letter into files named "a" and "c".
    RDDMultipleTextOutputFormat.save(sc.parallelize(words, words.size), (w: String) => w.take(1), plain)
    RDDMultipleTextOutputFormat.save(sc.parallelize(words), (w: String) => w.take(1), partitioned, 2)
    for (out <- Seq(plain, partitioned)) {
      assertEquals(List("apple", "avocado"), lines(new File(out, "a")))
      assertEquals(List("cherry"), lines(new File(out, "c")))
    }
  }

  @Test def saveCompressWritesGzip(): Unit = {
    val out = output()
    // Compressed output adds ".gz" to each key's file, so the words starting with "b" end up in
    // b.gz.
    RDDMultipleTextOutputFormat.saveCompress(sc.parallelize(words), (w: String) => w.take(1), out, 2)
    val in = Source.fromInputStream(new GZIPInputStream(Files.newInputStream(Paths.get(out, "b.gz"))))
    assertEquals(List("banana", "blueberry"), in.getLines().toList.sorted)
  }

  @Test def saveToHdfs(): Unit = {
    RDDMultipleTextOutputFormat.save(sc.parallelize(words), (w: String) => w.take(1), s"hdfs://localhost:$port/out")
    assertEquals(words.toList, HdfsUtil.read("localhost", port, "/out").sorted)
  }
}
