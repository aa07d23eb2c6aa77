/*
 * Splits a host name or URL into its lowercase host, its registrable domain and its public suffix.
 * On first use the object reads the suffix list resource, drops comment and blank lines, and
 * groups the entries by label count. split runs nomalize, then getTopLevelDomain, which searches
 * those groups longest suffix first, then getSecondTopLevel, which cuts the suffix off to find the
 * label before it. A host with no listed suffix yields null for both suffix and registrable
 * domain.
 */
package com.renlaria.bigdata.utils

import scala.collection.immutable.HashSet

/**
 * Result of DomainUtil.split; second and tld are null when no listed suffix matches, and second
 * alone is null when the whole host is itself a suffix.
 */
case class DomainSplit(full: String, second: String, tld: String) {
    /**
     * Tab-separated fields; a null part prints as the text null.
     */
    override def toString(): String = s"$full\t$second\t$tld"
}

object DomainUtil {
    private val HTTP = "http://"
    private val HTTPS = "https://"

    /**
     * Object vals initialize top to bottom, so this set must be built before the groups below
     * filter it, or those filters would run on null.
     */
    private val TOP_LEVEL_DOMAIN: HashSet[String] = HashSet[String]() ++ getTopLevelDomainFromTLD()
    
    /**
     * Each search step compares a candidate only with entries of the same label count; entries
     * with more than five labels fall in no group and never match.
     */
    private val TOP_LEVEL_DOMAIN_ONE: HashSet[String] = TOP_LEVEL_DOMAIN.filter { x => x.split("\\.").length == 1 }
    private val TOP_LEVEL_DOMAIN_TWO: HashSet[String] = TOP_LEVEL_DOMAIN.filter { x => x.split("\\.").length == 2 }
    private val TOP_LEVEL_DOMAIN_THREE: HashSet[String] = TOP_LEVEL_DOMAIN.filter { x => x.split("\\.").length == 3 }
    private val TOP_LEVEL_DOMAIN_FOUR: HashSet[String] = TOP_LEVEL_DOMAIN.filter { x => x.split("\\.").length == 4 }
    private val TOP_LEVEL_DOMAIN_FIVE: HashSet[String] = TOP_LEVEL_DOMAIN.filter { x => x.split("\\.").length == 5 }

    def split(domain: String): DomainSplit = {
        val full = nomalize(domain)
        val tld = getTopLevelDomain(full)
        val second = getSecondTopLevel(full, tld)
        DomainSplit(full, second, tld)
    }

    def extract(domain: String): DomainSplit = split(domain)

    /**
     * Keeps the text before the first slash, so a port or query string with no slash before it
     * stays attached.
     */
    def nomalize(domain: String): String = {
        val domainNomalize = getProtocol(domain)._2
        val arr = domainNomalize.split("/")
        // An input of only slashes splits to an empty array, so it is returned unchanged instead
        // of indexing arr(0).
        if (arr.length > 0) arr(0) else domainNomalize
    }

    /**
     * Both parts come from the lowercased, trimmed text; any other scheme gives an empty name and
     * the whole text as the rest.
     */
    def getProtocol(url: String): Tuple2[String, String] = {
        val lowerCase = url.toLowerCase().trim()

        if (lowerCase.startsWith(HTTPS)) {
            "https" -> lowerCase.substring(HTTPS.length)
        } else if (lowerCase.startsWith(HTTP)) {
            "http" -> lowerCase.substring(HTTP.length)
        } else {
            "" -> lowerCase
        }
    }

    private def getDomainFromUrl(url: String): String = {
        val nommalizeUrl = nomalize(url)
        val index = nommalizeUrl.indexOf("/")
        if (index > 0) nommalizeUrl.substring(0, index) else nommalizeUrl
    }

