/*
 * Holds the lang string of a single tag entry.
 */
package Netconnection;

public class tags {
    private String lang;
    public tags(String lang){
        this.lang=lang;
    }
    public String getLang(){
        return this.lang;
    }
}
