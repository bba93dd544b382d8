/*
 * Holds the string as sent; nothing here splits it.
 */
package o5;

/**
 * The app server's id lists (config, channel ids): one comma-separated string.
 */
public class VideoIdsResponse {
    private String ids;

    public String getIds() {
        return ids;
    }
}
