package com.velrano.smartlab.ucellb2c.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecureHelper {
    String key;
    SecretKeySpec secretKeySpec;
    Cipher cipher;
    private final String CHARSET_NAME = "UTF-8";

    public SecureHelper(String key) {
        this.key = key;
    }
    void init(){
        if(key==null){
            key = "default key of the app";
        }

        try {
            secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET_NAME), "AES");
            cipher = Cipher.getInstance("AES");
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
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(msg.getBytes(CHARSET_NAME)));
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
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(msg.getBytes(CHARSET_NAME)));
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
}
