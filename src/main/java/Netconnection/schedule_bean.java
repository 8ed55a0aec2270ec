/*
 * Holds one schedule entry's hour, minute, day, month, year and pay status as boxed Integers. With
 * getters only, these fields can be filled only by reflection-based code. Any field never filled
 * returns null, and unboxing that null throws.
 */
package Netconnection;

public class schedule_bean {
    private Integer hour;
    private Integer min;
    private Integer month;
    private Integer day;
    private Integer year;
    private Integer pay_status;

    public Integer getHour() {
        return hour;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getYear() {
        return year;
    }

    public Integer getPay_status() {
        return pay_status;
    }
}
