/*
 * Maps an eighth-fraction string to an Arabic word. Each value from "1/8" to "7/8" has a fixed
 * word, and any other value gets the default word.
 */
package com.pellevia.Util;

public class JouzUtil {

	/**
	 * jouz must not be null, since equals is called on it.
	 */
	public static String getJoizText(String jouz)
	{
		return (jouz.equals("1/8") ? "ثمن" :
            (jouz.equals("2/8") ? "ربع" :
                (jouz.equals("3/8") ? "ثمن" :
                    (jouz.equals("4/8") ? "نصف" :
                            (jouz.equals("5/8") ? "ثمن" :
                                (jouz.equals("6/8") ? "ربع" :
                                    (jouz.equals("7/8") ? "ثمن" :"حزب")))))));
	}
}
