/*
 * Keeps process-wide app state in one eagerly created singleton: the signed-in user, the partner
 * and ONG lists, and the unit and currency labels. Connection status is derived from whether a
 * user is set. getUnite and getQuantite share unit index 0 for "L" and 1 for "m³".
 */
package com.mironia.smw.savemywater.Model;

import com.mironia.smw.savemywater.Session.Model.User;

import java.util.ArrayList;

public class Global {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static Global ourInstance = new Global();

    private User user;
    private ArrayList<Partenaire> partenaires = new ArrayList<>();
    private ArrayList<ONG> ongs = new ArrayList<>();
    private String[] unites ={"L", "m³"};
    private String[] devises ={"€", "$", "£"};

    public static Global getInstance() {
        return ourInstance;
    }

    private Global() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isConnected()
    {
        boolean result = false;

        if(this.user!=null)
            result = true;

        return result;
    }

    public ArrayList<Partenaire> getPartenaires() {
        return partenaires;
    }

    /**
     * Replaces the list reference; the getters then return this live list, and later add calls
     * mutate whatever list was passed in.
     */
    public void setPartenaires(ArrayList<Partenaire> partenaires) {
        this.partenaires = partenaires;
    }

    public void addPartenaires(Partenaire partenaire) {
        this.partenaires.add(partenaire);
    }

    public ArrayList<ONG> getOngs() {
        return ongs;
    }

    public void setOngs(ArrayList<ONG> ongs) {
        this.ongs = ongs;
    }

    public void addOngs(ONG ong) {
        this.ongs.add(ong);
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches or
     * the list is empty.
     */
    public ONG getOngById(int id)
    {
        ONG result = null;

        for (ONG ong :
                ongs) {
            if (ong.getId()==id) {
                result = ong;
                break;
            }
        }

        return result;
    }

    /**
     * Index 0 gives "L" and 1 gives "m³"; any other index throws ArrayIndexOutOfBoundsException,
     * and getDevise behaves the same over its three entries.
     */
    public String getUnite(int unite) {
        return unites[unite];
    }

    public String getDevise(int devise) {
        return devises[devise];
    }

    /**
     * Converts a litre amount for the unit index: 1 divides by 1000, so 2500 becomes 2.5; 0 and
     * any unknown index return the amount unchanged.
     */
    public float getQuantite(float quantite, int unite)
    {
        float result = quantite;

        switch (unite)
        {
            case 0:
                result = quantite;
                break;
            case 1:
                result = quantite/1000;
                break;
        }

        return result;
    }
}
