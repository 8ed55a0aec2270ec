/*
 * Holds one language-partner entry. Gson fills the public fields from a JSON object whose keys
 * match the field names, and getLanguagePartner reads them back through the getters.
 */
package Netconnection;

public class LP_jsonbean {
    public String user_name;
    public String user_id;
    public String avatar_b;
    public String city;
    public String country;

    public LP_jsonbean(){
    }
    /**
     * Takes user_id before user_name, the reverse of the field declaration order.
     */
    public LP_jsonbean(String user_id,String user_name, String avatar_b, String city,String country){
        this.user_id   = user_id    ;
        this.user_name = user_name  ;
        this.avatar_b  = avatar_b   ;
        this.city      = city       ;
        this.country   = country    ;
    }

    public String getUser_id(){
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_b() {
        return avatar_b;
    }
    
    public String getCountry() {
        return country;
    }

    public String getCity(){
        return city;
    }

}
