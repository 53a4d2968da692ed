/*
 * Value object for list view settings, filled through a fluent Builder: an enabled flag, position,
 * columns, titles, section indexes, sizes, scroll speed, an item ViewProvider and a scroll
 * listener. Each Builder setter stores one value and returns the same Builder, and build copies
 * every builder field into a new ListViewConfig. Nothing is validated, and settings never set keep
 * Java defaults: false, 0 or null.
 */
package unnamed;

import android.widget.AbsListView;

/**
 * Fields are public and have no setters here, so values normally come from Builder.build, though
 * any caller can still overwrite them directly.
 */
public class ListViewConfig {
    public boolean enabled;
    public int position;
    public int columns;
    /**
     * Arrays are held by reference, not copied, so later changes to the array passed to the
     * Builder show up here.
     */
    public String[] titles;
    public int[] sectionIndexes;
    public int rowHeight;
    public int padding;
    public int divider;
    public int headerPadding;
    public int footerPadding;
    public int scrollSpeed;
    public ViewProvider itemListener;
    public AbsListView.OnScrollListener scrollListener;

    /**
     * Builds a config with every field at its default; Builder.build starts from this and then
     * assigns each field.
     */
    public ListViewConfig() {
    }


    public boolean isEnabled() {
        return enabled;
    }

    public int getPosition() {
        return position;
    }

    public int getColumns() {
        return columns;
    }

    public String[] getTitles() {
        return titles;
    }

    public int[] getSectionIndexes() {
        return sectionIndexes;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getPadding() {
        return padding;
    }

    public int getDivider() {
        return divider;
    }

    public int getHeaderPadding() {
        return headerPadding;
    }

    public int getFooterPadding() {
        return footerPadding;
    }

    public int getScrollSpeed() {
        return scrollSpeed;
    }

    public ViewProvider getItemListener() {
        return itemListener;
    }

    public AbsListView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * One Builder can produce several configs. build does not reset its fields, so a second build
     * after changing one setter keeps every other earlier value.
     */
    public static class Builder {
        public boolean enabled;
        public int position;
        public int columns;
        public String[] titles;
        public int[] sectionIndexes;
        public int rowHeight;
        public int padding;
        public int divider;
        public int headerPadding;
        public int footerPadding;
        public int scrollSpeed;
        public ViewProvider itemListener;
        public AbsListView.OnScrollListener scrollListener;

        /**
         * Setters may be called in any order and repeated; the last call for a field wins.
         */
        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder position(int position) {
            this.position = position;
            return this;
        }

        public Builder columns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder titles(String[] titles) {
            this.titles = titles;
            return this;
        }

        public Builder sectionIndexes(int[] sectionIndexes) {
            this.sectionIndexes = sectionIndexes;
            return this;
        }

        public Builder rowHeight(int rowHeight) {
            this.rowHeight = rowHeight;
            return this;
        }

        public Builder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder divider(int divider) {
            this.divider = divider;
            return this;
        }

        public Builder headerPadding(int headerPadding) {
            this.headerPadding = headerPadding;
            return this;
        }

        public Builder footerPadding(int footerPadding) {
            this.footerPadding = footerPadding;
            return this;
        }

        public Builder scrollSpeed(int scrollSpeed) {
            this.scrollSpeed = scrollSpeed;
            return this;
        }

        public Builder itemListener(ViewProvider itemListener) {
            this.itemListener = itemListener;
            return this;
        }

        public Builder scrollListener(AbsListView.OnScrollListener scrollListener) {
            this.scrollListener = scrollListener;
            return this;
        }

        public ListViewConfig build() {
            // Creates a fresh object per call, so configs already built keep their primitive
            // values when the Builder changes later.
            ListViewConfig config = new ListViewConfig();

            config.enabled = enabled;
            config.position = position;
            config.columns = columns;
            // titles and sectionIndexes share their arrays with the Builder and with every config
            // built from it.
            config.titles = titles;
            config.sectionIndexes = sectionIndexes;
            config.rowHeight = rowHeight;
            config.padding = padding;
            config.divider = divider;
            config.headerPadding = headerPadding;
            config.footerPadding = footerPadding;
            config.scrollSpeed = scrollSpeed;
            config.itemListener = itemListener;
            config.scrollListener = scrollListener;

            return config;
        }

    }
}
