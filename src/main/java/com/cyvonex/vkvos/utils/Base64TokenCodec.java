/*
 * Builds and parses dot-separated tokens of the form header.payload.signature. Header and payload
 * are the URL-safe Base64 of raw bytes held in a Base64TokenObject, and the signature is the
 * URL-safe Base64 of an HMAC-SHA256 over the payload bytes. encode optionally signs first, which
 * writes the signature back into the passed object, and then joins the three parts. decode splits
 * on dots and fills a fresh object, while verify recomputes the HMAC with a given key and compares
 * it with the stored signature text. decode and calcSign rethrow their exceptions unchecked
 * through sneakyThrow.
 */
package com.cyvonex.vkvos.utils;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * base64 token 编码/解码器
 */
@SuppressWarnings("unused")
public class Base64TokenCodec {

    private static final String ALGORITHM = "HmacSHA256";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public String encode(Base64TokenObject obj) {
        // Without a secret no signature is computed, but a signature already set on obj is still
        // appended.
        return encode(obj, null);
    }

    /**
     * 编码 : 输入基本数据 进行 encode 为 base 64
     */
    public String encode(Base64TokenObject obj, String secret) {
        // 1 if has header, then encode it by base64

        try {
            StringBuilder tk = new StringBuilder();
            if (obj.getHeader() != null) {
                tk.append(encodeBase64(obj.getHeader()));
            }
            // The dot is written even when the header is null, so a headerless token starts with
            // '.' and decode later sees an empty first part.
            tk.append('.');


            // 2 encode payload by base64
            tk.append(encodeBase64(obj.getPayload()));

            tk.append('.');

            // 3  hmac + sha256 signature and  encode by base64
            if (secret != null) {
                // Signing overwrites any signature obj already held, and the new value is read
                // back just below.
                sign(obj, secret);
            }
            // With no signature the token ends in a bare dot, which String.split drops again on
            // decode.
            if (obj.getSignature() != null) {
                tk.append(obj.getSignature());
            }
            return tk.toString();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 解码
     */
    public Base64TokenObject decode(String token) {

        // split discards trailing empty strings but keeps leading ones, so "h.p." gives two parts
        // while ".p.s" gives three with an empty header.
        try {
            // 1 split by '.'
            String[] arr = token.split("\\.");
            //3个 部分 header payload signature

            // 2 check token is validate
            if (arr.length < 2) {
                // Fewer than two parts means there is no payload segment at all, for example a
                // token without any dot.
                throw new Exception("base64 token is invalid: token = " + token);
            }

            Base64TokenObject obj = new Base64TokenObject();
            // 3 decode header
            if (arr[0].length() > 0) {
                obj.setHeader(decodeBase64(arr[0]));
            }

            // 4 decode payload  校验 payload
            if (arr[1].length() != 0) {
                obj.setPayload(decodeBase64(arr[1]));
            } else {
                // An empty payload is rejected; the message prints obj, which at this point holds
                // at most the decoded header.
                throw new Exception("base64 token is invalid, the payload of the base64 token is empty: token = " + obj);
            }

            // 5 save signature
            if (arr.length > 2 && arr[2].length() > 0) {
                // The signature stays as encoded Base64 text, the same form calcSign returns, so
                // verify can compare plain strings.
                obj.setSignature(arr[2]);
            }

            return obj;
        } catch (Exception e) {
            // sneakyThrow rethrows the original exception unwrapped; its return type only lets
            // this line be written as a throw statement.
            throw sneakyThrow(e);
        }
    }

    /**
     * sign verification
     * @param obj Base64TokenObject
     * @param data secret key
     * @return verification result
     */
    public boolean verify(Base64TokenObject obj, String data) {

        // calc signature

        String calcSignature = calcSign(obj, data);
        String signature = obj.getSignature();

        // Only the payload is authenticated, and a missing stored signature gives false because
        // equals with null is false.
        return calcSignature.equals(signature);
    }

    /**
     * @param data             原始数据
     */
    private String encodeBase64(byte[] data) {
        Base64UrlCodec base64coder = new Base64UrlCodec();
        return base64coder.encode(data);
    }

    private byte[] decodeBase64(String basedata) {
        Base64UrlCodec base64coder = new Base64UrlCodec();
        return base64coder.decode(basedata);
    }

    private void sign(Base64TokenObject obj, String data) {
        String sign = calcSign(obj, data);
        obj.setSignature(sign);
    }

    private String calcSign(Base64TokenObject obj, String data) {
        try {
            // The secret's UTF-8 bytes form the HMAC key; a null secret throws
            // NullPointerException here, which is rethrown as is.
            SecretKeySpec signingKey = new SecretKeySpec(data.getBytes(UTF8), ALGORITHM);

            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(signingKey);

            // The header is not part of the MAC input, so changing it does not change the
            // signature.
            byte[] result = mac.doFinal(obj.getPayload());
            return encodeBase64(result);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is unchecked, so at runtime the original throwable is thrown unchanged
        // while callers need not declare it.
        throw (T) t;
    }
}
