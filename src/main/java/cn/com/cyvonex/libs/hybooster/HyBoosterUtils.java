/*
 * Static helpers for the offline-package booster. They map web URLs onto released local resources
 * through HyBooster.convertToLocal, hash package files with MD5 and compare dotted version
 * strings. They also turn result codes into messages and tell whether the current process is the
 * app's main process. The only state is the fixed error-message table, built once in the static
 * initializer. DownloadService uses several of these: isMainProcess gates its start,
 * isVersionLessThan decides whether a package is newer, fileMd5 checks the file, and
 * getErrorMessage and getPatchType label each tracking report.
 */
package cn.com.cyvonex.libs.hybooster;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public class HyBoosterUtils {

    /**
     * Maps result codes to messages: 0 for success, and -8001 to -8007 for the outcomes
     * DownloadService reports. These are download, unzip, MD5 mismatch, missing router file,
     * version not newer, patch merge and invalid entry.
     */
    private static SparseArray<String> errorMessages;

    static {
        errorMessages = new SparseArray<>();
        errorMessages.put(0, "OK");
        errorMessages.put(-8001, "下载失败");
        errorMessages.put(-8002, "解压失败");
        errorMessages.put(-8003, "压缩包MD5值不符");
        errorMessages.put(-8004, "找不到路由表文件");
        errorMessages.put(-8005, "包版本过低");
        errorMessages.put(-8006, "增量包合成失败");
        errorMessages.put(-8007, "参数不合法");
    }


    /**
     * 判断一个url是否是html了
     */
    public static boolean isHtmlUrl(String url) {
        return url.endsWith(".html") || url.endsWith(".htm") || url.contains(".html") || url.contains(".htm");
    }

    /**
     * 普通url归一化
     *
     * @param url 原始文件url
     */
    public static String normalizeUrl(String url) {
        // path starts as the raw url, so the trailing-slash trimming below always has text to work
        // on, even when parsing fails.
        String path = url;
        URL url1 = null;
        try {
            url1 = new URL(url);
            path = url1.getProtocol() + "://" + url1.getHost() + url1.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(path) && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // HTML pages and URLs that failed to parse are not rewritten; only other resources are
        // mapped to a local file.
        if (isHtmlUrl(url) || url1 == null) {
            return null;
        }
        // An empty answer from convertToLocal for the base path means no offline copy is known, so
        // null is returned.
        String localPath = HyBooster.convertToLocal(path);
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        String resourceUrl = path + "/" + localPath.replaceAll("file://", "");
        if (url.contains("#")) {
            // With a fragment the result is resource, "#", ref, then "?query" if present; ref "p"
            // and query "a=1" give ".../res#p?a=1".
            String fullUrl = resourceUrl + "#" + url1.getRef() + (TextUtils.isEmpty(url1.getQuery()) ? "" : "?" + url1.getQuery());
            if (TextUtils.isEmpty(HyBooster.convertToLocal(resourceUrl))) {
                return null;
            }
            return fullUrl;
        } else {
            // Without a fragment, only the query, if any, is re-attached to the resource URL.
            String fullUrl = resourceUrl + (TextUtils.isEmpty(url1.getQuery()) ? "" : "?" + url1.getQuery());
            if (TextUtils.isEmpty(HyBooster.convertToLocal(resourceUrl))) {
                return null;
            }
            return fullUrl;
        }
    }

    /**
     * 普通文件MD5生成
     */

    public static String fileMd5(File file) {
        // The empty string is returned when the argument is not a regular file or when reading or
        // hashing fails, so a comparison with a non-empty expected hash fails.
        String value = "";
        byte[] buffer = new byte[1024];
        int len;
        if (!file.isFile()) {
            return value;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // Reads 1 KB at a time and feeds only the len bytes actually read into the digest.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
        // Signum 1 reads the 16 digest bytes as a non-negative number, so the hex text never
        // carries a minus sign.
        BigInteger bi = new BigInteger(1, digest.digest());
        // BigInteger drops leading zero digits, so the hex text is left-padded with zeros to 32
        // characters.
        value = String.format("%032x", bi);
        return value;
    }

    /**
     * 判断是否是离线资源文件
     */
    @Deprecated
    public static boolean isLocalResource(String url) {
        // Non-HTML URLs are first rewritten by normalizeUrl, so the lookup below runs on the
        // mapped resource URL; HTML URLs are looked up by their own path.
        if (!isHtmlUrl(url)) {
            url = normalizeUrl(url);
        }

        URL url1 = null;
        try {
            url1 = new URL(url);
            // Query and fragment are dropped before the lookup, as in normalizeUrl; if parsing
            // fails, url keeps its previous value.
            url = url1.getProtocol() + "://" + url1.getHost() + url1.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(HyBooster.convertToLocal(url));
    }

    /**
     * 获取错误码对应的错误信息
     */
    public static String getErrorMessage(int errorCode) {
        // Unknown codes yield the four-letter text "null", not a null reference.
        return errorMessages.get(errorCode, "null");
    }

    /**
     * 判断本地版本号是否低于云端版本号
     */
    public static boolean isVersionLessThan(String localVersion, String cloudVersion) {
        // A missing version on either side never counts as older.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(cloudVersion)) {
            return false;
        }
        // Dots are counted so the version with fewer segments can be padded with ".0": "1.2"
        // against "1.2.1" becomes "1.2.0" against "1.2.1".
        int count1 = StringUtils.countMatches(localVersion, ".");
        int count2 = StringUtils.countMatches(cloudVersion, ".");
        if (count1 != count2) {
            int length = Math.abs(count1 - count2);
            if (count1 > count2) {
                StringBuilder tmp = new StringBuilder(cloudVersion);
                for (int i = 1; i <= length; ++i) {
                    tmp.append(".0");
                }
                cloudVersion = tmp.toString();
            } else {
                StringBuilder tmp = new StringBuilder(localVersion);
                for (int i = 1; i <= length; ++i) {
                    tmp.append(".0");
                }
                localVersion = tmp.toString();
            }
        }
        // Strings that are equal after padding are never less; localVersion cannot be null here
        // because of the emptiness check above.
        if (localVersion != null && !localVersion.equals(cloudVersion)) {
            // StringUtils.split ignores adjacent separators, so "1..2" splits into "1" and "2".
            String[] localParts = StringUtils.split(localVersion, ".");
            String[] cloudParts = StringUtils.split(cloudVersion, ".");
            int len = localParts.length;
            // Segments are compared left to right, and the first pair with unequal values decides
            // the result.
            for (int i = 0; i < len; i++) {
                StringBuilder localDigits = new StringBuilder();
                StringBuilder cloudDigits = new StringBuilder();
                for (char localChar : localParts[i].toCharArray()) {
                    // Letters, in either case, are encoded as two-digit alphabet positions ('a'
                    // gives "01", 'j' gives "10"); digits pass through unchanged and other
                    // characters, such as '-', are left out.
                    if (Character.isLetter(localChar)) {
                        int localOffset = (int) Character.toLowerCase(localChar);
                        localOffset = localOffset - 97;
                        int localPosition = localOffset + 1;
                        if (localPosition < 10) {
                            localDigits.append("0" + localPosition);
                        } else {
                            localDigits.append(String.valueOf(localPosition));
                        }
                    } else if (Character.isDigit(localChar)) {
                        localDigits.append(String.valueOf(localChar));
                    }
                }
                for (char cloudChar : cloudParts[i].toCharArray()) {
                    if (Character.isLetter(cloudChar)) {
                        int cloudOffset = (int) Character.toLowerCase(cloudChar);
                        cloudOffset = cloudOffset - 97;
                        int cloudPosition = cloudOffset + 1;
                        if (cloudPosition < 10) {
                            cloudDigits.append("0" + cloudPosition);
                        } else {
                            cloudDigits.append(String.valueOf(cloudPosition));
                        }
                    } else if (Character.isDigit(cloudChar)) {
                        cloudDigits.append(String.valueOf(cloudChar));
                    }
                }
                // A leading "1" keeps leading zeros significant, so "01" and "1" become 101 and 11
                // and compare differently; BigInteger holds segments of any length.
                localParts[i] = "1" + localDigits;
                cloudParts[i] = "1" + cloudDigits;
                // For "2a" against "2b", the local digits "201" become 1201 and the cloud digits
                // "202" become 1202, so local is less and true is returned.
                BigInteger localSegment = new BigInteger(localParts[i]);
                BigInteger cloudSegment = new BigInteger(cloudParts[i]);

                if (!localSegment.equals(cloudSegment)) {
                    return localSegment.compareTo(cloudSegment) < 0;
                }
            }
            // Every segment was numerically equal, for example "1.A" against "1.a", since letters
            // are lowercased first.
            return false;
        }
        return false;
    }

    /**
     * Compares the name read from /proc for this process with the package name. A secondary
     * process declared with a suffix such as ":remote" has a different name, and a null name also
     * gives false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(android.os.Process.myPid());
        return context.getApplicationContext().getPackageName().equals(processName);
    }


    /**
     * Reads the first line of /proc/<pid>/cmdline. trim strips every character at or below a
     * space, which includes the trailing NUL bytes after the name. Any failure, such as a missing
     * file, is printed and yields null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs on both the success and failure paths; on success the name to return is already
            // computed before the reader closes.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Labels tracking reports: "PATCH" for an incremental package, "FULL" for a full one.
     */
    public static String getPatchType(boolean isPatch) {
        if (isPatch) {
            return "PATCH";
        } else {
            return "FULL";
        }
    }


}
