/*
 * Slick table base requiring the integer id and string name columns that every lookup reads.
 */
package com.renlaria.bigdata.db.slick

import slick.driver.PostgresDriver.api._

import scala.reflect.ClassTag

abstract class TableGeneric[T: ClassTag](tag: Tag, tableName: String) extends Table[T](tag, tableName){
  def id: Rep[Int]
  def name: Rep[String]
}
