package com.renlaria.bigdata.utils

object CountryUtil {
  /**
   * Vals initialise top to bottom, so this must stay above the two maps built from it; moved below
   * them, it would still be null when they are built.
   */
  private val DOMAIN_CODE_TO_COUNTRY = getCountryCodeTLD()
  /**
   * If two codes name the same country, only one of them is kept here.
   */
  private val DOMAIN_COUNTRY_TO_CODE = DOMAIN_CODE_TO_COUNTRY.map(x => x._2 -> x._1)
  private val LAND_MAP = getLanguage()
  val DOMAIN_COUNTRY_CODE = scala.collection.immutable.HashSet[String]() ++ DOMAIN_CODE_TO_COUNTRY.map(x => x._1)
  
  private val DMOZ_LANG_MAP = getLanguageDmoz()
  
  /**
   * Get country code to country mapping
   */
  private def getCountryCodeTLD(): Map[String, String] = {
    return FileUtil.readResource("ccTLD.csv")
        .filter { x => !x.startsWith("#") }
        .map(x => x.split(","))
        .map(x => x(0).toLowerCase() -> x(1))
        .toMap
  }
  
  /**
   * Get country code to country mapping
   */
  private def getCountryCode(): Map[String, String] = {
    return FileUtil.readResource("countryCode.csv")
        .map(x => x.split("\t"))
        .map(x => x(0).toLowerCase() -> x(1))
        .toMap
  }
  
  /**
   * Get language to country code mapping
   */
  private def getLanguage(): Map[String, String] = {
    // Columns 4 to 9 each become a key for the lowercased column 1; a language found in several
    // rows keeps only one of them.
    return FileUtil.readResource("land2country.csv")
        .filter(x => !x.startsWith("#"))
        .map(x => x.split(";"))
        .map(x => x.slice(4, 10) -> x(1).toLowerCase())
        .flatMap{case (k, v) => for(x <- k) yield (x, v)}
        .toMap
  }
  
  /**
   * Get language to code mapping from DMOZ
   */
  private def getLanguageDmoz(): Map[String, String] = {
    return FileUtil.readResource("language2code_dmoz.csv")
        .filter(x => !x.startsWith("#"))
        .map(x => x.split("\t"))
        .map{x => 
          // Rows without a second field map to null, so a null lookup result can also mean a known
          // language.
          val code = if(x.length == 2) x(1).toLowerCase() else null 
          x(0) -> code
        }
        .toMap
  }
  
  /**
   * Get country from code
   */
  def getCountry(code: String): String = {
    // Keys are lowercased, so an uppercase code returns null.
    return DOMAIN_CODE_TO_COUNTRY.getOrElse[String](code, null)
  }
  
  /**
   * Get code from country
   */
  def getCode(country: String): String = {
    return DOMAIN_COUNTRY_TO_CODE.getOrElse[String](country, null)
  }
  
  /**
   * Get country code from language
   */
  def getCodeFromLanguage(land: String): String = {
    return LAND_MAP.getOrElse(land, null)
  }
  
  /**
   * Get code from language (DMOZ)
   */
  def getCodeFromLanguageDmoz(lang: String): String = {
    DMOZ_LANG_MAP.getOrElse(lang, null)
  }
}
