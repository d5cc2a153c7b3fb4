/*
 * Models one shower's water consumption and carries it between Android components as a Parcelable.
 * Consumption starts from a constructor value or zero and grows through calcul, which turns
 * batches of integer readings into an increment. getPrice turns the total into a cost, and the
 * parcel constructor must read fields in the exact order writeToParcel writes them.
 */
package com.mironia.smw.savemywater.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;

public class Shower implements Parcelable {

    private long id_user;
    private long id_sensor;
    private long id;
    private Time duration = null;
    private float consommation = 0;
    private Date start;
    private Date end;

    public  Shower()
    {

    }

    /**
     * id_user and id_sensor stay 0 here, and the dates and duration stay null.
     */
    public Shower(long id, float consommation)
    {
        this.id = id;
        this.consommation = consommation;
    }

    public Shower(long id, long id_sensor, float consommation)
    {
        this.id = id;
        this.id_sensor = id_sensor;
        this.consommation = consommation;
    }

    /**
     * The read order is id, id_user, id_sensor, duration, start, end, consommation, mirroring
     * writeToParcel; changing one method without the other corrupts every field after the change.
     */
    protected Shower(Parcel in) {
        id = in.readLong();
        id_user = in.readLong();
        id_sensor = in.readLong();
        duration = (Time) in.readSerializable();
        start =  (Date) in.readSerializable();
        end =  (Date) in.readSerializable();
        consommation = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(id_user);
        dest.writeLong(id_sensor);
        dest.writeSerializable(duration);
        dest.writeSerializable(start);
        dest.writeSerializable(end);
        dest.writeFloat(consommation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Shower> CREATOR = new Creator<Shower>() {
        @Override
        public Shower createFromParcel(Parcel in) {
            return new Shower(in);
        }

        @Override
        public Shower[] newArray(int size) {
            return new Shower[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId_user() {
        return id_user;
    }

    public void setId_user(long id_user) {
        this.id_user = id_user;
    }

    public long getIdSensor() {
        return id_sensor;
    }

    public void setIdSensor(long id) {
        this.id_sensor = id;
    }

    public Time getDuration() {
        return duration;
    }

    public void setDuration(Time duration) {
        this.duration = duration;
    }

    /**
     * Divides by 1000, so cost is per thousand consommation units; e.g. 50 with a cost of 3.5
     * gives 0.175.
     */
    public double getPrice(float cost)
    {
        return (consommation*cost)/1000f;
    }

    public void setConsommation(float consommation) {
        this.consommation = consommation;
    }

    public float getConsommation() {
        return consommation;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * Averages the readings, divides the average by 3600 and adds the result; e.g. [120, 240]
     * averages 180 and adds 0.05. Each call adds again, so passing the same batch twice counts it
     * twice.
     */
    public void calcul(ArrayList<Integer> values)
    {
        double lpm = 0.0;

        for (Integer value:
                values) {
            lpm += value;
        }

        // Guards the division, so an empty list leaves consommation unchanged.
        if(values.size() > 0)
        {
            lpm /= values.size();

            lpm /= 60;
            lpm /= 60;

            float addition = (float) lpm;
            this.consommation+= addition;
        }
    }
}
