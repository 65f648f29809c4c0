/*
 * Turns raw weather readings given as strings into display text or numbers, picking units from the
 * first row of WthrDAO.getUtil() through its "unit", "pressure" and "speed" keys. When that list
 * is empty, the defaults are Fahrenheit, millibars and km/h. It also computes feels-like and dew
 * point values, which it returns as plain double strings. deviceToken is a shared mutable static.
 */
package com.oblavio.wthr.util;

import com.oblavio.wthr.dao.WthrDAO;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class AppUtil {
	public static final String GCM_SENDERID = "YOUR_GCM_SENDER_ID";
    public static String deviceToken = "";
    
	/**
	 * Parses with the US locale, so "." is the decimal point and "," is grouping. It rounds to
	 * whole Fahrenheit first, then derives Celsius from that rounded value: "71.6" gives 72, and
	 * (72-32)/1.8 = 22.2 gives 22. On a ParseException it returns "".
	 */
	public static String getTemperatureFormatted(String temp) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        Number number;
        String temperature = "";
		try {
			number = format.parse(temp);
			long feh = Math.round(number.doubleValue());
			long cel = Math.round((feh - 32) / 1.8);
			if(WthrDAO.getUtil().size() > 0) {
				String unit = WthrDAO.getUtil().get(0).get("unit");
		        // A unit of "Feh" in any case picks Fahrenheit; any other stored value gives
		        // Celsius.
		        if(unit.equalsIgnoreCase("Feh")) {
		        	temperature =  feh + "\u00B0";
		        } else {
		        	temperature = cel + "\u00B0";
		        }
			} else {
				temperature = feh + "\u00B0";
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		return temperature;
	}
	
	/**
	 * Same conversion as getTemperatureFormatted but returns an int, so a parse failure yields 0,
	 * which can't be told apart from a real 0 reading.
	 */
	public static int getTemperature(String temp) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        Number number;
        int temperature = 0;
		try {
			number = format.parse(temp);
			long feh = Math.round(number.doubleValue());
			long cel = Math.round((feh - 32) / 1.8);
			if(WthrDAO.getUtil().size() > 0) {
				String unit = WthrDAO.getUtil().get(0).get("unit");
		        if(unit.equalsIgnoreCase("Feh")) {
		        	temperature =  (int)feh;
		        } else {
		        	temperature =  (int)cel;
		        }
			} else {
				temperature =  (int)feh;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		return temperature;
	}
	
	/**
	 * The input is taken as millibars: 1013 becomes 1013 * 0.02953 = 29.91 inches. The output has
	 * at most two fraction digits and no grouping, in the default locale's format. A non-numeric
	 * input makes Float.parseFloat throw NumberFormatException, which is not caught here.
	 */
	public static String getFormattedPressureValue(String pressure) {
		String returnvalue = "";
		float mbfloat = Float.parseFloat(pressure);
		double inches = mbfloat * 0.029529999941587448;
		DecimalFormat mbnumberFormat = new DecimalFormat(); 
		mbnumberFormat.setGroupingUsed(false);
		mbnumberFormat.setMaximumFractionDigits(2);		
		mbnumberFormat.setDecimalSeparatorAlwaysShown(false);
		if(WthrDAO.getUtil().size() > 0) {
			String pressureunit = WthrDAO.getUtil().get(0).get("pressure");
	        if(pressureunit.equalsIgnoreCase("Mb")) {
	        	returnvalue = mbnumberFormat.format(mbfloat) + " Mb";
	        } else {
	        	returnvalue = mbnumberFormat.format(inches) + " In";
	        }
		} else {
			returnvalue = mbnumberFormat.format(mbfloat) + " Mb";
		}
		return returnvalue;
	}
	
	
	/**
	 * The input is taken as mph: 10 becomes 16.0934, shown as "16.09 kmph". Unlike the pressure
	 * format, grouping is left on.
	 */
	public static String getFormattedWindSpeedValue(String windspeed) {
		String returnvalue = "";
		float windSpeedfloat = Float.parseFloat(windspeed);
		float windSpeedInKm = windSpeedfloat * 1.60934F;
		
		DecimalFormat winddf = new DecimalFormat();			
		winddf.setDecimalSeparatorAlwaysShown(false);
		winddf.setMaximumFractionDigits(2);
		if(WthrDAO.getUtil().size() > 0) {
			String unit = WthrDAO.getUtil().get(0).get("speed");
	        if(unit.equalsIgnoreCase("Km")) {
	        	returnvalue =  winddf.format(windSpeedInKm) + " kmph";
	        } else {
	        	// The mph branch rounds to a whole number, so 10.6 becomes "11 mph".
	        	int roundedSpeed = Math.round(windSpeedfloat);
	        	returnvalue =  roundedSpeed + " mph";
	        }
		} else {
			returnvalue =  winddf.format(windSpeedInKm) + " kmph";
		}
		
		return returnvalue;
	}
	
	/**
	 * Commas become periods so inputs like "5,5" parse. The formula is the wind chill in
	 * Fahrenheit and mph. For T=30 and V=10, 10^0.16 ≈ 1.445, giving 35.74 + 18.65 - 51.67 + 18.54
	 * ≈ 21.2. The result is the raw Double.toString text with no rounding.
	 */
	public static String getFeelsLikeValue(String windspeed, String temp) {
		String windSpeed = windspeed.replaceAll(",", ".");
		String temperature = temp.replaceAll(",", ".");
		Float Tempfloat = Float.parseFloat(temperature);
		Float windSpeedfloat = Float.parseFloat(windSpeed);
		double Tfl = 35.74 + 0.6215 * Tempfloat -
					35.75 * Math.pow (windSpeedfloat, 0.16) + 0.4275 * Tempfloat *
					Math.pow (windSpeedfloat, 0.16);
		return Tfl+"";
	}
	
	/**
	 * Humidity is a percentage. At 100% the root factor is 1, so the result is 0.9T + 112 + 0.1T -
	 * 112 = T, meaning the dew point equals the temperature.
	 */
	public static String getDewPointValue(String humidity, String temperature) {
		String humidityValue = humidity.replaceAll(",", ".");
		String tempincelsius = temperature.replaceAll(",", ".");
		Float Temperature = Float.parseFloat(tempincelsius);
		Float Humidity = Float.parseFloat(humidityValue);
		// dew point approximation: (RH/100)^(1/8) * (112 + 0.9 T) + 0.1 T - 112
		double Tdp = Math.pow (Humidity / 100.0F, 1.0 / 8) * (0.9 * Temperature + 112.0)
					+ 0.1 * Temperature - 112.0;
		return Tdp+"";
	}
}
