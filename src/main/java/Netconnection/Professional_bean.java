/*
 * Carries one professional's profile as plain public fields: identity and location, a minimum
 * price string and a float score, one education record, one job record and a short introduction.
 * The full constructor copies its sixteen arguments into the fields. The empty constructor leaves
 * them unset for later assignment, and each getter returns its field as stored.
 */
package Netconnection;

public class Professional_bean {
    public String user_id;               // uid
    public String user_name ;

    public String country;
    public String city;
    public String avatar_b;              // 头像
    public String min_price;
    /**
     * Score is the only numeric field. Every other value, including the price and the years, is
     * kept as a string with no parsing or range check.
     */
    public float score;

    // institution
    public String major;               // 专业
    public String education_start_year;// EDU开始时间
    public String education_end_year;  // EDU结束时间
    public String institution;         // EDU学校

    //job
    public String job;                 // 职位
    public String company;             // 公司
    public String job_start_year;      // JOB开始时间
    public String job_end_year;        // JOB结束时间

    public String short_introduction;     // 简介

    /**
     * Leaves every string field null and score at 0.0f.
     */
    public Professional_bean() {

    }

    /**
     * Argument order differs from the field declarations: avatar_b comes before city and country,
     * and company comes before job. Callers passing values positionally must follow this
     * signature, not the field list.
     */
    public Professional_bean(String user_id, String user_name, String avatar_b, String city, String country,String min_price,float score,
                            String major, String institution, String education_start_year,String education_end_year,
                            String company, String job, String job_start_year,String job_end_year,
                            String short_introduction){

        // Values are stored as given. Nothing checks that a start year precedes its end year or
        // that any string is non-null.
        this.user_id               = user_id          ;
        this.user_name             = user_name        ;
        this.avatar_b              = avatar_b         ;
        this.city                  = city             ;
        this.country               = country          ;
        this.min_price             = min_price        ;
        this.score                 = score            ;
        this.major                 = major            ;
        this.institution           = institution      ;
        this.education_start_year  = education_start_year  ;
        this.education_end_year    = education_end_year    ;
        this.company               = company          ;
        this.job                   = job              ;
        this.job_start_year        = job_start_year   ;
        this.job_end_year          = job_end_year     ;
        this.short_introduction    = short_introduction ;

    }






    public String getUser_id(){                                             // uid
        return user_id;
    }

    public String getUser_name() {                                          // 昵称
        return user_name;
    }

    public String getAvatar_b() {                                         // 头像
        return avatar_b;
    }
    
    public String getCountry() {                                         // 国家
        return country;
    }

    public String getCity(){                                                // 城市
        return city;
    }

    public String getMajor(){                                            // 专业
        return major;
    }

    public String getInstitution(){                                         // 学校
        return institution;
    }

    public String getEducation_start_year(){                                // EDU开始时间
        return education_start_year;
    }

    public String getEducation_end_year(){                                  //EDU结束时间
        return education_end_year;
    }

    public String getJob(){                                               //职业
        return job;
    }

    public String getCompany(){                                          //公司
        return company;
    }

    public String getJob_start_year(){                                       //Job开始时间
        return job_start_year;
    }

    public String getJob_end_year(){                                           //Job结束时间
        return job_end_year;
    }

    public String getShort_introduction(){                                   //个人简介
        return short_introduction;
    }

    /**
     * Returns the price as the raw stored string, so callers that compare or sort prices must
     * parse it themselves.
     */
    public String getMinprice(){                                             //最低价格
        return min_price;
    }

    /**
     * Returns the float exactly as set, which is 0.0f when the empty constructor was used and no
     * value was assigned.
     */
    public float getScore(){                                                 //Score
        return score;
    }



}
