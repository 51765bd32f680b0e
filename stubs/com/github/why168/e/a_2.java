// Stand-in for the loop banner's page item (obfuscated com.github.why168.e.a_2).
package com.github.why168.e;

public class a_2 {

    private final String url;
    private final String title;

    public a_2(String url, String title) {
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
