/*
 * Reads a bundled raw resource of country records into CountryInfo objects. The loader keeps the
 * Context given to its constructor and uses it in loadCountries to open the resource, read it line
 * by line, split each line on tabs and hand the parts to the inner CountryInfo constructor. That
 * constructor parses the domain and id lists and the flag. Any line without exactly six parts, or
 * any read error, ends the load with null instead of a partial list.
 */
package com.velrodex.im.util;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryLoader {

    private Context context;

    public CountryLoader(Context context){
        this.context = context;
    }

    public List<CountryInfo> loadCountries(){
        InputStream inputStream = context.getResources().openRawResource(ResourceIds.RawRes.countries);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        List<CountryInfo> countries = new ArrayList<CountryInfo>();
        try {
            // each line holds six tab-separated fields
            while ((line = reader.readLine()) != null) {
                // String.split drops trailing empty strings, so a line whose last field is empty
                // yields fewer than six parts and is rejected like any other malformed line.
                String[] mapping = line.split("\\t");
                if (mapping.length != 6) {
                    // Thrown only to reach the catch below, which discards the countries read so
                    // far and returns null.
                    throw new IOException();
                }

                CountryInfo info = new CountryInfo(mapping);
                countries.add(info);
            }
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            AppLog.logEverywhere("", e.toString());
            // Callers must handle null here: it means the whole load failed, whereas an empty
            // resource gives an empty list.
            return null;
        }
        return countries;
    }


    /**
     * Inner, not static, so each instance is tied to a CountryLoader; the no-argument constructor
     * leaves every field null or false.
     */
    public class CountryInfo{
        String code;
        String name;
        String localName;
        List<String> domains;
        List<Integer> ids;
        boolean flagged;

        public CountryInfo(){

        }

        public CountryInfo(String[] infos){
            this.code = infos[0];
            this.name = infos[1];
            String localName = infos[2];
            if (localName != null) {
                this.localName = localName;
            }

            String domainsStr = infos[3];
            if (domainsStr != null) {
                // Empty pieces are skipped, so "a,,b" gives [a, b] and an empty field gives an
                // empty list rather than null.
                String[] domainsArr = domainsStr.split(",");
                this.domains = new ArrayList<String>();
                for (String domain : domainsArr) {
                    if (!TextUtils.isEmpty(domain)) {
                        this.domains.add(domain);
                    }
                }
            }
            String idsStr = infos[4];
            if (idsStr != null) {
                try{
                    // An empty ids field leaves ids null, which getDialCode maps to an empty
                    // string.
                    if(idsStr.length() > 0){
                        String[] idsArr = idsStr.split(",");
                        this.ids = new ArrayList<Integer>();
                        for (String id : idsArr) {
                            if (!TextUtils.isEmpty(id)) {
                                // A non-numeric piece stops parsing at that point, and the
                                // exception is swallowed: for "1,x,3", ids ends as [1].
                                this.ids.add(Integer.parseInt(id));
                            }
                        }
                    }
                }catch (NumberFormatException nfe){

                }
            }
            String flagStr = infos[5];
            if(flagStr != null){
               // Boolean.parseBoolean is true only for "true" in any letter case; anything else,
               // including "1", gives false.
               flagged = Boolean.parseBoolean(flagStr);
            }
        }


        public String getCode() {
            return code;
        }

        public String getLocalName() {
            return localName;
        }

        public String getName() {
            return name;
        }

        public List<String> getDomains() {
            return domains;
        }

        public List<Integer> getIds() {
            return ids;
        }

        /** The calling code: the first of the ids, e.g. "1" for US; empty when there is none. */
        public String getDialCode() {
            return ids == null || ids.isEmpty() ? "" : String.valueOf(ids.get(0));
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public void setLocalName(String localName) {
            this.localName = localName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDomains(List<String> domains) {
            this.domains = domains;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }
    }
}
