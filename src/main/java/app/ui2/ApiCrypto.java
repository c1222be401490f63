/*
 * Decrypts hex-encoded AES ciphertext with a key derived from constant inputs. The passphrase,
 * salt and IV are fixed at class load as MD5 hex digests of constant strings. decrypt derives a
 * 256-bit key from the passphrase and salt with PBKDF2, then runs AES in CBC mode with that IV.
 * hexToBytes and md5Hex are the shared helpers that convert between text and bytes.
 */
package app.ui2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class ApiCrypto {

    /**
     * Each field is a 32-character hex string, which hexToBytes turns into 16 bytes, the block
     * size that CBC needs for the IV.
     */
    public static final String passphrase = md5Hex("YOUR_API_PASSPHRASE");
    public static final String salt = md5Hex("YOUR_API_SALT");
    public static final String iv = md5Hex("YOUR_API_IV");

    public static String decrypt(String s) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key is derived again on every call with 1024 iterations, so each decryption pays the
        // full derivation cost.
        KeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), hexToBytes(salt), 1024, 256);
        Key secret = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec);
        SecretKeySpec st = new SecretKeySpec(secret.getEncoded(), "AES");
        byte[] ivArray = hexToBytes(iv);
        String ivString = new String(ivArray);
        IvParameterSpec iv = new IvParameterSpec(ivArray);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, st, iv);

        // The input must be the hex form of the ciphertext. A wrong key or corrupted input usually
        // fails the padding check with BadPaddingException, and the result is decoded with the
        // platform default charset.
        byte[] encrypted = cipher.doFinal(hexToBytes(s));

        String decrypted = new String(encrypted);
        return decrypted;
    }

    /**
     * Reads two hex digits per byte: "0aff" gives {10, -1}, since 255 wraps to -1 in the byte
     * cast. Null or one-character input returns null, a trailing odd digit is dropped by the
     * integer division, and non-hex characters throw NumberFormatException.
     */
    public static byte[] hexToBytes(String s) {
        byte[] bytes = null;

        if (s != null) {
            if (s.length() < 2) {
                bytes = null;
            } else {
                bytes = new byte[s.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    int index = i * 2;
                    bytes[i] = (byte) Integer.parseInt(s.substring(index, index + 2), 16);
                }
            }
        }

        return bytes;
    }

    public static final String md5Hex(String str) {
        String string = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF keeps negative bytes from sign-extending into eight hex
                // digits, and the loop pads to two digits, so 0x0A becomes "0a" and every digest
                // gives 32 characters.
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return string;
        }
    }
}
