/*
 * Converts between base-2 strings and numbers and builds single-bit masks; main prints samples.
 */
package com.renlaria.bigdata.utils

object BitUtil {
  def binary2decimal = (s: String) => Integer.parseInt(s, 2)
  
  /**
   * Left-pads with zeros, e.g. 5 with digits 8 gives "00000101".
   */
  def decimal2binary(i: Long, digits: Int = 32) = String.format("%" + digits + "s", i.toBinaryString).replace(' ', '0')
  
  def decimalWithTurnOn(i: Int = 0): Int = {
    1 << i
  }
    
  def main(args: Array[String]) {
    val a = 1
    val b = 2
    
    val c = a | b
    println(c)
    
    (0 to 31).foreach { i =>
      println(i -> decimalWithTurnOn(i))
    }
    
    println(decimalWithTurnOn(27) | decimalWithTurnOn(27))
  }
}
