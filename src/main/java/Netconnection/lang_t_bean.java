/*
 * Holds one lang_t entry, made up of a language id and a level, as Gson maps it from JSON.
 */
package Netconnection;

public class lang_t_bean {
    private String lid;
    private String levels;
    public lang_t_bean(String lid,String levels){
        this.lid=lid;
        this.levels=levels;
    }
    public String getLid(){
        return this.lid;
    }
    public String getLevels(){
        return this.levels;
    }
}
