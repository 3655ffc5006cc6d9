/*
 * Lazily creates one process-wide Gson instance for callers such as TokenUtils.
 */
package cyvonex.app.uploadsdk.token;

import com.google.gson.Gson;

public class GsonProvider {

    //json解析器
    private static Gson gson;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
