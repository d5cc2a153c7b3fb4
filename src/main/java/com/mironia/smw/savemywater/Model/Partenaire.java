/*
 * Plain holder for one partner entry: its id, name, site URL, image path and an optional decoded
 * bitmap.
 */
package com.mironia.smw.savemywater.Model;

import android.graphics.Bitmap;

public class Partenaire {

    private String name;
    private String urlSite;
    private String imgPath;
    /**
     * The constructor does not set this, so it stays null until setImgBm is called; it is kept
     * apart from imgPath and never derived from it.
     */
    private Bitmap imgBm;
    private int id;

    /**
     * Takes every field except the bitmap; id is the only numeric field, and nothing here checks
     * that ids are unique.
     */
    public Partenaire(int id, String name, String urlSite, String imgPath)
    {
        this.id = id;
        this.name = name;
        this.urlSite = urlSite;
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlSite() {
        return urlSite;
    }

    public void setUrlSite(String urlSite) {
        this.urlSite = urlSite;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Bitmap getImgBm() {
        return imgBm;
    }

    public void setImgBm(Bitmap imgBm) {
        this.imgBm = imgBm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
