/*
 * Encrypts and decrypts strings with AES in GCM mode under a key built from the UTF-8 bytes of a
 * string. The constructor must run init first, which builds the key spec and cipher once. encrypt
 * and dencrypt then re-initialise that shared cipher on every call and exchange Base64 text
 * holding the 12-byte IV followed by the ciphertext. Failures are printed and reported as a null
 * return.
 */
package com.velrano.smartlab.ucellb2c.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureHelper {
    String key;
    /**
     * AES accepts only 16-, 24- or 32-byte keys, so a key string of any other UTF-8 length fails
     * when the cipher is initialised, and both operations return null.
     */
    SecretKeySpec secretKeySpec;
    Cipher cipher;
    private final String CHARSET_NAME = "UTF-8";

    public SecureHelper(String key) {
        this.key = key;
        init();
    }
    /**
     * Replaces a null key before the key spec is built, so getBytes never runs on null.
     */
    void init(){
        if(key==null){
            key = "default key of the app";
        }

        try {
            secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET_NAME), "AES");
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public String encrypt(String msg){

        try {
            // Without explicit parameters the provider draws a fresh random 12-byte IV here, so
            // the same message encrypts differently on each call.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(msg.getBytes(CHARSET_NAME));
            // Layout is IV then ciphertext with its 16-byte tag. For example, "hi" gives 2 + 16 =
            // 18 bytes, plus 12 makes 30 bytes, or 40 Base64 characters.
            byte[] ivAndEncrypted = new byte[12 + encrypted.length];
            System.arraycopy(cipher.getIV(), 0, ivAndEncrypted, 0, 12);
            System.arraycopy(encrypted, 0, ivAndEncrypted, 12, encrypted.length);
            return Base64.encodeToString(ivAndEncrypted, Base64.NO_WRAP);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String dencrypt(String msg){
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught below and yields
            // null.
            byte[] ivAndEncrypted = Base64.decode(msg, Base64.NO_WRAP);
            // Reads the IV back from the first 12 bytes and expects a 128-bit tag, matching what
            // encrypt writes. A wrong key or altered text fails the tag check with a
            // BadPaddingException subtype, giving null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(128, ivAndEncrypted, 0, 12));
            return new String(cipher.doFinal(ivAndEncrypted, 12, ivAndEncrypted.length - 12), CHARSET_NAME);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
