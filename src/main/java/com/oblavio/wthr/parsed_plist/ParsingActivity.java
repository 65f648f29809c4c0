/*
 * Reads three plist assets in a fixed order and turns each into groups of color-code strings held
 * in static lists. onCreate parses each asset with XmlContentHandler, walks the flat records it
 * returns, and gathers string values into groups split at keys that contain "Range"; each group is
 * stored in its List.toString() form, such as "[a, b]". The asset's index j picks the target list:
 * 0 fills the temperature list, 1 the hour list and 2 colorcodelist. The lists are static, so they
 * outlive this Activity and hold data only after onCreate has run; the inner AsyncTask repeats the
 * same walk.
 */
package com.oblavio.wthr.parsed_plist;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParsingActivity extends Activity {
    Context context;
    public static final String LOG_TAG = "Parsing";
    /**
     * Each entry is one group in List.toString() form; filled from the asset at index 1 of plist.
     */
    public static  ArrayList<String> colorcodehourlist=new ArrayList<>();
    /**
     * Filled from the asset at index 0; each entry is one group such as "[a, b]".
     */
    public static  ArrayList<String> colorcodetemperaturelist=new ArrayList<>();
    /**
     * Filled from the asset at index 2, one string per group.
     */
    public static  ArrayList<String> colorcodelist =new ArrayList<>();
    /**
     * Asset names in the order onCreate adds them; the position of a name is the j that picks its
     * target list.
     */
    public static  ArrayList<String> plist =new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The list is static and survives a recreated Activity; without this clear the names
            // would be added again, and indexes 3 to 5 would be parsed but stored in no list.
            plist.clear();
            plist.add("TemperatureColorCodes.plist");
            plist.add("TimeColorCodes_hours_List.plist");
            plist.add("TimeColorCodes_hours.plist");
            try {
                // Cleared once, before the files: each file fills its own list.
                colorcodehourlist.clear();
                colorcodelist.clear();
                colorcodetemperaturelist.clear();
                for (int j = 0; j < plist.size(); j++) {
                    // A missing asset throws here and jumps to the catch below, so later files are
                    // skipped while lists already filled keep their entries.
                    InputSource inputSource = new InputSource(getAssets().open(plist.get(j)));
                    // The default factory is not namespace aware, which is why the handler falls
                    // back to qName.
                    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                    SAXParser saxParser = saxParserFactory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();
                    // A new handler per file, because it keeps adding to one record list and never
                    // resets it.
                    XmlContentHandler xmlContentHandler = new XmlContentHandler();
                    xmlReader.setContentHandler(xmlContentHandler);
                    xmlReader.parse(inputSource);
                    inputSource.getByteStream().close();
                    // Records come in document order: one per closed key or string element, then a
                    // final "plist" record that matches neither branch below.
                    List<ParsedDataSet> parsedDataSet = xmlContentHandler.getParsedData();
                    Iterator<ParsedDataSet> i = parsedDataSet.iterator();
                    ArrayList<String> l=new ArrayList<>();
                    // cnt counts the "Range" keys, one per group. Once skipStrings is set, strings
                    // are dropped until a key without "Range" appears.
                    int cnt = 0;
                    boolean skipStrings=false;
                    while (i.hasNext()) {
                        ParsedDataSet dataItem = i.next();
                        String parentTag=dataItem.getParentTag();
                        if(parentTag.equals("key")) {
                            // Example for j 0: key Range1, strings a and b, key Range2, string c.
                            // At Range1 cnt is 1 and l is empty, so nothing is stored; at Range2
                            // cnt is 2 and "[a, b]" is stored; c is left in l for the end of the
                            // file.
                            if(dataItem.getKey().contains("Range")) {
                                cnt++;
                                // An empty l (the first Range key, or two Range keys in a row)
                                // stores nothing but still counts in cnt, and skipping only starts
                                // from the second group.
                                if(l.size()>0) {
                                    if(j==0) {
                                        colorcodetemperaturelist.add(l.toString());
                                        l.clear();
                                    }else if(j==1) {
                                        // For j 1 and 2 the strings right after a later Range key
                                        // are dropped; j 0 never sets this flag.
                                        skipStrings = true;
                                        colorcodehourlist.add(l.toString());
                                        l.clear();
                                    } else if(j==2) {
                                        skipStrings = true;
                                        colorcodelist.add(l.toString());
                                        l.clear();
                                    }
                                }
                            }else {
                                skipStrings=false;
                            }
                        }else if(parentTag.equals("string")) {
                            if(!skipStrings) {
                                l.add(dataItem.getString());
                            }
                        }
                    }
                    // The last group has no Range key after it, so it is stored here when fewer
                    // groups than Range keys are stored. In the example above the size is 1 and
                    // cnt is 2, so "[c]" is added; with no Range key at all both are 0 and the
                    // gathered strings are dropped.
                    if(j==0) {
                        if(colorcodetemperaturelist.size()!=cnt) {
                            colorcodetemperaturelist.add(l.toString());
                        }
                        Log.e("", "colorcodetemperaturelist" + colorcodetemperaturelist);
                    }else if(j==1) {
                        if(colorcodehourlist.size()!=cnt) {
                            // If skipStrings held at the end, l is empty here and "[]" is stored
                            // as the last group.
                            colorcodehourlist.add(l.toString());
                        }
                        Log.e("", "colorcodehourlist " + colorcodehourlist);
                    }  else if(j==2) {
                        if(colorcodelist.size()!=cnt) {
                            colorcodelist.add(l.toString());
                        }
                        Log.e("", "colorcodelist " + colorcodelist);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs onCreate's parse off the main thread and reads plist as onCreate filled it, but clears
     * the three lists before each file and leaves the asset streams open. It returns null and
     * onPostExecute does nothing.
     */
    private class parseXmlAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                for (int j = 0; j < plist.size(); j++) {
                    InputSource inputSource = new InputSource(getAssets().open(plist.get(j)));
                    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
                    SAXParser saxParser = saxParserFactory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();
                    XmlContentHandler xmlContentHandler = new XmlContentHandler();
                    xmlReader.setContentHandler(xmlContentHandler);
                    xmlReader.parse(inputSource);
                    List<ParsedDataSet> parsedDataSet = xmlContentHandler.getParsedData();
                    Iterator<ParsedDataSet> i = parsedDataSet.iterator();
                    ArrayList<String> l=new ArrayList<>();
                    // Cleared inside the loop, so each pass empties the lists filled by earlier
                    // passes; after the loop only colorcodelist still has entries.
                    colorcodehourlist.clear();
                    colorcodelist.clear();
                    colorcodetemperaturelist.clear();
                    int cnt = 0;
                    boolean skipStrings=false;
                    // The same grouping as in onCreate, with the same cnt and skipStrings rules.
                    while (i.hasNext()) {
                        ParsedDataSet dataItem = i.next();
                        String parentTag=dataItem.getParentTag();
                        if(parentTag.equals("key")) {
                            if(dataItem.getKey().contains("Range")) {
                                cnt++;
                                if(l.size()>0) {
                                    if(j==0) {
                                        colorcodetemperaturelist.add(l.toString());
                                        l.clear();
                                    }else if(j==1) {
                                        skipStrings = true;
                                        colorcodehourlist.add(l.toString());
                                        l.clear();
                                    } else if(j==2) {
                                        skipStrings = true;
                                        colorcodelist.add(l.toString());
                                        l.clear();
                                    }
                                }
                            }else {
                                skipStrings=false;
                            }
                        }else if(parentTag.equals("string")) {
                            if(!skipStrings) {
                                l.add(dataItem.getString());
                            }
                        }
                    }
                    if(j==0) {
                        if(colorcodetemperaturelist.size()!=cnt) {
                            colorcodetemperaturelist.add(l.toString());
                        }
                        Log.e("", "colorcodetemperaturelist" + colorcodetemperaturelist);
                    }else if(j==1) {
                        if(colorcodehourlist.size()!=cnt) {
                            colorcodehourlist.add(l.toString());
                        }
                        Log.e("", "colorcodehourlist " + colorcodehourlist);
                    }  else if(j==2) {
                        if(colorcodelist.size()!=cnt) {
                            colorcodelist.add(l.toString());
                        }
                        Log.e("", "colorcodelist " + colorcodelist);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The lists are filled in place, so there is no result to pass on.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
