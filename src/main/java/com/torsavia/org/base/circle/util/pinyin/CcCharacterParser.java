/*
 * Eagerly created singleton: the private constructor leaves getInstance as the only way to reach
 * the single instance.
 */
package com.torsavia.org.base.circle.util.pinyin;

/**
 * 汉字转换成拼音的类（单例）
 */
public class CcCharacterParser {

    private static CcCharacterParser characterParser = new CcCharacterParser();

    private CcCharacterParser() {
    }

    public static CcCharacterParser getInstance() {
        return characterParser;
    }
}
