/*
 * Share payload holding an icon URI, a link URI and a list of items, each with a key, title, URI
 * and subtitle. A null item list becomes an empty list at construction. getItems returns a
 * read-only view, but the public items field can still be replaced directly.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public class ShareInfo {
    public Uri iconUri;
    public List<ShareItem> items;
    public Uri linkUri;

    public ShareInfo(Uri iconUri, List<ShareItem> items, Uri linkUri) {
        this.iconUri = iconUri;
        // Collections.emptyList is immutable; a caller's list is stored by reference, so later
        // changes to it show through.
        this.items = items == null ? Collections.emptyList() : items;
        this.linkUri = linkUri;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public List<ShareItem> getItems() {
        // The view reflects the stored list, and any add or remove on it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(this.items);
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public static class ShareItem {
        public final String key;
        public final String title;
        public final Uri uri;
        public final String subtitle;

        public ShareItem(String key2, String title2, Uri uri2, String subtitle2) {
            this.key = key2;
            this.title = title2;
            this.uri = uri2;
            this.subtitle = subtitle2;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getTitle() {
            return this.title;
        }

        public String getKey() {
            return this.key;
        }

        public Uri getUri() {
            return this.uri;
        }
    }
}
