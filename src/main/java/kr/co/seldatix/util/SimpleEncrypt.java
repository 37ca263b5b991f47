/*
 * Reversibly encodes strings as Base64 text and builds IP-and-port tokens on top of that encoding.
 * compress wraps the text in a three-digit time tag and angle brackets, shifts each UTF-8 byte
 * left one bit, inserts filler bytes at the indices in set, and Base64-encodes the result.
 * decompress drops those indices, shifts the bytes back, and returns what lies between the first
 * '<' and the last '>'.
 */
package kr.co.seldatix.util;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

public class SimpleEncrypt {
	/**
	 * These filler positions are shared by compress and decompress. A wrapped input is at least
	 * nine bytes long, so every index falls inside the output.
	 */
	static Set<Integer> set = new HashSet<Integer>();
	static {
		set.add(1);
		set.add(2);
		set.add(3);
		set.add(4);
		set.add(8);
		set.add(10);
	};
	
	static final byte[] randomBytes = new byte[]{49, 50, 51, 52, 53, 54};

	public static String compress(String str) throws Exception {
		if (str == null || str.length() == 0) {
			return str;
		}
		// floorMod gives 0 to 999, and the added 1000 is cut off again, so 7 becomes "1007" and
		// then "007".
		String nano = String.valueOf(Math.floorMod(System.nanoTime(), 1000L) + 1000).substring(1);
		str = nano + "<" + str + ">" + nano;
		
		byte[] src = str.getBytes("UTF-8");
		byte[] s = new byte[src.length + set.size()];
		int srcIdx = 0;
		Random random = new Random(System.nanoTime());
		try{
		for(int idx = 0; idx < s.length; idx++){
			if(set.contains(idx)){
				s[idx] = randomBytes[random.nextInt(6)];
			}else{
				s[idx] = (byte) (src[srcIdx++] << 1);
			}
		}
		}catch (Exception e) {
			System.out.println("str " + str);
			throw e;
		}
		return new String(Base64.encodeBase64(s));
	}
	
	public static String decompress(String str) throws Exception {
		if (str == null || str.length() == 0) {
			return str;
		}
		byte[] r = Base64.decodeBase64(str.getBytes());
		byte[] s = new byte[r.length - set.size()];
		int srcIdx = 0;
		for(int idx = 0; idx < r.length; idx++){
			if(!set.contains(idx)){
				s[srcIdx++] = (byte) ((r[idx] & 0xff) >> 1);
			}
		}
		
		String result = new String(s, "UTF-8");
		return result.substring(result.indexOf("<")+1, result.lastIndexOf(">"));
	}
	
	public static String convertConnectInfoEncrpty(String ip, int port) throws Exception {
		return compress(ip + "." + port);
	}
	
	public static String getConnectIPInfo(String keys) throws Exception {
		String s = decompress(keys);
		return s.substring(0, s.lastIndexOf("."));
	}

	public static int getConnectPortInfo(String keys) throws Exception {
		String s = decompress(keys);
		return Integer.parseInt(s.substring(s.lastIndexOf(".")+1, s.length()));
	}
	
	public static void main(String... args) throws Exception {
		String keys = SimpleEncrypt.convertConnectInfoEncrpty("123.123.123.123", 5555);
		System.out.println(keys);
		System.out.println(SimpleEncrypt.getConnectIPInfo(keys));
		System.out.println(SimpleEncrypt.getConnectPortInfo(keys));
		keys = SimpleEncrypt.compress("((\"Sample Author, Test\").AUTHOR-NAME. OR (15723558100).AU-ID.)");
		System.out.println(keys);
		keys = SimpleEncrypt.compress("(15723558100).AU-ID.");
		System.out.println(keys);
	}
}
