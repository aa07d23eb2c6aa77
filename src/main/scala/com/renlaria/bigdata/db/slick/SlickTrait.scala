/*
 * Declares batched insert, upsert and lookup operations on TableGeneric tables, each returning a
 * name-to-id map.
 */
package com.renlaria.bigdata.db.slick

import slick.lifted.TableQuery

import scala.reflect.ClassTag

trait SlickTrait {
  /**
   * f turns each input row into the table's row type B; groupSize sets how many rows go in each
   * batch.
   */
  def insert[T: ClassTag, B: ClassTag](rows: List[T], groupSize: Int, table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int]

  def insertOrUpdate[T: ClassTag, B: ClassTag](rows: List[T], groupSize: Int, table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int]

  def getIdByNames[T <: TableGeneric[_] : ClassTag](table: TableQuery[T], names: Array[String]): Map[String, Int]

  def getNameAndId[T <: TableGeneric[_] : ClassTag](table: TableQuery[T]): Map[String, Int]
}
