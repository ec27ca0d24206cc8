/*
 * Runs an AES step on creation: generateKey makes a new 256-bit AES key and a random 16-byte IV,
 * passes the bytes of a fixed string to decrypt and prints what comes back. encrypt and decrypt
 * both use AES in CBC mode with PKCS5 padding, so reversing a result needs the same key and IV.
 */
package com.sysalin.malaysia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        generateKey();
    }


    /**
     * The key and IV are not stored, so they last only for this call.
     */
    void generateKey(){
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey secretKey = keyGenerator.generateKey();
            final int IV_LENGTH = 16;
            byte[] iv = new byte[IV_LENGTH];

            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);

            // The string's bytes are passed to decrypt as they are, encoded with the platform
            // default charset.
            byte[] inputData = "ENs+xGUbMLPYk//F79xq4TcxX88rgxAiEiQ7WJC43KVxznlMpOaLZytBUICJqQZHooxy".getBytes();

            try {
                String decryptedData = decrypt(inputData, secretKey, iv);
                System.out.println("decrptedData "+decryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds an AES key spec from the key's encoded bytes; the IV must be 16 bytes, the AES
     * block size, or init throws.
     */
    public static byte[] encrypt(byte[] plainText, SecretKey secret, byte[] iv) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getEncoded(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        return cipher.doFinal(plainText);
    }

    /**
     * Returns the plaintext as a default-charset String, or null after printing the stack trace
     * when cipher setup or doFinal throws, for example on a mismatched key, IV or padding.
     */
    public static String decrypt(final byte[] cipherText, final SecretKey secret, final byte iv[]) {
        byte[] plainText = null;
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret.getEncoded(), "AES"), new IvParameterSpec(iv));
            plainText = cipher.doFinal(cipherText);
            System.out.println("Final str "+new String(plainText));
            return new String(plainText);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
