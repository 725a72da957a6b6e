/*
 * Produces MD5 hex digests. md5 hashes a plain string to uppercase hex. sign and signIgnoringNulls
 * hash the secret, then each key followed by its value in sorted key order, then the secret again,
 * and return lowercase hex. buildSignString does the concatenation and toHex the encoding.
 */
package com.seltavio.daboo.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
	public static String md5(String str)
	{
	    char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
		
		try
		{
			// getBytes uses the platform default charset, whereas sign encodes as UTF-8.
			byte[] btInput=str.getBytes();
			//获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst=MessageDigest.getInstance("MD5");
			//使用指定的字节更新摘要
			mdInst.update(btInput);
			//获得摘要
			byte[] md=mdInst.digest();
			//把摘要转换成十六进制的字符串形式
			int j=md.length;
			char[] strChar=new char[j*2];
			int k=0;
			for(int i=0;i<j;i++)
			{
				byte byte0=md[i];
				// Each byte gives two digits, high nibble then low nibble, so 0x0A becomes 0A and
				// -1 (0xFF) becomes FF.
				strChar[k++]=hexDigits[byte0>>>4 & 0xf];
				strChar[k++]=hexDigits[byte0 & 0xf];
			}
			return new String(strChar);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached when str is null or MD5 is unavailable; the exception is printed and null
		// returned.
		return null;
	}
	public static String sign(TreeMap<String,String> paramMap,String secret) {
		// With params {b=2, a=1} and secret s, the hashed text is sa1b2s.
		StringBuffer tempsign=buildSignString(paramMap,new StringBuffer(secret));
		if (tempsign!=null) {
			tempsign=tempsign.append(secret);
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] tempmd5=md5.digest(tempsign.toString().getBytes("UTF-8"));
				return toHex(tempmd5);
			} catch (Exception e) {
				throw new RuntimeException("sign error !");
			}
		}
		// A null paramMap yields null rather than a digest.
		return null;
	}

	private static String toHex(byte[] input) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < input.length; i++) {
			// toHexString drops the leading zero for 0 to 15, so those get an explicit 0; negative
			// bytes mask to 128 to 255 and already give two digits.
			if (input[i] >= 0 && input[i] < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(input[i] & 0xFF));
		}
		return sb.toString();
	}
	
	private static StringBuffer buildSignString(TreeMap<String,String> paramMap,StringBuffer paramstr) {
		if (paramMap==null) {
			paramstr=null;
		}else{
			// Iterates a sorted copy but reads the values from paramMap itself; a null value
			// appends the text null.
			Map<String, String> temp = new TreeMap<String, String>();
			temp.putAll(paramMap);
			for (String k : temp.keySet()) {
				paramstr = paramstr.append(k).append(paramMap.get(k));
			}
		}
		return paramstr;
	}
	
	/**
	* 签名的时候忽略空的
	*/
	public static String signIgnoringNulls(TreeMap<String,String> paramMap,String secret) {
		// Null values are dropped here, so they add neither key nor value to the signed text; the
		// TreeMap keeps the remaining keys sorted.
		Map<String, String> inputparams=new TreeMap<String, String>();
		for (Map.Entry<String, ?> entry : paramMap.entrySet()) {
			if (entry.getValue()!=null) {
				inputparams.put(entry.getKey(), entry.getValue().toString());
			}
		}
		StringBuffer tempsign=buildSignString(new TreeMap<String,String>(inputparams),new StringBuffer(secret));
		if (tempsign!=null) {
			tempsign=tempsign.append(secret);
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] tempmd5=md5.digest(tempsign.toString().getBytes("UTF-8"));
				return toHex(tempmd5);
			} catch (Exception e) {
				throw new RuntimeException("sign error !");
			}
		}
		return null;
	}
}
