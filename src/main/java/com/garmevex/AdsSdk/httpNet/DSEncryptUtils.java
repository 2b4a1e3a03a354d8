/*
 * Turns text into a lowercase hex digest: md5 and sha pass a MessageDigest algorithm name to
 * encrypt, which hashes the UTF-8 bytes and formats the result with hex.
 */
package com.garmevex.AdsSdk.httpNet;

import java.security.MessageDigest;

public class DSEncryptUtils {

   public static String md5(String str)
   {
       return encrypt(str,"md5");
   }

    public static String sha(String str)
    {
        return encrypt(str,"sha");
    }

    /**
     * Returns null for null or blank content, or when the algorithm lookup fails. A blank algorithm
     * falls back to MD5; "sha" resolves to SHA-1.
     */
    private static String encrypt(String content, String algorithm) {

        String result = null;
        if(content == null || content.trim().length() == 0) {
            return result;
        }

        if(algorithm == null || algorithm.trim().length() == 0) {
            algorithm ="MD5";
        }

        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(content.getBytes("UTF-8"));
            result = hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every byte becomes exactly two lowercase hex digits, so MD5 yields 32 characters and SHA-1
     * yields 40.
     */
    private static String hex(byte[] bytes) {

        StringBuilder sb = new StringBuilder();
        for(int i=0; i < bytes.length; i++) {
            // Masking maps the byte to 0..255, and adding 0x100 forces three hex digits, of which
            // the leading 1 is dropped: byte 0x0A gives 0x10A, then "10a", then "0a"; byte -1
            // gives 0x1FF, then "1ff", then "ff".
            sb.append(Integer.toHexString((0x0100 + (bytes[i] & 0x00FF))) .substring(1,3));
        }
        return sb.toString();
    }



}
