/*
 * Holds one forecast day as String fields, each with a plain setter and getter and no logic
 * between them. Nothing is parsed or checked: a setter stores the string it is given, and the
 * matching getter returns that same string. A field that was never set reads as null. Raw and
 * formatted times (time and formattedTime, sunriseTime and formattedSunriseTime, sunsetTime and
 * formattedSunsetTime) are independent fields, so a caller that fills one must fill the other
 * itself.
 */
package com.oblavio.wthr.model;

import java.io.Serializable;

/**
 * One day of a city's daily forecast, all values kept as Strings.
 */
public class WthrDailyData implements Serializable{


    /**
     * These fields are package-private, so code in the same package can read or write them
     * directly without going through the accessors. Units, number formats and time encodings are
     * whatever the caller supplies, and the class imposes none. Every field is a String, so
     * default serialization writes all of them. lat and lng are the only fields here that
     * WthrGraphData lacks.
     */
    String formattedTime, time,
            sunsetTime, formattedSunsetTime, sunriseTime, formattedSunriseTime, apparentTemperatureMax, apparentTemperatureMaxTime,
            apparentTemperatureMin, apparentTemperatureMinTime, cloudCover, dewPoint, humidity, icon, moonPhase, ozone,
            precipIntensity, precipIntensityMax, precipitaionIntensityMaxTime,
            precipProbabbility, precipType, pressure, summary,
            temperatureMax, temperatureMaxTime, temperatureMin, temperatureMinTime,
            wthrVisibility, windSpeed, windBearing, lat,lng;

    public void WthrDailyData() {

    }

    /**
     * Sets only the display form; time keeps its own value, so the two can drift apart if just one
     * of them is updated.
     */
    public void setFormattedTime(String formattedTime) {
        this.formattedTime = formattedTime;
    }

    public void setWthrVisibility(String wthrVisibility) {
        this.wthrVisibility = wthrVisibility;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }


    /**
     * Stores the raw time as text; nothing here formats it into formattedTime.
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The four apparent-temperature setters are independent, so nothing ensures that the minimum
     * is at or below the maximum or that each time belongs to its value.
     */
    public void setApparentTemperatureMax(String apparentTemperatureMax) {
        this.apparentTemperatureMax = apparentTemperatureMax;
    }

    public void setApparentTemperatureMaxTime(String apparentTemperatureMaxTime) {
        this.apparentTemperatureMaxTime = apparentTemperatureMaxTime;
    }

    public void setApparentTemperatureMin(String apparentTemperatureMin) {
        this.apparentTemperatureMin = apparentTemperatureMin;
    }

    public void setApparentTemperatureMinTime(String apparentTemperatureMinTime) {
        this.apparentTemperatureMinTime = apparentTemperatureMinTime;
    }

    /**
     * Stored verbatim, so a fraction or a percentage stays in whatever form the caller passed.
     */
    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    /**
     * Pairs with setSunriseTime, but each setter holds its own string and neither derives the
     * other.
     */
    public void setFormattedSunriseTime(String formattedSunriseTime) {
        this.formattedSunriseTime = formattedSunriseTime;
    }

    public void setFormattedSunsetTime(String formattedSunsetTime) {
        this.formattedSunsetTime = formattedSunsetTime;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setOzone(String ozone) {
        this.ozone = ozone;
    }

    /**
     * Intensity and its maximum are separate strings, so an intensity above precipIntensityMax is
     * accepted.
     */
    public void setPrecipIntensity(String precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipIntensityMax(String precipIntensityMax) {
        this.precipIntensityMax = precipIntensityMax;
    }

    public void setPrecipitaionIntensityMaxTime(String precipitaionIntensityMaxTime) {
        this.precipitaionIntensityMaxTime = precipitaionIntensityMaxTime;
    }

    public void setPrecipProbabbility(String precipProbabbility) {
        this.precipProbabbility = precipProbabbility;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }


    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Raw sunrise and sunset values are kept apart from their formatted forms set earlier in the
     * class.
     */
    public void setSunriseTime(String sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(String sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    /**
     * As with the apparent temperatures, max and min are not compared, so swapped values are kept
     * as given.
     */
    public void setTemperatureMax(String temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMaxTime(String temperatureMaxTime) {
        this.temperatureMaxTime = temperatureMaxTime;
    }

    public void setTemperatureMin(String temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public void setTemperatureMinTime(String temperatureMinTime) {
        this.temperatureMinTime = temperatureMinTime;
    }


    /**
     * Coordinates are held as text and never parsed here, so an empty or non-numeric string is
     * stored as given.
     */
    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setWindBearing(String windBearing) {
        this.windBearing = windBearing;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Each getter returns the field directly, so an unset field comes back as null and callers
     * must handle that.
     */
    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getFormattedSunsetTime() {
        return formattedSunsetTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }

    public String getFormattedSunriseTime() {
        return formattedSunriseTime;
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    /**
     * Returns the display form, which is not rebuilt from time if only time was set.
     */
    public String getFormattedTime() {
        return formattedTime;
    }

    public String getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public String getApparentTemperatureMaxTime() {
        return apparentTemperatureMaxTime;
    }

    public String getApparentTemperatureMin() {
        return apparentTemperatureMin;
    }

    public String getApparentTemperatureMinTime() {
        return apparentTemperatureMinTime;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public String getOzone() {
        return ozone;
    }

    public String getPrecipIntensity() {
        return precipIntensity;
    }

    public String getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public String getPrecipitaionIntensityMaxTime() {
        return precipitaionIntensityMaxTime;
    }

    /**
     * Returns the precipitation probability exactly as stored, with no numeric range applied.
     */
    public String getPrecipProbabbility() {
        return precipProbabbility;
    }

    public String getPrecipType() {
        return precipType;
    }

    public String getPressure() {
        return pressure;
    }

    public String getSummary() {
        return summary;
    }


    public String getTemperatureMax() {
        return temperatureMax;
    }

    public String getTemperatureMaxTime() {
        return temperatureMaxTime;
    }

    public String getTemperatureMin() {
        return temperatureMin;
    }

    public String getTemperatureMinTime() {
        return temperatureMinTime;
    }


    public String getTime() {
        return time;
    }

    public String getWindBearing() {
        return windBearing;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    /**
     * Returns null if setWthrVisibility was never called on this instance.
     */
    public String getWthrVisibility() {
        return wthrVisibility;
    }

}
