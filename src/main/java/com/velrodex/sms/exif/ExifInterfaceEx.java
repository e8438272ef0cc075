/*
 * Extends ExifInterface2 with helpers for orientation, tag clearing, EXIF date parsing and GPS
 * formatting. It records the modification time of the image file after construction, and of the
 * destination file after a copy, and reports it through getLastModified. Latitude and longitude
 * are cached from getLatLong on first load. They are rendered as degree-minute-second rationals,
 * with a separate hemisphere letter. Dates use the EXIF pattern yyyy:MM:dd HH:mm:ss in UTC through
 * one shared formatter.
 */
package com.velrodex.sms.exif;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ExifInterfaceEx extends ExifInterface2 {

  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
  protected static boolean FLAG_ENABLED = true;
  private static final String TAG = "ExifInterfaceEx";
  private static final String VALUE_SEPARATOR = ";";
  static {
    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }
  /**
   * Stays zero until a non-null file is recorded, because setLastModified ignores null.
   */
  private long lastModified = 0;
  private Double latitude = null;
  private Double longitude = null;

  /**
   * Records the time of the inherited imageFile field right after the superclass constructor runs.
   */
  public ExifInterfaceEx(String filename, InputStream is) throws IOException{
    super(filename, is);
    setLastModified(imageFile);
  }
  /**
   * Drops the sign, which the Ref methods carry instead, and emits
   * degrees/1,minutes/1,milliseconds/1000 with a trailing comma, truncating any fraction of a
   * millisecond; 37.5 gives 37/1,30/1,0/1000,.
   */
  private final String toDmsString(Double decimal) {
    if(decimal == null)
      return null;

    decimal = Math.abs(decimal);

    int degrees = (int)decimal.doubleValue();

    decimal *= 60;
    decimal -= 60 * degrees;

    int minutes = (int)decimal.doubleValue();

    decimal *= 60;
    decimal -= minutes * 60;

    Double seconds = (decimal * 1000);

    StringBuilder sb = new StringBuilder();
    sb.append(degrees).append("/1,");
    sb.append(minutes).append("/1,");
    sb.append(seconds.intValue()).append("/1000,");

    return sb.toString();
  }
  /**
   * Opens the file with no stream; an IOException yields 0, the same value getOrientation returns
   * when the tag is absent.
   */
  public static int readOrientation(String photoPath){  
    int  orientation = 0;
    try {
      ExifInterfaceEx exif = new ExifInterfaceEx(photoPath, null);
      orientation = exif.getOrientation();
    }catch (IOException e){
      orientation = 0;
    }
    
    return orientation;
  }
  private String getLatitudeRef(Double latitude)
  {
    if(latitude == null)
      return null;
    return latitude < 0.0d ? "S" : "N";
  }
  /**
   * Reads only while either coordinate is still null; when getLatLong fails, both stay null and
   * the next call tries again.
   */
  private void loadLatLong()
  {
    
    if(this.latitude!=null &&  this.longitude!=null)
      return ;
    float[] latlong = new float[2];
    if(getLatLong(latlong))
    {
      this.latitude= new Double(latlong[0]);
      this.longitude= new Double(latlong[1]);
    }
  }
  private String getLongitudeRef(Double longitude)
  {
    if(longitude == null)
      return null;
    return longitude < 0.0d ? "W" : "E";
  }
  
  protected static String formatDate(Date date){
      return ((date == null) ? null : DATE_FORMAT.format(date));
  }
  
  /**
   * After the copy, getLastModified reports the destination file's time, not the source's.
   */
  @Override
  public void copyWithAttributes(File src, File dst, boolean saveAttributes) throws IOException{
    super.copyWithAttributes(src, dst, saveAttributes);
    setLastModified(dst);
  }
  
  @Override
  public void writeExif(InputStream in, OutputStream out, byte[] buffer) throws IOException{
      super.writeExif(in, out, buffer);
  }


  /**
   * Clears the capture time, camera make and model, and all GPS tags, then writes the file once
   * through saveAttributes; an IOException from that write propagates.
   */
  public void resetTags() throws IOException{
    removeAttribute("DateTime");
    removeAttribute("Make");    
    removeAttribute("Model");    
    removeAttribute("GPSLongitude");    
    removeAttribute("GPSLatitude");    
    removeAttribute("GPSLatitudeRef");    
    removeAttribute("GPSLongitudeRef");    
    removeAttribute("GPSAltitude");    
    removeAttribute("GPSAltitudeRef");    
    removeAttribute("GPSTimeStamp");    
    removeAttribute("GPSDateStamp");
    saveAttributes();
  }
  
  /**
   * The ParsePosition form of parse returns null on unparseable text instead of throwing
   * ParseException.
   */
  protected Date parseDateTag(String tagId){
    String value = getAttribute(tagId);
    if(value == null)
      return null;
    
    ParsePosition pos = new ParsePosition(0);
    try{
      return DATE_FORMAT.parse(value, pos);
    }catch(IllegalArgumentException e){
      return null;
    }
  }
  
  public long getLastModified(){
    return lastModified;
  }
  
  public int getOrientation()
  {
    return getAttributeInt("Orientation", 0);
  }
  
  /**
   * Only the value is tested; the type and tag arguments do not affect the result.
   */
  protected boolean isNullValue(Object value, int type, String defaultDateTag, String gpsDateTag){
    return value == null;
  }
  
  
  
  public void setLastModified(File f) {
    if(f != null)
      this.lastModified = f.lastModified();   
  }
  @Override
  protected boolean isSupportedFile(File imageFile) {
    return super.isSupportedFile(imageFile);
  }
  
  @Override
  protected void refresh() {
    super.refresh();
  }
}
