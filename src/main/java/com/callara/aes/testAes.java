/*
 * Manual test routines that print the results and lengths of round trips between the Java AES
 * class and the native AesNative implementation. They use fixed plaintexts and one key string.
 * Each method builds its own cipher objects and only reads the static arrays, so the methods can
 * run in any order. The native paths need svc_sec_v2, which the static block of AesNative loads.
 */
package com.callara.aes;

public class testAes {
	private static char[] mingwen = "1234561234561234561234561234123412abcdefghigklmnopqrstuvwxyzaABCDEFGHIJKLMNOPRSTUVWXYZ~!@#$%&*()-=,.;\\"
			.toCharArray();
	private static char[] mingwen1 = "bWFjPTUwMmI3M2M4OTg4ZiZzbj01MDoyYjo3MzpjODo5ODo4ZiZhdUNvZGU9MTQzNzY1MDcxMTQzMDQyNiZ0PTZiOGI0NTY3"
			.toCharArray();
	private static char[] key = "fgert45rert".toCharArray();
	private static String keyStr = "aaadbcb3537548a4937be25ff3a8d47850f8";
	
	public static void testJavaAes() throws Exception {
		System.out.println("testJavaAes");
		AES aes = new AES();

		String sEnc1 = aes.encrypt(String.valueOf(mingwen), keyStr);
		System.out.println(sEnc1 + " --len " + sEnc1.length());
		String sDec1 = aes.decrypt(sEnc1, keyStr);
		System.out.println(sDec1 + " --len " + sDec1.length());
		String sDec2 = aes.decrypt(sEnc1, keyStr);
		System.out.println(sDec2 + " --len " + sDec2.length());

		String sEnc2 = aes.encrypt(String.valueOf(mingwen1), keyStr);
		System.out.println(sEnc2 + " --len " + sEnc2.length());
		String sDec3 = aes.decrypt(sEnc2, keyStr);
		System.out.println(sDec3 + " --len " + sDec3.length());

		// Checks decryption of a stored ciphertext literal instead of one made earlier in this
		// run.
		String sDec31 = aes.decrypt("9664572B2C215A319E90541CEE1D5E0B40C7FF274D16B5027F95708EF1456FAB87A0CC4B64D6698DC31DD104C6CA872992AEF0F620F267BD74C28C549ADAC38FAE144B290B578EB5E908D76319D29CC20E2A09E680487FE3C4775BEFA4D6900898AEA3379928E73A3BCAE41AFDB56538", keyStr);
		System.out.println(sDec31 + " --dec len " + sDec31.length());
		
		// Feeds the already decrypted plaintext sDec3 back into decrypt, to show what AES returns
		// for input that is not its own ciphertext.
		String javaDec = aes.decrypt(sDec3, keyStr);
		System.out.println(javaDec + " --javaDec bad value len " + javaDec.length());
		
		System.out.println("testJavaAes end");
	}

	public static void testNativeAes() {
		AesNative an = new AesNative();
		an.test();
	}
	
	public static void testJavaEncNativeDec() {
		// native decrypt java encrypt
		AES aes = new AES();
		String sEnc1 = aes.encrypt(String.valueOf(mingwen), keyStr);
		System.out.println(sEnc1 + " --javaEnc len " + sEnc1.length());
		
		AesNative an = new AesNative();
		String sDec1 = an.decrypt(sEnc1, keyStr);
		System.out.println(sDec1 + " --NativeDec len " + sDec1.length());

		// Native decrypt of input that no encrypt call produced. AesNative.decrypt returns null
		// when the native call throws, so dec2.length() can raise a NullPointerException, which
		// the try below catches and prints.
		String dec2 = an.decrypt("1234567890abcdef1234567890abcdef", keyStr);
		try{
			System.out.println(dec2 + " --NativeDec bad value len " + dec2.length());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Repeats the same check with a 16-character input instead of 32.
		String dec3 = an.decrypt("1234567890abcdef", keyStr);
		try {
			System.out.println(dec3 + " --NativeDec bad value len " + dec3.length());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * A failed native encrypt returns null, so sEnc1.length() would throw; the try therefore
	 * covers the whole chain.
	 */
	public static void testNativeEncJavaDec() {
		AesNative an = new AesNative();
		try {
			// java decrypt native encrypt
			String sEnc1 = an.encrypt(String.valueOf(mingwen), keyStr);
			System.out.println(sEnc1 + " --NativwEnc len " + sEnc1.length());
			AES aes = new AES();
			String sDec1 = aes.decrypt(sEnc1, keyStr);
			System.out.println(sDec1 + " --javaDec len " + sDec1.length());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
