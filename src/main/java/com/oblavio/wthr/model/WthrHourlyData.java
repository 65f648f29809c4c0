/*
 * Holds one forecast entry as plain text values with no parsing or checks: each setter stores its
 * argument as given and each getter returns it. Serializable with no transient fields, so every
 * field travels with it, including those set here but not read back through a getter.
 */
package com.oblavio.wthr.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One entry of a city's 3-hourly forecast; lat and lng tie it to its city.
 */
public class WthrHourlyData implements Serializable {

    /**
     * Every field is null until set; values are kept as text, so times and temperatures are not
     * converted or validated here.
     */
    private String lat, lng, time, formattedTime, icon, icon_summary, summary, temperature, feelsLike, dewPoint, humidity, windSpeed, precipitation, wthrVisibility;


    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stored separately from time; setting one leaves the other as it was, so both must be filled
     * for them to agree.
     */
    public String getFormattedTime() {
        return formattedTime;
    }

    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Named after the field icon_summary, unlike WthrCurrentData's getIconSummary, so copying
     * between the two types needs the pairing written out.
     */
    public String getIcon_summary() {
        return icon_summary;
    }

    public void setIcon_summary(String icon_summary) {
        this.icon_summary = icon_summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public void setFeelsLike(String feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setWthrVisibility(String wthrVisibility) {
        this.wthrVisibility = wthrVisibility;
    }
}
