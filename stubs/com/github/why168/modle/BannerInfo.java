// Stand-in for the loop banner's page item.
package com.github.why168.modle;

public class BannerInfo {

    private final String url;
    private final String title;

    public BannerInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
