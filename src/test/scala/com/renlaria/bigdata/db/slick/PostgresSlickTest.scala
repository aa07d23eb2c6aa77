/*
 * Runs PostgresSlick's insert, insertOrUpdate and lookup methods against a PostgreSQL server on
 * localhost, using the Items table as the target. Each test starts from a freshly recreated
 * slick_test_items table, then drops it and closes the connection afterwards. The tests fix three
 * behaviours. Inserts go in groups of a given size and return a name-to-id map. A group whose
 * insert fails is left out of that map. A closed instance can no longer query.
 */
package com.renlaria.bigdata.db.slick

import com.typesafe.config.ConfigFactory
import org.junit.Assert._
import org.junit.{After, Before, Test}
import slick.driver.PostgresDriver.api._

import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.util.Try

case class Item(id: Int, name: String)

class Items(tag: Tag) extends TableGeneric[Item](tag, "slick_test_items") {
  def id = column[Int]("id", O.PrimaryKey, O.AutoInc)
  def name = column[String]("name", O.Unique)
  def * = (id, name) <> (Item.tupled, Item.unapply)
}

class PostgresSlickTest {
  private val config = ConfigFactory.parseString(
    """pg { url = "jdbc:postgresql://localhost:5432/postgres", user = postgres, password = postgres, driver = org.postgresql.Driver }""")
  private val items = TableQuery[Items]
  private val pg = new PostgresSlick(config, "pg")
  /**
   * The 0 is only a placeholder id: the column is auto-incremented, and the test below expects
   * three distinct ids back.
   */
  private val byName = (name: String) => Item(0, name)

  private def run[R](action: DBIO[R]) = Await.result(pg.db.run(action), Duration.Inf)

  @Before def create(): Unit = {
    // The drop is wrapped in Try so a first run, when the table does not exist yet, still reaches
    // the create.
    Try(run(items.schema.drop))
    run(items.schema.create)
  }

  @After def drop(): Unit = {
    run(items.schema.drop)
    pg.close()
  }

  @Test def insertInGroupsAndRead(): Unit = {
    val ids = pg.insert(List("a", "b", "c"), 2, items, byName)
    assertEquals(Set("a", "b", "c"), ids.keySet)
    assertEquals(3, ids.values.toSet.size)
    // Names with no row, such as "missing", are expected to be absent from the map rather than
    // mapped to a default.
    assertEquals(Map("a" -> ids("a")), pg.getIdByNames(items, Array("a", "missing")))
    assertEquals(ids, pg.getNameAndId(items))
  }

  @Test def insertOrUpdate(): Unit = {
    val a = pg.insert(List("a"), 1, items, byName).apply("a")
    // The item carrying a's id renames that row to "a2". Only the item with id 0 is new, so only
    // "d" is expected in the returned map.
    val inserted = pg.insertOrUpdate(List(Item(a, "a2"), Item(0, "d")), 10, items, (x: Item) => x)
    assertEquals(Set("d"), inserted.keySet)
    assertEquals(Map("a2" -> a, "d" -> inserted("d")), pg.getNameAndId(items))
  }

  @Test def failingGroupsComeBackEmpty(): Unit = {
    // A group size of 0 is expected to insert nothing and return an empty map.
    assertEquals(Map(), pg.insert(List("a"), 0, items, byName))
    pg.insert(List("b"), 1, items, byName)
    // "b" already exists and names are unique, so with groups of 2 the group ("b", "e") fails and
    // neither name is returned, while ("f", "g") succeeds.
    val ids = pg.insert(List("b", "e", "f", "g"), 2, items, byName)
    assertEquals(Set("f", "g"), ids.keySet)
    assertEquals(ids, pg.getIdByNames(items, Array("f", "g")))
  }

  @Test def close(): Unit = {
    val other = new PostgresSlick(config, "pg")
    other.close()
    assertTrue(Try(other.getNameAndId(items)).isFailure)
  }
}
