/*
 * Contract for encrypting and decrypting strings with a key string the caller supplies.
 */
package com.callara.aes;

public interface IAesCrypt {
	String encrypt(String sSrc, String sKey);
    String decrypt(String sSrc, String sKey);
}
