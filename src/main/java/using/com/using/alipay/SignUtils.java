/*
 * Signs a UTF-8 string with an RSA private key given as Base64 PKCS#8 text, using SHA-256 or SHA-1
 * by the rsa2 flag, and returns the signature as Base64 text.
 */
package using.com.using.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {

    //对字符串进行私钥签名 返回签名
    public static String sign(String  content,String privateKey,boolean rsa2) {
        try{
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(keySpec);
            java.security.Signature signature = java.security.Signature.getInstance(signAlgorithm(rsa2));
            signature.initSign(priKey);
            signature.update( content.getBytes("UTF-8") );
            byte[] signed = signature.sign();
            return Base64.encode(signed);

        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when decoding, key parsing or signing throws; the trace is printed and
        // callers get null.
        return null;
    }

    //签名算法
    private static String signAlgorithm(boolean rsa2){
        return rsa2? "SHA256WithRSA": "SHA1WithRSA";
    }
}
