/*
 * Bean holding a contact's name, mail, phone, address and code, which converts to and from JSON
 * with Gson. The KEY_ constants equal the field names, and those are the keys Gson uses by
 * default.
 */
package com.velrodex.sms.invitation;

import com.google.gson.GsonBuilder;

public class ContactForm {
    public final static String KEY_NAME = "name";
    public final static String KEY_MAIL = "mail";
    public final static String KEY_PHONE = "phone";
    public final static String KEY_ADDRESS = "address";
    public final static String KEY_CODE = "code";

    private String name;
    private String mail;
    private String address;
    private String code;
    private String phone;

    public String getAddress(){
        return address;
    }
    public String getCode(){
        return code;
    }
    public String getMail(){
        return mail;
    }
    public String getName(){
        return name;
    }
    public String getPhone(){
        return phone;
    }
    public void setAddress(String address){
        this.address = address;
    }
    public void setCode(String code){
        this.code = code;
    }
    public void setMail(String mail){
        this.mail = mail;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }

    /**
     * Builds a new Gson on every call. By Gson's defaults, null fields are left out of the output,
     * and with no map fields here the complex-key option has no effect.
     */
    public static String toJson(ContactForm contactForm){
        return new GsonBuilder().enableComplexMapKeySerialization().create().toJson(contactForm);
    }
    /**
     * Unknown keys are ignored and absent ones leave fields null. A null or empty string gives
     * null, and malformed JSON throws JsonSyntaxException.
     */
    public static ContactForm fromJson(String json) {
        return new GsonBuilder().enableComplexMapKeySerialization().create()
                .fromJson(json,new com.google.gson.reflect.TypeToken<ContactForm>() {}.getType());
    }

}
