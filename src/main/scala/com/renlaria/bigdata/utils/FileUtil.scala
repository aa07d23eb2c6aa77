package com.renlaria.bigdata.utils

import java.nio.file.{Files, Paths}

import scala.io.Source

object FileUtil {
  /**
   * A name without a leading "/" is looked up beside this package's classes.
   */
  def readResource(name: String): List[String] = {
    val source = Source.fromInputStream(getClass.getResourceAsStream(name), "UTF-8")
    try source.getLines().toList finally source.close()
  }

  def write(file: String, content: Array[Byte]): Unit = {
    Files.write(Paths.get(file), content)
  }
}
