/*
 * Null-tolerant string helpers for blank checks, int parsing with defaults, and clamped
 * substrings.
 */
package com.jalredor.tecent.trtc.util;

public class StringUtils {
	/**
	 * 当前的字符串为空，为true，不为空，为false
	 */
	public static boolean isBlank(Object str) {
		// Whitespace-only text and the literal text "null" also count as blank.
		return null == str || str.toString().trim().length() == 0
				|| str.equals("null");
	}

	public static int toInt(String str, int defValue) {
		try {
			// Any parse failure, including null input, returns defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int toInt(Object obj) {
		if(isBlank(obj)){
			return 0;
		}
		return toInt(obj.toString(), 0);
	}

	public static String getSubString(int beginIndex,String str){
		if(str==null){
			return "";
		}
		int len=str.length();
		// beginIndex is clamped to 0..len, so getSubString(5, "abc") returns an empty string.
		beginIndex= beginIndex<0?0:beginIndex;
		beginIndex= beginIndex>len?len:beginIndex;
		return str.substring(beginIndex);
	}
}
