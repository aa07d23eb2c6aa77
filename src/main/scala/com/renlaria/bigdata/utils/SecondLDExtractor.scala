/*
 * Splits a host into a public suffix and the label plus suffix before it, using a suffix list read
 * from a resource. A single regex built from the list is matched against the end of the host.
 * Hosts with no match get null for both parts.
 */
package com.renlaria.bigdata.utils

import java.util.regex.Pattern

object SecondLDExtractor {

  /**
   * Lines starting with "//" and blank lines in the list are dropped.
   */
  val TOP_LEVEL = scala.collection.immutable.HashSet[String]() ++ FileUtil.readResource("/com/renlaria/bigdata/utils/effective_tld_names.dat").filter(x => !(x.startsWith("//") || x.isEmpty()))

  println("------")

  // Alternation of all suffixes, longest first, so the longest matching suffix wins
  private val pattern: Pattern = {
    val lines = TOP_LEVEL.toList
    val linesSort = lines.sortWith((x, y) => x.length() > y.length()).toArray
    // Dots are escaped, a leading "*" becomes ".+" and each entry gets an escaped leading dot, so
    // "co.uk" becomes "\.co\.uk".
    val s = linesSort.map(x => x.replace(".", "\\.")).
      map(x => if (x.startsWith("*")) x.replace("*", ".+") else x).
      map(x => "\\." + x).
      mkString("|")
    val s2 = "[^.]+?(" + s + ")$"
    Pattern.compile(s2)
  }

  def extract(host: String): DomainSplit = {
    val m = pattern.matcher(host)
    if (m.find()) {
      val secondTemp = try {
        m.group(0)
      } catch {
        case e: Exception => null
      }
      val tld = {
        // If the whole match is itself a listed suffix, as "co.uk" for host "co.uk", it becomes
        // the tld and second is null.
        if (TOP_LEVEL.contains(secondTemp)) {
          secondTemp
        } else {
          try {
            // substring(1) strips the dot that the pattern put before the suffix.
            m.group(1).substring(1)
          } catch {
            case e: Exception => null
          }
        }
      }

      val second = {
        if (TOP_LEVEL.contains(secondTemp)) {
          null
        } else {
          secondTemp
        }
      }

      DomainSplit(host, second, tld)
    } else {
      DomainSplit(host, null, null)
    }
  }
}
