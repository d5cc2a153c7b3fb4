/*
 * Holds a signed-in user's profile, credentials and water goal on top of the inherited person
 * data, along with in-memory lists of showers, friends and pending friend requests. Shower
 * statistics are computed on demand from the showers list. Filters select the current calendar
 * month, the Monday-to-now week or a wider two-week window by comparing each shower's end time
 * with the current clock. The total, bill and per-shower average are then sums or means over those
 * filtered lists. getTenLastShowers reorders the shared list in place, so any holder of that list
 * sees the new order.
 */
package com.mironia.smw.savemywater.Session.Model;

import com.mironia.smw.savemywater.Model.Personne;
import com.mironia.smw.savemywater.Model.Shower;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class User extends Personne {

    /**
     * Consumption goal a shower is compared against; it stays 60 unless the second constructor or
     * setObjectif replaces it.
     */
    private int objectif = 60;
    private String email = "";
    private String token = "";
    private String cookie_fb = "";
    private Date dateInsert, dateUpdate;
    private ArrayList<Shower> showers;
    private ArrayList<Personne> friends;
    private ArrayList<Personne> demandes_amis;
    /**
     * Stored as a primitive long, so getId_fb returns 0 before any set, and setId_fb given a null
     * Long throws NullPointerException on unboxing.
     */
    private long id_fb;

    /**
     * Both constructors create all three lists, so the add methods meet a null list only if
     * setShower was given null.
     */
    public User() {
        showers = new ArrayList<>();
        friends = new ArrayList<>();
        demandes_amis = new ArrayList<>();
    }

    public User(Long id, String name, String firstname, String email, String token, int objectif) {
        super(id, name, firstname);
        this.email = email;
        this.token = token;
        this.objectif = objectif;
        showers = new ArrayList<>();
        friends = new ArrayList<>();
        demandes_amis = new ArrayList<>();
    }

    public int getObjectif() {
        return objectif;
    }

    public void setObjectif(int objectif) {
        this.objectif = objectif;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(Date dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public Date getDateInsert() {
        return dateInsert;
    }

    public void setDateInsert(Date dateInsert) {
        this.dateInsert = dateInsert;
    }

    public String getCookie_fb() {
        return cookie_fb;
    }

    public void setCookie_fb(String cookie_fb) {
        this.cookie_fb = cookie_fb;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Long getId_fb() {
        return id_fb;
    }

    public void setId_fb(Long id) {
        this.id_fb = id;
    }

    public void addShower(Shower shower) {
        this.showers.add(shower);
    }

    public void setShower(ArrayList<Shower> showers){
        this.showers = showers;
    }

    public ArrayList<Shower> getShowers(){
        return showers;
    }

    /**
     * Sorts showers in place with the newest end first, then copies up to ten, inserting each at
     * the front, so the result runs from oldest to newest among the ten most recent. With 12
     * showers, the two oldest are left out and the most recent ends up last; with fewer than ten,
     * all are returned.
     */
    public ArrayList<Shower> getTenLastShowers(){//En partant du principe que notre liste est triée dans l'ordre chronologique
        ArrayList<Shower> lastShowers = new ArrayList<>();
        Collections.sort(showers, new Comparator<Shower>() {
            @Override
            public int compare(Shower showerA, Shower showerB) {
                return showerB.getEnd().compareTo(showerA.getEnd());
            }
        });
        for(int i = 0;i < 10; i++){
            if (showers.size() > i)
                lastShowers.add(0, showers.get(i));
        }
        return lastShowers;
    }

    /**
     * Keeps showers whose end falls in the same month and year as now, in the device's default
     * time zone; the same month of last year fails the year check.
     */
    public ArrayList<Shower> getShowersOfMonth(){
        ArrayList<Shower> showersOfMonth = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar showerCal = Calendar.getInstance();
        for(Shower shower: showers){
            showerCal.setTime(shower.getEnd());
            if( today.get(Calendar.MONTH) == showerCal.get(Calendar.MONTH) && today.get(Calendar.YEAR) == showerCal.get(Calendar.YEAR))
                showersOfMonth.add(shower);
        }
        return showersOfMonth;
    }

    public ArrayList<Shower> getShowersOfWeek(){
        ArrayList<Shower> showersOfWeek = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        // Calendar numbers Sunday 1 and Monday 2, so subtracting 2 gives Monday 0 to Saturday 5
        // and Sunday -1, which the next line maps to 6.
        int nDay = today.get(Calendar.DAY_OF_WEEK)-2;//On commence à lundi = 0 et dimanche = 6
        if (nDay == -1) nDay = 6;
        Date now = new Date();
        Calendar showerCal = Calendar.getInstance();
        //Comparer au meme jour de la semaine
        for(Shower shower: showers){
            // The conversion truncates, so daysBetween counts whole 24-hour periods since the
            // shower ended, not calendar days.
            long diff = now.getTime() - shower.getEnd().getTime();
            long daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            showerCal.setTime(shower.getEnd());
            // Example on a Wednesday (nDay 2): a shower ending Sunday 23:00, checked Wednesday
            // 10:00, is 59 hours old, giving 2 days. It passes the range test but is then rejected
            // as a Sunday at exactly nDay days.
            if ( daysBetween <= nDay && daysBetween >= 0 )
                if (! ( ( showerCal.get(Calendar.DAY_OF_WEEK) == 1 ) && daysBetween == nDay ) )//Car on ne veut pas du dimanche de la semaine précédente
                    showersOfWeek.add(shower);
        }
        return showersOfWeek;
    }

    /**
     * Uses the same day counting as getShowersOfWeek, but the window reaches back nDay + 8 whole
     * days with no lower bound, and it drops Sunday showers found at nDay or nDay + 7 days. Only
     * consoPerShower calls it.
     */
    private ArrayList<Shower> getShowersOf2Week(){
        ArrayList<Shower> showersOfWeek = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        int nDay = today.get(Calendar.DAY_OF_WEEK)-2;//On commence à lundi = 0 et dimanche = 6
        if (nDay == -1) nDay = 6;
        Date now = new Date();
        Calendar showerCal = Calendar.getInstance();
        //Comparer au meme jour de la semaine
        for(Shower shower: showers){
            long diff = now.getTime() - shower.getEnd().getTime();
            long daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            showerCal.setTime(shower.getEnd());
            if ( daysBetween <= nDay + 8)
                if (! ( ( showerCal.get(Calendar.DAY_OF_WEEK) == 1 ) && (daysBetween == nDay || daysBetween == nDay+7) ) )//Car on ne veut pas du dimanche de la semaine précédente
                    showersOfWeek.add(shower);
        }
        return showersOfWeek;
    }

    /**
     * Sums consumption over the current month's showers; the result is 0 when there are none.
     */
    public float getTotalConsommation(){
        float totalConso = 0;
        ArrayList<Shower> showersOfMonth = getShowersOfMonth();
        for(Shower shower: showersOfMonth)
            totalConso += shower.getConsommation();
        return totalConso;
    }

    /**
     * Adds up each current-month shower's price at the given cost per cubic metre; turning
     * consumption into a price is left to Shower.getPrice.
     */
    public double getFacture(float prixParM3){
        double total = 0;
        ArrayList<Shower> showersOfMonth = getShowersOfMonth();
        for(Shower shower: showersOfMonth)
            total += shower.getPrice(prixParM3);
        return total;
    }

    /**
     * Stores the mean consumption of the two-week window through setConsoPerShower instead of
     * returning it, and uses 0 when the window is empty to avoid dividing by zero. Showers of 40,
     * 50 and 60 store 50.
     */
    public void consoPerShower(){
        ArrayList<Shower> showersOfWeek = getShowersOf2Week();
        float quantite = 0, consommation = 0;
        for(Shower shower: showersOfWeek){
            consommation += shower.getConsommation();
        }
        quantite = (showersOfWeek.size() > 0) ? consommation / showersOfWeek.size() : 0 ;
        setConsoPerShower(quantite);
    }

    public ArrayList<Personne> getFriends() {
        return friends;
    }

    public void addFriends(Personne friend) {
        this.friends.add(friend);
    }

    public ArrayList<Personne> getDemandes_amis() {
        return demandes_amis;
    }

    public void addDemandes_amis(Personne demande) {
        this.demandes_amis.add(demande);
    }
}
