/*
 * Builds background gradient colour arrays from lists of hex strings held statically in
 * SplashActivity. The hour lookups shift the hour so that index 0 is 07:00 and index 23 is 06:00,
 * and the temperature lookup maps Fahrenheit into 10-degree bands. Each list entry is a string
 * like "[a, b, c]": the brackets are stripped, the string is split on ", ", and every piece is
 * prefixed before it is parsed. The returned arrays are instance fields that later calls
 * overwrite; when the needed list is empty, a method returns the field's previous value, which is
 * null before any fill.
 */
package com.oblavio.wthr.util;

import android.graphics.Color;

import com.oblavio.wthr.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BackgroundColor {
	private int[] gradientColorsbackground;
	private int[] gradientColors;
	private int[] gradientColorshour;
	private static String listname = "";

	/**
	 * Reads the current hour in the given zone by formatting now as "HH:mm" and taking the digits
	 * before the colon. With a 24-hour pattern, the split on " " leaves the whole string in
	 * element 0. TimeZone.getTimeZone falls back to GMT for an unknown ID.
	 */
	public int[] getGradientColorBackground(String timezone) {
		int hourOfDay = 0;
		int index = 0;
		   TimeZone tz = TimeZone.getTimeZone(timezone);
           SimpleDateFormat destFormat = new SimpleDateFormat("HH:mm");
           destFormat.setTimeZone(tz);
           
           //current hour of day in the given time zone
  		    Date date = new Date();
           long currentMilliSec = date.getTime();
           String currentTime = destFormat.format(currentMilliSec);
           String[] currentTime_Ampm = currentTime.split(" ");
           String hour = null;
           String[] hourSplitBySemiColon = currentTime_Ampm[0].split(":");
           hour = hourSplitBySemiColon[0];
            hourOfDay = Integer.parseInt(hour);
		
		
		// Wraps early-morning hours to the end: 05:30 gives hour 5 and index 24 + (5 - 7) = 22,
		// while 13:00 gives index 6. The list therefore needs 24 entries.
		if (hourOfDay < 7) {
			
			index = 24 + ( hourOfDay - 7 );
		} else {
			index = hourOfDay - 7;
		}
		
		if(SplashActivity.colorcodehourlist.size() > 0) {
			// The length comes from splitting the unstripped entry, while the values come from the
			// stripped one. The counts match because the brackets sit only at the ends.
			gradientColorsbackground = new int[SplashActivity.colorcodehourlist.get(index).split(", ").length];
	    	for(int i = 0; i < SplashActivity.colorcodehourlist.get(index).split(", ").length; i++) {
	    		// The "#" prefix is needed by Color.parseColor, which throws
	    		// IllegalArgumentException on a piece that is not valid hex.
	    		gradientColorsbackground[i] = Color.parseColor("#" + SplashActivity.colorcodehourlist.get(index).replace("[", "").replace("]", "").split(", ")[i]);
	    	}
		
		}
		
		return gradientColorsbackground;
	}
	

	/**
	 * 
	 * @param hour hour of day (0-23)
	 * @return Gradient color array for that hour, with alpha D9
	 */
	public int[] getGradientColorhours(int hour) {
		// Uses the same 07:00-based index as getGradientColorBackground, but reads colorcodelist.
		int index = 0;
		
		if (hour < 7) {
			
			index = 24 + ( hour - 7 );
		} else {
			index = hour - 7;
		}
		
		if(SplashActivity.colorcodelist.size() > 0) {
			gradientColorshour = new int[SplashActivity.colorcodelist.get(index).split(", ").length];
	    	for(int i = 0; i < SplashActivity.colorcodelist.get(index).split(", ").length; i++) {
	    		// "#D9" turns each piece into an ARGB string with alpha 0xD9 (217 of 255, about
	    		// 85% opaque). Each piece must therefore be six hex digits for the eight-digit
	    		// form to parse.
	    		gradientColorshour[i] = Color.parseColor("#D9" + SplashActivity.colorcodelist.get(index).replace("[", "").replace("]", "").split(", ")[i]);
	    	}
		
		}
		
		return gradientColorshour;
	}
	
	/**
	 * Returns the first raw hex piece for the hour, without "#" or alpha, or null when
	 * colorcodelist is empty.
	 */
	public String getFirstColor(int hour) {
		String colorcode = null;
		int index = 0;
		
		if (hour < 7) {
			
			index = 24 + ( hour - 7 );
		} else {
			index = hour - 7;
		}
		
		if(SplashActivity.colorcodelist.size() > 0) {
			gradientColorshour = new int[SplashActivity.colorcodelist.get(index).split(", ").length];
	    	for(int i = 0; i < SplashActivity.colorcodelist.get(index).split(", ").length; i++) {
	    		if(i == 0)
	    			colorcode = SplashActivity.colorcodelist.get(index).replace("[", "").replace("]", "").split(", ")[i];
	    	}
		
		}
		
		return colorcode;
	}
	
	/**
	 * The loop overwrites colorcode on every pass, so it ends with the last piece: "[aa, bb, cc]"
	 * gives "cc". The result is null when the list is empty.
	 */
	public String getLastColor(int hour) {
		String colorcode = null;
		int index = 0;
		
		if (hour < 7) {
			
			index = 24 + ( hour - 7 );
		} else {
			index = hour - 7;
		}
		
		if(SplashActivity.colorcodelist.size() > 0) {
			gradientColorshour = new int[SplashActivity.colorcodelist.get(index).split(", ").length];
			colorcode = "";
	    	for(int i = 0; i < SplashActivity.colorcodelist.get(index).split(", ").length; i++) {
	    		colorcode = SplashActivity.colorcodelist.get(index).replace("[", "").replace("]", "").split(", ")[i];
	    	}
		
		}
		
		return colorcode;
	}

	/**
	 * 
	 * @param feh temperature
	 * @return Gradient color array for the 10-degree band of the temperature, -60 to 120
	 */
	public int[] getGradientColor(int feh) {
		// The checks run in order with inclusive bounds, so a shared boundary goes to the lower
		// band: -50 gives 0, 0 gives 5 and 72 gives 13. Anything below -60 or above 120 falls to
		// index 18, so colorcodetemperaturelist needs 19 entries.
		int index = 0;
		Double currentTemp = (double) feh;
		
		if(SplashActivity.colorcodetemperaturelist.size() > 0) {
			if(currentTemp >= -60 && currentTemp <= -50)
				index = 0;
			else if(currentTemp >= -50 && currentTemp <= -40)
				index = 1;
			else if(currentTemp >= -40 && currentTemp <= -30)
				index = 2;
			else if(currentTemp >= -30 && currentTemp <= -20)
				index = 3;
			else if(currentTemp >= -20 && currentTemp <= -10)
				index = 4;
			else if(currentTemp >= -10 && currentTemp <= 0)
				index = 5;
			else if(currentTemp >= 0 && currentTemp <= 10)
				index = 6;
			else if(currentTemp >= 10 && currentTemp <= 20)
				index = 7;
			else if(currentTemp >= 20 && currentTemp <= 30)
				index = 8;
			else if(currentTemp >= 30 && currentTemp <= 40)
				index = 9;
			else if(currentTemp >= 40 && currentTemp <= 50)
				index = 10;
			else if(currentTemp >= 50 && currentTemp <= 60)
				index = 11;
			else if(currentTemp >= 60 && currentTemp <= 70)
				index = 12;
			else if(currentTemp >= 70 && currentTemp <= 80)
				index = 13;
			else if(currentTemp >= 80 && currentTemp <= 90)
				index = 14;
			else if(currentTemp >= 90 && currentTemp <= 100)
				index = 15;
			else if(currentTemp >= 100 && currentTemp <= 110)
				index = 16;
			else if(currentTemp >= 110 && currentTemp <= 120)
				index = 17;
			else
				index = 18;
			
			// Parses the chosen band's colours the same way as the hour background, with "#" and
			// no alpha prefix.
			gradientColors = new int[SplashActivity.colorcodetemperaturelist.get(index).split(", ").length];
	    	for(int i = 0; i < SplashActivity.colorcodetemperaturelist.get(index).split(", ").length; i++) {
	    		gradientColors[i] = Color.parseColor("#" + SplashActivity.colorcodetemperaturelist.get(index).replace("[", "").replace("]", "").split(", ")[i]);
	    	}
		
		}
		
		return gradientColors;
	}
}
