/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * unchunked Base64 text. transformString turns the key and IV strings into bytes and calls
 * transform, which rebuilds the key and cipher on each call. The public static fields hold default
 * modes and a key and IV that callers may pass in.
 */
package rec.phone580.cn.webservice;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class DesCipher {

    public static int mode = Cipher.ENCRYPT_MODE;
    public static int modeDecrypt = Cipher.DECRYPT_MODE;
    public static String secretKey = "YOUR_KEY";
    public static String initVector = "YOUR_IV_";

    public static String transformString(int mode, String inputString,
                                         String secretKey, String initVector) {
        // getBytes without a charset uses the platform default. DES needs at least 8 key bytes and
        // uses only the first 8; the IV must be exactly 8 bytes, or key creation or init throws.
        return transform(mode, inputString, secretKey.getBytes(),
                initVector.getBytes());
    }

    public static String transform(int mode, String inputString, byte[] key,
                                   byte[] iv) {
        String output;
        try {

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding"); //$NON-NLS-1$

            DESKeySpec pass = new DESKeySpec(key);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DES"); //$NON-NLS-1$
            SecretKey desKey = skf.generateSecret(pass);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(mode, desKey, ivSpec);

            // Any mode other than ENCRYPT_MODE takes the decrypt path. Padding fills whole 8-byte
            // blocks: 5 input bytes give 8 ciphertext bytes and 12 Base64 characters, while 8
            // input bytes give 16 and 24.
            if (Cipher.ENCRYPT_MODE == mode) {
                byte[] cleartext = inputString.getBytes("UTF8"); //$NON-NLS-1$
                byte[] ciphertext = cipher.doFinal(cleartext);
                boolean isChunked = false;
                output = new String(Base64.encodeBase64(ciphertext, isChunked),
                        "UTF-8");
            } else {
                byte[] result = Base64.decodeBase64(inputString
                        .getBytes("UTF8")); //$NON-NLS-1$

                byte[] cleartext = cipher.doFinal(result);
                output = new String(cleartext, "UTF-8");
            }

        } catch (Exception e) {
            // A wrong key length, bad Base64 or bad padding reaches the caller as the original
            // checked exception, even though no throws clause declares it.
            throw sneakyThrow(e);
        }
        return output;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Under erasure the cast does nothing at run time, so the original exception object is
        // thrown unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
