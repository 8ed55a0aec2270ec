/*
 * Holds one order element as Gson maps it: the JSON keys tname, t_avatar, cname, study_time, uid,
 * contact_qq and contact_skype fill the same-named public fields. UserOrder reads them through the
 * getters.
 */
package Netconnection;

public class UserOrder_bean {
    /**
     * Copies seven values in the order tname, t_avatar, cname, study_time, uid, contact_qq,
     * contact_skype.
     */
    public UserOrder_bean(String tname,String t_avatar,String cname,String study_time,String uid,String contact_qq,String contact_skype){
        this.tname = tname;
        this.t_avatar = t_avatar;
        this.cname = cname;
        this.study_time = study_time;
        this.uid  = uid;
        this.contact_qq = contact_qq;
        this.contact_skype = contact_skype;
    }

    public String getContact_qq() {
        return contact_qq;
    }
    public String getContact_skype() {
        return contact_skype;
    }

    public String getUid() {
        return uid;
    }

    public String getTname() {
        return tname;
    }
    public String getT_avatar(){return t_avatar;}
    public String getCname(){return cname;}
    public String getStudy_time(){return study_time;}

    public String tname;
    public String t_avatar;
    public String cname;
    public String study_time;
    public String uid;
    public String contact_qq;
    public String contact_skype;


}
