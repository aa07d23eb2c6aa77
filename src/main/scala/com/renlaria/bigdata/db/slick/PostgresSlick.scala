package com.renlaria.bigdata.db.slick

import com.typesafe.config.Config
import slick.driver.PostgresDriver.api._
import slick.lifted.TableQuery

import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.reflect.ClassTag

class PostgresSlick(config: Config, key: String) extends SlickTrait {
  val db = Database.forConfig(key, config)
  
  def close() = db.close()

  /**
   * Insert records to table by list and return map of record name with generated id
   * @param rows
   * @param groupSize
   * @param table
   * @param f
   * @tparam T
   * @tparam B
   * @return
   */
  override def insert[T: ClassTag, B: ClassTag](rows: List[T], groupSize: Int, table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int] = {
    try {
      // grouped is lazy here, and flatten.toMap forces every group to run. A groupSize below 1
      // throws, and the catch turns that into an empty map.
      val rsRows = rows.grouped(groupSize).map {
        group =>
          // A failing group yields an empty map while the remaining groups still run, so the
          // result may cover only part of the rows.
          insert(group, table, f)
      }
      // When two rows share a name, the id of the later row wins.
      rsRows.flatten.toMap
    } catch {
      case e: Exception =>
        println(e)
        Map()
    }
  }

  private def insert[T: ClassTag, B: ClassTag](rows: List[T], table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int] = {
    try {
      val action = table.returning(table.map(x => (x.name, x.id))) ++= rows.map(f)
      // Blocks the calling thread until the batch completes, with no timeout.
      val result = Await.result(db.run(action), Duration.Inf)
      result.toMap
    } catch {
      case e: Exception =>
        println(e)
        Map()
    }
  }

  /**
   * Insert or update records to table by list and return map of record name with generated id
   * @param rows
   * @param groupSize
   * @param table
   * @param f
   * @tparam T
   * @tparam B
   * @return
   */
  override def insertOrUpdate[T: ClassTag, B: ClassTag](rows: List[T], groupSize: Int, table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int] = {
    try {
      val rsRows = rows.grouped(groupSize).map {
        group =>
          insertOrUpdate(group, table, f)
      }
      rsRows.flatten.toMap
    } catch {
      case e: Exception =>
        println(e)
        Map()
    }
  }

  /**
   * Call insert or update for each record one by one
   *
   * @param rows
   * @param table
   * @param f
   * @tparam T
   * @tparam B
   * @return
   */
  private def insertOrUpdate[T: ClassTag, B: ClassTag](rows: List[T], table: TableQuery[_ <: TableGeneric[B]], f: T => B): Map[String, Int] = {
    try {
      // This makes one round trip per row. If any row throws, the whole group returns empty,
      // although earlier rows were already written.
      rows.map {
        x =>
          val action =
            table.returning(table.map(x => (x.name, x.id)))
              .insertOrUpdate(f(x))
          val pair = Await.result(db.run(action), Duration.Inf)
          // when no pair comes back the result is None, mapped to null and dropped below
          pair.getOrElse(null)
      }
        .filter(_ ne null)
        .toMap
    } catch {
      case e: Exception =>
        println(e)
        Map()
    }
  }

  /**
   * Return records that filtered by input names in pair with name and id
   *
   * @param table
   * @tparam T
   * @return
   */
  def getIdByNames[T <: TableGeneric[_] : ClassTag](table: TableQuery[T], names: Array[String]): Map[String, Int] = {
    // Names with no matching row are simply absent from the result.
    val query = table.filter(_.name inSet names).map(x => (x.name, x.id))
    val result = Await.result(db.run(query.result), Duration.Inf)
    result.toMap
  }

  /**
   * Return records in table in pair with name and id
   *
   * @param table
   * @tparam T
   * @return
   */
  def getNameAndId[T <: TableGeneric[_] : ClassTag](table: TableQuery[T]): Map[String, Int] = {
    val query = table.map(x => (x.name, x.id))
    val result = Await.result(db.run(query.result), Duration.Inf)
    result.toMap
  }
}
