/*
 * Classifies address strings as IPv6, IPv4 or neither using whole-string regex matches, and
 * separately checks IPv4 strings by splitting them on dots and checking each part's numeric range.
 */
package com.renlaria.bigdata.utils

object IPAddressValidation {
    /**
     * The pattern needs exactly eight groups of lowercase hex, so compressed forms with "::" and
     * uppercase digits give "Neither".
     */
    private[this] val IP6_PATTERN = "([a-f0-9]{1,4}:){7}\\b[0-9a-f]{1,4}\\b"
    private[this] val IP4_PATTERN = "\\b(((25[0-5])|(2[0-4][0-9])|(1[0-9][0-9])|(\\b[1-9][0-9]\\b)|(\\b\\d\\b))\\.){3}((25[0-5])|(2[0-4][0-9])|(1[0-9][0-9])|(\\b[1-9][0-9]\\b)|(\\b\\d\\b))\\b"
  
    def ipValidation(address: String) = {
      if(address.matches(IP6_PATTERN))
        "IPv6"
      else if(address.matches(IP4_PATTERN))
        "IPv4"
      else 
        "Neither"
    }
    
    def isIp4Remove(address: String): Boolean = {
      val res = ipValidation(address)
      "IPv4".equals(res)
    }
    
    /**
     * Validate the IP v4 address
     */
    def isIP4Valid(ip: String): Boolean = {
        if (ip == null || ip.isEmpty()) {
            return false
        }
        
        val lst = ip.split("\\.")

        if (lst.size != 4) {
            return false
        }
        
        if(lst.find(x=> NumberUtil.toInt(x, -1) < 0 || NumberUtil.toInt(x, -1) > 255).isEmpty){
          // split drops trailing empty strings, so "1.2.3.4." yields four parts and is rejected
          // only by this check.
          return (!ip.endsWith("."))
        }else{
          return false
        }
    }
    
    def main(args: Array[String]) {
      val ip6 = "2405:4800:58b4:c4c4:4823:8099:1cfc:8e6e"
      val ip4 = "27.3.228.3"
      val noIP41 = "27.256.228.3"
      val noIP42 = "27.abc.228.3"
      val ip42 = "10.38.147.144"
      println(isIP4Valid(ip4))
      println(isIP4Valid(ip42))
      println(isIP4Valid(noIP41))
      println(isIP4Valid(noIP42))
      println(isIP4Valid(ip6))
    }
}
