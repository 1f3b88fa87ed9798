/*
 * Wraps the native AES routines of the svc_sec_v2 library behind IAesCrypt. Each call turns its
 * string arguments into char arrays, and any exception from the native side becomes a null result
 * after its stack trace is printed.
 */
package com.callara.aes;

public class AesNative implements IAesCrypt {
	
	// load libray
	static{
		System.loadLibrary("svc_sec_v2");
	}
	
	@Override
	public String encrypt(String sSrc, String sKey) {
		// A null sSrc or sKey throws inside the try as well, so that case also returns null.
		try {
	        return aesEncrypt(sSrc.toCharArray(), sKey.toCharArray());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;	
	}

	@Override
	public String decrypt(String sSrc, String sKey) {
		try {
	        return aesDecrypt(sSrc.toCharArray(), sKey.toCharArray());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;	
	}

	private native String aesEncrypt(char[] sSrc, char[] sKey) throws Exception;
	private native String aesDecrypt(char[] sSrc, char[] sKey) throws Exception;
	public native void test();
	
	public static void testNativeAes() {
		AesNative an = new AesNative();
		an.test();
	}
}
