/* Stand-in for ShareSDK (not served by a registry): a place to share to, and what a share carries. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    /** The action that listeners are told of for a share. */
    public static final int ACTION_SHARE = 9;

    protected PlatformActionListener listener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Shares in the background and then tells the listener, if any, how it ended. */
    public abstract void share(ShareParams params);

    public static class ShareParams {
        private int shareType;
        private String title, text, imageUrl, url;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() { return shareType; }

        public String getTitle() { return title; }

        public String getText() { return text; }

        public String getImageUrl() { return imageUrl; }

        public Bitmap getImageData() { return imageData; }

        public String getUrl() { return url; }
    }
}
