/*
 * Produces MD5 digests as 32-character hex strings. getFileMD5 streams a file and returns
 * upper-case hex, and md5 hashes a string and returns lower-case hex. Both print failures and
 * return an empty string when opening, reading or the algorithm lookup fails.
 */
package com.vallania.store.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils  {

    /**
     * 计算文件MD5值
     * @param path 文件路径
     */
    public static String getFileMD5(String path){
        StringBuilder md5Result = new StringBuilder();
        try (FileInputStream fIn = new FileInputStream(new File(path))) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[10240];
            // read returns -1 at end of file and may fill less than the 10 KB buffer, so only len
            // bytes are fed to the digest.
            int len = fIn.read(buffer);

            while (len != -1) {
                md5.update(buffer, 0, len);
                len = fIn.read(buffer);
            }

            byte[] md5Bytes = md5.digest();
            for (byte md5bit : md5Bytes) {
                // & 255 turns the signed byte into 0 to 255: -1 becomes "ff", while 10 becomes "a"
                // and is padded to "0a", keeping two digits per byte.
                String temp = Integer.toHexString(md5bit & 255);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5Result.append(temp.toUpperCase());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return md5Result.toString();
    }

    /**
     * MD5.
     * @param tempStr 需要md5的字串
     * @return 返回MD5后的字符串
     */
    public static String md5(String tempStr) {
        StringBuilder md5Result = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes in that
            // encoding; a null tempStr throws a NullPointerException, which is not caught.
            byte[] md5Bytes = md5.digest(tempStr.getBytes());


            for (byte md5bit : md5Bytes) {
                String temp = Integer.toHexString(md5bit & 255);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                md5Result.append(temp);
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Result.toString();
    }
}
