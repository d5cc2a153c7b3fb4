/*
 * Data holder for a person: id, first name and name, picture URL and bitmap, and litres per
 * shower. The constructors chain, each adding fields to the previous one. pictureUrl is never
 * null, because it starts as "" and the setter turns null into "".
 */
package com.mironia.smw.savemywater.Model;

import android.graphics.Bitmap;

/**
 * Une personne de l'application : l'utilisateur (voir User) ou l'un de ses amis.
 */
public class Personne {

    private long id;
    private String name;
    private String firstname;
    private String pictureUrl = "";
    /**
     * Null until set; FriendsActivity then shows a default icon.
     */
    private Bitmap picture;
    /**
     * Stays 0 unless it is set or parsed.
     */
    private float consoPerShower;

    public Personne() {
    }

    public Personne(long id, String name, String firstname) {
        this.id = id;
        this.name = name;
        this.firstname = firstname;
    }

    public Personne(long id, String name, String firstname, String pictureUrl) {
        this(id, name, firstname);
        // Goes through the setter so that a null URL becomes "".
        setPictureUrl(pictureUrl);
    }

    // consommation : les litres par douche de l'ami, tels que le serveur les envoie
    public Personne(long id, String name, String firstname, String pictureUrl, String consommation) {
        this(id, name, firstname, pictureUrl);
        try {
            // "42.5" gives 42.5, while "abc" (NumberFormatException) or null
            // (NullPointerException) give 0.
            this.consoPerShower = Float.parseFloat(consommation);
        } catch (NumberFormatException | NullPointerException e) {
            this.consoPerShower = 0;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl == null ? "" : pictureUrl;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public float getConsoPerShower() {
        return consoPerShower;
    }

    public void setConsoPerShower(float consoPerShower) {
        this.consoPerShower = consoPerShower;
    }
}
