/*
 * Detects the language of a text with the optimaize detector and returns its language code, or
 * "N/A" when no language is chosen.
 */
package com.renlaria.bigdata.utils

import com.optimaize.langdetect.LanguageDetectorBuilder
import com.optimaize.langdetect.ngram.NgramExtractors
import com.optimaize.langdetect.profiles.LanguageProfileReader
import com.optimaize.langdetect.text.CommonTextObjectFactories

object LangDetectUtil {
    /**
     * The built-in profiles and the detector are built once, when the object is first used, and
     * shared by every call.
     */
    private val LANGUAGE_PROFILES = new LanguageProfileReader().readAllBuiltIn()
    private val LANGUAGE_DETECTOR = LanguageDetectorBuilder.create(NgramExtractors.standard()).withProfiles(LANGUAGE_PROFILES).build();
    /**
     * The factory is set up for large text.
     */
    private val TEXT_OBJECT_FACTORY = CommonTextObjectFactories.forDetectingOnLargeText();
    
    val LANGUAGE_UNKNOW = "N/A"
    def getLanguageCode(text: String): String = {
        val textObject = TEXT_OBJECT_FACTORY.forText(text);
        val lang = LANGUAGE_DETECTOR.detect(textObject)
        // detect gives an empty Optional when no language is chosen, and that case is mapped to
        // LANGUAGE_UNKNOW.
        if(lang.isPresent())
          return lang.get().getLanguage()
        else 
          return LANGUAGE_UNKNOW
    }
    
    def main(args: Array[String]) {
        println(getLanguageCode("小松（中国）投资有限公司专业生产小松挖掘机、小松装载机、小松矿用车等工程机械"))
        println(getLanguageCode("Công ty lọc hóa dầu Bình Sơn"))
        println(getLanguageCode("Az Externet Magyarország legnagyobb alternatív távközlési szolgáltatója. Lakossági és üzleti ügyfeleknek egyaránt kínál internet"))
        println(getLanguageCode("View more than 20 million economic indicators for 196 countries. Get free indicators, Historical Data, Charts, News and Forecasts for 196 countries."))
    }
}