    private def getSecondTopLevel(domain: String, tld: String): String = {
        // No suffix, or a host that is only a suffix, leaves no label to prepend.
        if (tld == null || domain == tld) {
            return null
        }

        val topLevel = "." + tld
        val domainRemoveTld = domain.substring(0, domain.lastIndexOf(topLevel))
        val arr = domainRemoveTld.toLowerCase().trim().split("\\.")
        // The last remaining label, "alipay" here, plus ".com" gives "alipay.com".
        arr(arr.size - 1) + topLevel
    }

    /**
     * Tries up to five labels from the right, then drops one label at a time, so a longer listed
     * suffix wins over a shorter one; null when none matches.
     */
    private def getTopLevelDomain(domain: String): String = {
        // This also catches text made only of dots, which split would turn into an empty array
        // that the default branch would index out of range.
        if (domain.startsWith(".")) {
            return null
        }

        val arr = domain.split("\\.")
        val length = arr.length
        length match {
            // A single label returns null even when it is listed itself; the empty string also
            // lands here, as split gives one empty element.
            case 1 => {
                null
            }
            // If the whole two-label host matches, getSecondTopLevel later sees host equal to
            // suffix and returns null.
            case 2 => {
                val tld2 = arr(length - 2) + "." + arr(length - 1)
                if (isExist(TOP_LEVEL_DOMAIN_TWO, tld2)) {
                    tld2
                } else {
                    val tld1 = arr(length - 1)
                    if (isExist(TOP_LEVEL_DOMAIN_ONE, tld1)) {
                        tld1
                    } else null
                }
            }
            case 3 => {
                val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (isExist(TOP_LEVEL_DOMAIN_THREE, tld3)) {
                    tld3
                } else {
                    val tld2 = arr(length - 2) + "." + arr(length - 1)
                    if (isExist(TOP_LEVEL_DOMAIN_TWO, tld2)) {
                        tld2
                    } else {
                        val tld1 = arr(length - 1)
                        if (isExist(TOP_LEVEL_DOMAIN_ONE, tld1)) {
                            tld1
                        } else null
                    }
                }
            }
            case 4 => {
                val tld4 = arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (isExist(TOP_LEVEL_DOMAIN_FOUR, tld4)) {
                    tld4
                } else {
                    val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                    if (isExist(TOP_LEVEL_DOMAIN_THREE, tld3)) {
                        tld3
                    } else {
                        val tld2 = arr(length - 2) + "." + arr(length - 1)
                        if (isExist(TOP_LEVEL_DOMAIN_TWO, tld2)) {
                            tld2
                        } else {
                            val tld1 = arr(length - 1)
                            if (isExist(TOP_LEVEL_DOMAIN_ONE, tld1)) {
                                tld1
                            } else null
                        }
                    }
                }
            }
            // Only the rightmost five labels are candidates; labels further left can only belong
            // to the registrable domain.
            case _ => {
                val tld5 = arr(length - 5) + "." + arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (isExist(TOP_LEVEL_DOMAIN_FIVE, tld5)) {
                    tld5
                } else {
                    val tld4 = arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                    if (isExist(TOP_LEVEL_DOMAIN_FOUR, tld4)) {
                        tld4
                    } else {
                        val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                        if (isExist(TOP_LEVEL_DOMAIN_THREE, tld3)) {
                            tld3
                        } else {
                            val tld2 = arr(length - 2) + "." + arr(length - 1)
                            if (isExist(TOP_LEVEL_DOMAIN_TWO, tld2)) {
                                tld2
                            } else {
                                val tld1 = arr(length - 1)
                                if (isExist(TOP_LEVEL_DOMAIN_ONE, tld1)) {
                                    tld1
                                } else null
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same cascade as getTopLevelDomain, but with plain set lookups, so a "*.x" entry is compared
     * literally and never matches a real label.
     */
    private def getTopLevelDomainBk(domain: String): String = {
        if (domain.startsWith(".")) {
            return null
        }

        val arr = domain.split("\\.")
        val length = arr.length
        length match {
            case 1 => {
                null
            }
            case 2 => {
                val tld2 = arr(length - 2) + "." + arr(length - 1)
                if (TOP_LEVEL_DOMAIN_TWO.contains(tld2)) {
                    tld2
                } else {
                    val tld1 = arr(length - 1)
                    if (TOP_LEVEL_DOMAIN_ONE.contains(tld1)) {
                        tld1
                    } else null
                }
            }
            case 3 => {
                val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (TOP_LEVEL_DOMAIN_THREE.contains(tld3)) {
                    tld3
                } else {
                    val tld2 = arr(length - 2) + "." + arr(length - 1)
                    if (TOP_LEVEL_DOMAIN_TWO.contains(tld2)) {
                        tld2
                    } else {
                        val tld1 = arr(length - 1)
                        if (TOP_LEVEL_DOMAIN_ONE.contains(tld1)) {
                            tld1
                        } else null
                    }
                }
            }
            case 4 => {
                val tld4 = arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (TOP_LEVEL_DOMAIN_FOUR.contains(tld4)) {
                    tld4
                } else {
                    val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                    if (TOP_LEVEL_DOMAIN_THREE.contains(tld3)) {
                        tld3
                    } else {
                        val tld2 = arr(length - 2) + "." + arr(length - 1)
                        if (TOP_LEVEL_DOMAIN_TWO.contains(tld2)) {
                            tld2
                        } else {
                            val tld1 = arr(length - 1)
                            if (TOP_LEVEL_DOMAIN_ONE.contains(tld1)) {
                                tld1
                            } else null
                        }
                    }
                }
            }
            case _ => {
                val tld5 = arr(length - 5) + "." + arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                if (TOP_LEVEL_DOMAIN_FIVE.contains(tld5)) {
                    tld5
                } else {
                    val tld4 = arr(length - 4) + "." + arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                    if (TOP_LEVEL_DOMAIN_FOUR.contains(tld4)) {
                        tld4
                    } else {
                        val tld3 = arr(length - 3) + "." + arr(length - 2) + "." + arr(length - 1)
                        if (TOP_LEVEL_DOMAIN_THREE.contains(tld3)) {
                            tld3
                        } else {
                            val tld2 = arr(length - 2) + "." + arr(length - 1)
                            if (TOP_LEVEL_DOMAIN_TWO.contains(tld2)) {
                                tld2
                            } else {
                                val tld1 = arr(length - 1)
                                if (TOP_LEVEL_DOMAIN_ONE.contains(tld1)) {
                                    tld1
                                } else null
                            }
                        }
                    }
                }
            }
        }
    }

    // Matches either the exact suffix or its wildcard form ("*.rest")
    private def isExist(topLevel: HashSet[String], tld: String): Boolean = {
        // Only the leftmost label is replaced, so "a.b.ck" becomes "*.b.ck" with the same label
        // count and thus the same group; a single label has no dot and is looked up as is.
        val index = tld.indexOf(".")
        val tld2 = if (index > 0) "*" + tld.substring(index) else tld

        topLevel.contains(tld) || topLevel.contains(tld2)
    }

    private def getTopLevelDomainFromTLD(): List[String] = {
        // Blank lines are dropped so the empty string never enters the set; other lines are taken
        // as suffixes without trimming.
        com.renlaria.bigdata.utils.FileUtil.readResource("effective_tld_names.dat")
            .filter { !_.startsWith("#") }
            .filter { !_.startsWith("//") }
            .filter { x => StringUtil.isNotNullAndEmpty(x) }
    }

    /**
     * A valid host can still have a null second when it is itself a suffix.
     */
    def isValid(domain: String): Boolean = split(domain).tld != null

    def main(args: Array[String]): Unit = {
        val url = "http://www.alipay.com/"
        val domainSplit = extract(url)
        println(domainSplit.second)
    }
}
