/*
 * Extracts an invitation's campaign id, code and source from a referrer string of "key=value"
 * pairs, taken either from an Intent extra or passed in directly. The result can be round-tripped
 * through Gson. Both parsers accept only the one expected utm_source value and require non-empty
 * utm_content and utm_campaign. Every other case, including any exception while parsing, yields
 * null rather than an error.
 */
package com.velrodex.sms.invitation;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.velrodex.annotation.KM;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;

import java.util.HashMap;
import java.util.Map;

@KM
public class InvitationCode {
	private String eid;
	private String code;
	private String source;
	public static String TAG="InvitationCodeInfo";
	
	/**
	 * Reads the "referrer" extra as "key=value" pairs joined by "&". For example,
	 * "utm_source=velrodex&utm_campaign=7&utm_content=AB12" gives eid "7" and code "AB12". Values
	 * are not URL-decoded, and a repeated key keeps its last value. A missing extra, or a pair
	 * without "=", throws inside the try, and the method returns null.
	 */
	public static InvitationCode parseIntent(Intent intent){
		if(intent!=null){
			try{
				// The whole intent and its extras are logged before any parsing, so referrers that
				// are later rejected still appear in the log.
				AppLog.logMessage(TAG,"intent="+intent+",action="+intent.getAction()+",Data="+intent.getData()+",bds="+CommonUtils.bundleToString(intent.getExtras()));
				// The extra is cast to String, so a value of another type throws
				// ClassCastException, which the catch turns into null.
				String referrer=(String) intent.getExtras().get("referrer");
				Map<String,String> mpInfo=new HashMap<String,String>();
				String extras[] =referrer.split("&");
				for(int i=0;i<extras.length;i++){
					String re[]=extras[i].split("=");
					mpInfo.put(re[0], re[1]);
				}
				String source=mpInfo.get("utm_source");
				// Only referrers whose utm_source is exactly "velrodex" are accepted.
				if(!"velrodex".equals(source)){
					return null;
				}else{
					String code=mpInfo.get("utm_content");
					String eid=mpInfo.get("utm_campaign");
					if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(eid) ){
						InvitationCode info=new InvitationCode();
						info.setEid(eid);
						info.setCode(code);
						info.setSource(source);
						return info;
					}else{
						return null;
					}
				}
		
			}catch(Exception ex){
				
			}
		}
		return null;
	}
	/**
	 * Applies the same parsing and checks as parseIntent to the string itself, without logging.
	 * split keeps only the text between the first and second "=", so "utm_content=A=B" stores "A".
	 * An empty string fails on the missing value and returns null.
	 */
	public static InvitationCode parseReferrer(String referrer){
		if(referrer!=null){
			try{
				Map<String,String> mpInfo=new HashMap<String,String>();
				String extras[] =referrer.split("&");
				for(int i=0;i<extras.length;i++){
					String re[]=extras[i].split("=");
					mpInfo.put(re[0], re[1]);
				}
				String source=mpInfo.get("utm_source");
				if(!"velrodex".equals(source)){
					return null;
				}else{
					String code=mpInfo.get("utm_content");
					String eid=mpInfo.get("utm_campaign");
					if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(eid) ){
						InvitationCode info=new InvitationCode();
						info.setEid(eid);
						info.setCode(code);
						info.setSource(source);
						return info;
					}
				}
			}catch(Exception ex){
			}
		}
		return null;
	}
	public String getCode() {
		return code;
	}
	public String getEid() {
		return eid;
	}
	public String getSource() {
		return source;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setEid(String eid) {
		this.eid = eid;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
    public static String toJson(InvitationCode invitationCode){
        return new GsonBuilder().enableComplexMapKeySerialization().create().toJson(invitationCode);
    }
    public static InvitationCode fromJson(String json) {
        return new GsonBuilder().enableComplexMapKeySerialization().create()
                .fromJson(json,new com.google.gson.reflect.TypeToken<InvitationCode>() {}.getType());
    }


}
