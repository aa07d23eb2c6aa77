/*
 * Wraps common Hadoop FileSystem calls (exists, list, mkdir, read, write, move, copy and delete)
 * as one-call helpers. Each overload taking host and port opens its own instance through
 * getFileSystem and closes it in a finally block, so every call sets up its own connection. The
 * overloads taking a FileSystem leave it open for the caller to reuse and close. Only mv catches
 * exceptions, returning false; the other methods let failures propagate.
 */
package com.renlaria.bigdata.utils

import java.io.{BufferedReader, BufferedWriter, InputStreamReader, OutputStreamWriter}

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem, Path}
import org.apache.hadoop.hdfs.DistributedFileSystem
import org.apache.hadoop.fs.LocalFileSystem

object HdfsUtil {
  
  /**
   * Each call gets its own instance, not the cached one that FileSystem.get shares, so the host/port
   * overloads can close theirs without closing a caller's. Binding both schemes explicitly keeps
   * lookup from depending on classpath service entries.
   */
  def getFileSystem(host: String, port: Int): FileSystem = {
    val uri = "hdfs://" + host + ":" + port.toString
    val configuration: Configuration = new Configuration()
    configuration.set("fs.defaultFS", uri)
    configuration.set("fs.hdfs.impl", classOf[DistributedFileSystem].getName)
    configuration.set("fs.file.impl", classOf[LocalFileSystem].getName)
    FileSystem.newInstance(configuration)
  }

  def isExist(host: String, port: Int, path: String): Boolean = {
    val fs = getFileSystem(host, port)
    try {
      fs.exists(new org.apache.hadoop.fs.Path(path))
    } finally {
      fs.close()
    }
  }

  def isExist(fs: FileSystem, path: String): Boolean = {
    fs.exists(new org.apache.hadoop.fs.Path(path))
  }

  def ls(host: String, port: Int, dir: String):List[String] = {
     val fs = getFileSystem(host, port)
    try {
      fs.listStatus(new Path(dir)).map {
        x => x.getPath.toUri.getPath
      }.toList
    } finally {
      fs.close()
    }
  }

  def ls(host: String, port: Int, dir: String, recursive: Boolean):List[String] = {
    val fs = getFileSystem(host, port)
    try {
      // listFiles yields files only, never directories. Prepending each path gives a list in
      // reverse iteration order.
      val files = fs.listFiles(new Path(dir), recursive)
      def convertPaths(acc0: List[String]):List[String] = {
        var acc = acc0
        while(files.hasNext()) {
          acc = files.next().getPath.toUri.getPath::acc
        }
        acc
      }
      convertPaths(Nil)
    } finally {
      fs.close()
    }
  }

  def ls(fs: FileSystem, dir: String, recursive: Boolean):List[String] = {
    // Same as the host/port overload, but the caller's fs stays open.
    val files = fs.listFiles(new Path(dir), recursive)
    def convertPaths(acc0: List[String]):List[String] = {
      var acc = acc0
      while(files.hasNext()) {
        acc = files.next().getPath.toUri.getPath::acc
      }
      acc
    }
    convertPaths(Nil)
  }

  def mkdir(host: String, port: Int, dir: String): Unit = {
    val fs = getFileSystem(host, port)
    try {
      fs.mkdirs(new Path(dir))
    } finally {
      fs.close()
    }
  }

  def mkdir(fs: FileSystem, dir: String): Unit = {
    fs.mkdirs(new Path(dir))
  }

  def read(host: String, port: Int, dir: String): List[String] = {
    val fs = getFileSystem(host, port)
    try {
      // Non-recursive, so files in subdirectories are not read.
      val files = fs.listFiles(new Path(dir), false)

      // Receives the first line already read. Appending with :+ keeps line order but costs time
      // proportional to the list length per line.
      def readBuff(br: BufferedReader, line: String, acc0: List[String]): List[String] = {
        var line2 = line
        var acc = acc0
        while(line2 != null) {
          acc = acc :+ line2
          line2 = br.readLine()
        }
        acc
      }

      def readFile(acc: List[String]):List[String] = {

        if(files.hasNext()) {
          val file = files.next()
          val in = fs.open(file.getPath())
          // No charset is given, so bytes decode with the platform default.
          val br = new BufferedReader(new InputStreamReader(in))
          try {
            // Each file's lines are prepended to acc, so files A then B give B's lines followed by
            // A's, with lines inside each file in order. The recursive call runs inside the try,
            // so every reader stays open until the last file is read.
            readFile(readBuff(br, br.readLine(), Nil) ::: acc)
          } finally {
            br.close()
          }
        } else acc
      }
      readFile(Nil)
    } finally {
      fs.close()
    }
  }

  def write(host: String, port: Int, file: String, contents: Map[String, String]): Unit = {
    val fs = getFileSystem(host, port)
    try {
      // Passing true overwrites an existing file.
      val os = fs.create(new Path(file), true)
      val br = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"))
      try {
        for ((k,v) <- contents) {
          // Writes one "(key,value)" line per entry, in the Map's iteration order.
          br.write("(" + k + "," + v + ")\n")
        }
      } finally {
        br.close()
      }
    } finally {
      fs.close()
    }
  }

  /**
   * Returns whether the move happened: rename's result, or false when it throws.
   */
  def mv(host: String, port: Int, src: String, dst: String): Boolean = {
    val fs = getFileSystem(host, port)
    try {
      fs.rename(new Path(src), new Path(dst))
    } catch {
      case ex: Exception =>
        // The exception is only printed to stdout.
        println(ex)
        false
    } finally {
      fs.close()
    }
  }

  def mv(fs: FileSystem, src: String, dst: String): Boolean = {
    try {
      fs.rename(new Path(src), new Path(dst))
    } catch {
      case ex: Exception =>
        println(ex)
        false
    }
  }

  def cp(host: String, port: Int, src: String, dst: String): Unit = {
    val fs = getFileSystem(host, port)
    try {
      // Source and destination share one fs. Passing false keeps the source, and the returned
      // Boolean is discarded.
      org.apache.hadoop.fs.FileUtil.copy(fs, new Path(src), fs, new Path(dst), false, new Configuration())
    } finally {
      fs.close()
    }
  }

  def rm(host: String, port: Int, file: String): Unit = {
    val fs = getFileSystem(host, port)
    try {
      // Passing true deletes directories with their contents. Delete's result is discarded, so a
      // missing path raises nothing.
      fs.delete(new Path(file), true)
    } finally {
      fs.close()
    }
  }
}
