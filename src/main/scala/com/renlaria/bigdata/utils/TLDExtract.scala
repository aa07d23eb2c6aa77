/*
 * Runs DomainUtil.split once on a fixed domain, printing its result and the elapsed milliseconds.
 */
package com.renlaria.bigdata.utils

object TLDExtract {

  def main(args: Array[String]): Unit = {
    val domain = "carmudi.com.bd"
    
    // Wall-clock milliseconds for one split call.
    val time0 = System.currentTimeMillis()
		println(DomainUtil.split(domain))
    val time1 = System.currentTimeMillis()
    // The measured span includes printing the result, not only the split call.
    println("Time: " + (time1 - time0))
  }
}
