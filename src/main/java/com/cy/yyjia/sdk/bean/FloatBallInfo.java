/*
 * Holds a status value and five pairs of text entries, each pair being a value and a matching URL
 * (my/myUrl, kefu/kefuUrl, news/newsUrl, paylog/paylogUrl, gift/giftUrl). It is reached from
 * BaseInfo through getFloatBallInfo. Every accessor reads or writes its field directly, so unset
 * entries stay null.
 */
package com.cy.yyjia.sdk.bean;

public class FloatBallInfo {

    /**
     * status is text, not a boolean or enum, and no value is checked here, so whatever string was
     * set is what readers compare against.
     */
    private String status;

    /**
     * Each entry below has a URL partner, but nothing ties the two together, so one can be set
     * while its partner stays null.
     */
    private String my;
    private String kefu;
    private String news;
    private String paylog;
    private String myUrl;
    private String kefuUrl;
    private String newsUrl;
    private String paylogUrl;
    private String gift;
    private String giftUrl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getPaylog() {
        return paylog;
    }

    public void setPaylog(String paylog) {
        this.paylog = paylog;
    }

    public String getMyUrl() {
        return myUrl;
    }

    public void setMyUrl(String myUrl) {
        this.myUrl = myUrl;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public void setKefuUrl(String kefuUrl) {
        this.kefuUrl = kefuUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getPaylogUrl() {
        return paylogUrl;
    }

    public void setPaylogUrl(String paylogUrl) {
        this.paylogUrl = paylogUrl;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
