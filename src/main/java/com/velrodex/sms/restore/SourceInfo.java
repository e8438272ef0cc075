/*
 * Plain data holder for a source: its uuid, a type code, a display name and a URL, each with a
 * getter and setter; CLOUD and FILLING are the type codes declared with it.
 */
package com.velrodex.sms.restore;

import com.velrodex.annotation.KM;

@KM
public class SourceInfo {
    public static final int CLOUD = 1;
    public static final int FILLING = 2;
    private String source_uuid;
    /**
     * Type code compared against CLOUD and FILLING; an unset value is 0, which matches neither.
     */
    private int source;
    private String source_displayname;
    private String url;
    
    public int getSource()
    {
        return source;
    }
    
    public String getSource_displayname()
    {
        return source_displayname;
    }
    
    public String getSource_uuid()
    {
        return source_uuid;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setSource(int source)
    {
        this.source = source;
    }
    
    public void setSource_displayname(String source_displayname)
    {
        this.source_displayname = source_displayname;
    }
    
    public void setSource_uuid(String source_uuid)
    {
        this.source_uuid = source_uuid;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
    
}
