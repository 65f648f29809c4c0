/*
 * Holds a set of weather values as Strings: the same per-day fields as WthrDailyData except lat
 * and lng, plus a currentTemperature value. Each setter stores its argument unchanged and each
 * getter returns it, with unset fields reading as null. Nothing converts between raw and formatted
 * times or checks numeric content. The two classes share no base type, so code that moves data
 * from one to the other has to copy it field by field.
 */
package com.oblavio.wthr.model;

/**
 * Unlike WthrDailyData, this class does not implement Serializable, so default Java serialization
 * of an instance throws NotSerializableException.
 */
public class WthrGraphData
{

    /*
    * Current Weather values
    * */
    String currentTemperature;

    /**
     * These fields are package-private like the daily class, so same-package code can bypass the
     * accessors; they mirror WthrDailyData's fields but lack lat and lng.
     */
    String formattedTime, time,
            sunsetTime, formattedSunsetTime, sunriseTime, formattedSunriseTime, apparentTemperatureMax, apparentTemperatureMaxTime,
            apparentTemperatureMin, apparentTemperatureMinTime, cloudCover, dewPoint, humidity, icon, moonPhase, ozone,
            precipIntensity, precipIntensityMax, precipitaionIntensityMaxTime,
            precipProbabbility, precipType, pressure, summary,
            temperatureMax, temperatureMaxTime, temperatureMin, temperatureMinTime,
            wthrVisibility, windSpeed,  windBearing;

    public void WthrGraphData()
    {

    }

    /**
     * This is the only value here with no counterpart in WthrDailyData; it is stored separately
     * from temperatureMax and temperatureMin and never compared with them.
     */
    public void setCurrentTemperature(String currentTemperature)
    {
        this.currentTemperature = currentTemperature;
    }
    /**
     * Only the display form is set; time remains whatever setTime last stored, or null.
     */
    public void setFormattedTime(String formattedTime)
    {
        this.formattedTime = formattedTime;
    }

    public void setWthrVisibility(String wthrVisibility) {
        this.wthrVisibility = wthrVisibility;
    }

    public void setDewPoint(String dewPoint) {
        this.dewPoint = dewPoint;
    }


    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Apparent max, min and their times are separate strings with no ordering check between them.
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

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    /**
     * Formatted sunrise and sunset are kept apart from the raw values set by setSunriseTime and
     * setSunsetTime.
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
     * No relation between intensity and its maximum is enforced; both are taken as given.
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


    /**
     * Summary text is stored without trimming or any length limit.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSunriseTime(String sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(String sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    /**
     * Max and min temperatures are not compared, so swapped values survive unchanged.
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
     * Bearing and speed are plain text; no unit or numeric range is applied.
     */
    public void setWindBearing(String windBearing) {
        this.windBearing = windBearing;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Getters return the stored reference directly, so any field never set reads as null.
     */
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
     * There is no fallback to time: this returns null if only setTime was called.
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

    /**
     * Returns the bearing text exactly as set, empty strings included.
     */
    public String getWindBearing() {
        return windBearing;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWthrVisibility() {
        return wthrVisibility;
    }

    /**
     * Returns null until setCurrentTemperature has been called on this instance.
     */
    public String getCurrentTemperature()
    {
        return currentTemperature;
    }

}
