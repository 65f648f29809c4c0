/*
 * Holds a city's weather as plain values with no parsing or checks: each setter stores its
 * argument as given, null included, and each getter returns it. The two forecast lists start empty
 * and are passed by reference both ways, so code that gets a list and adds to it changes this
 * object, and a list handed to a setter stays shared with its caller. No field is transient, so
 * Java serialization writes every field, both lists included.
 */
package com.oblavio.wthr.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city's weather as the list shows it: the city's details from the database row, the current
 * conditions, and the hourly and daily forecasts. Travels in intents, so it stays Serializable.
 */
public class WthrCurrentData implements Serializable {

    /**
     * Every value is text, so numbers such as temperature or humidity are neither parsed nor
     * range-checked here; each is null until its setter runs.
     */
    private String cityName, country, timezone, zipCode, lat, lng, icon, iconSummary, summary, temperature, feelsLike, dewPoint, humidity, pressure, windSpeed, windBearing, precipitation, wthrVisibility, sunrise, sunset, formattedSunrise, formattedSunset;
    /**
     * False unless setCurrent(true) is called.
     */
    private boolean current;
    /**
     * Starts as an empty list, so getHourlyDataList returns a list rather than null until a setter
     * replaces it.
     */
    private ArrayList<WthrHourlyData> hourlyDataList = new ArrayList<WthrHourlyData>();
    private ArrayList<WthrDailyData> dailyDataList = new ArrayList<WthrDailyData>();


    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSummary() {
        return iconSummary;
    }

    public void setIconSummary(String iconSummary) {
        this.iconSummary = iconSummary;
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

    public String getDewPoint() {
        return dewPoint;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindBearing() {
        return windBearing;
    }

    public void setWindBearing(String windBearing) {
        this.windBearing = windBearing;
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

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    /**
     * Set independently of sunrise: changing one never updates the other, so whoever fills this
     * object keeps the pair in step.
     */
    public String getFormattedSunrise() {
        return formattedSunrise;
    }

    public void setFormattedSunrise(String formattedSunrise) {
        this.formattedSunrise = formattedSunrise;
    }

    /**
     * Likewise independent of sunset; both must be set for the two to agree.
     */
    public String getFormattedSunset() {
        return formattedSunset;
    }

    public void setFormattedSunset(String formattedSunset) {
        this.formattedSunset = formattedSunset;
    }

    /**
     * True for the current-location row.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public ArrayList<WthrHourlyData> getHourlyDataList() {
        return hourlyDataList;
    }

    /**
     * Keeps the given reference without copying; passing null makes the getter return null from
     * then on.
     */
    public void setHourlyDataList(ArrayList<WthrHourlyData> hourlyDataList) {
        this.hourlyDataList = hourlyDataList;
    }

    /**
     * Returns the live list, not a copy, so adding to it or clearing it changes what this object
     * holds.
     */
    public ArrayList<WthrDailyData> getDailyDataList() {
        return dailyDataList;
    }

    /**
     * Like setHourlyDataList, this stores the reference itself, null included.
     */
    public void setDailyDataList(ArrayList<WthrDailyData> dailyDataList) {
        this.dailyDataList = dailyDataList;
    }
}
