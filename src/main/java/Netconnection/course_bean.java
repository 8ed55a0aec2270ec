/*
 * Holds one course's name, price, brief text, image address and id in private fields, set once by
 * the constructor and read through getters.
 */
package Netconnection;

public class course_bean {
    private String course_name;
    private float price;
    private String brief;
    private String imgurl;
    private int cid;
    /**
     * Price arrives as an int and widens to float, so 30 is stored as 30.0f.
     */
    public course_bean(String course_name, int price, String brief, String imgurl, int cid){
        this.course_name = course_name;
        this.price       = price;
        this.brief       = brief;
        this.imgurl      = imgurl;
        this.cid    = cid;
    }
    public String getName(){
        return course_name;
    }
    public float getPrice(){
        return price;
    }
    public String getBrief(){
        return brief;
    }
    public String getImgurl(){
        return imgurl;
    }

    public int getCid(){return cid;}

}
