/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or "" when the
 * algorithm is unavailable.
 */
package com.valritia.util;

import java.security.MessageDigest;

public class Md5Utils {
	public static String md5(String message) {
		MessageDigest md = null;
		
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		char[] chars= message.toCharArray();
		byte[] sourceByte = new byte[chars.length]; 
		for (int i = 0; i < chars.length; i++)
		{
			// Each char is cast to one byte, keeping only its low 8 bits, so non-Latin-1 text does
			// not hash like its UTF-8 bytes.
			sourceByte[i] = (byte) chars[i];
		}
		
		byte[] results = md.digest(sourceByte);// md.digest()该函数返回值为存放哈希值结果的byte数组
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < results.length; i++)
		{
			
			// Masking with 0xff makes the byte unsigned, 0 to 255, before hex conversion.
			int byteNum = results[i] & 0xff;
			if (byteNum < 16)
			{ // 如果是十六进制的0f，默认只显示f，此时要补上0
				sb.append("0");
			}
			sb.append(Integer.toHexString(byteNum));
		}
		
		return sb.toString();
	}
}
