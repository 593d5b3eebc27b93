/*
 * Holds one launch-screen ad record: its display window, duration, several image URLs, a flag for
 * downloading on mobile networks, a jump target and an element id. The two time setters keep the
 * raw string and also parse it into a Calendar in the GMT+8 zone. For each end of the window, the
 * string getter and the Calendar getter both come from that one setter call. Every other member is
 * a plain field with a getter and setter, and toString dumps all of them.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//com.ralriren.investment.old.android.entity.LaunchBanner
/** 
 * 描    述：启动广告页(返回的数据)
 */

public class LaunchBanner {

    /** 广告开始时间 */
    private String startTime;
    /**
     * This starts at the instant the object is built, because Calendar.getInstance reads the
     * current time. It changes only when setStartTime parses successfully, so a banner whose start
     * was never set, or never parsed, reports its creation time.
     */
    private Calendar startCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    /** 结束时间 */
    private String endTime;
    /**
     * This follows the same rule as startCalendar: it holds the creation time until setEndTime
     * parses a value.
     */
    private Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    /** 持续时间 */
    private int durationTime;
    /** 广告图片 */
    private String image;
    /**
     * The numbered image fields are independent strings, and nothing in this class chooses among
     * them or falls back to image.
     */
    private String image13;
    private String image16;
    private String image166;
    private String image177;
    private String image2;

    //非wifi环境下载文件
    private boolean downloadUnder3g4g;
    //跳转动作
    private IntentEntity skip;
    //元素id
    private String elementId;

    /**
     * On SDK levels below 21 this loads the Hack class by printing its class literal to standard
     * output. Any Throwable from that, such as the class being absent, is caught and dropped so
     * construction carries on. On level 21 and above nothing happens.
     */
    public LaunchBanner() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The raw string is stored before parsing, so it is kept even when parsing fails. Input must
     * match yyyy-MM-dd HH:mm:ss, and on a ParseException startCalendar is left as it was. For
     * example, a valid first call followed by an invalid second call leaves getStartTime returning
     * the invalid text while getStartCalendar still holds the first instant.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        SimpleDateFormat sdf = AppHelper.getSdf("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(startTime);
            startCalendar.setTime(date);
        } catch (ParseException e) {
            String s = "时间配置错误: " + startTime;
        }
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * This works exactly like setStartTime but on endTime and endCalendar. Nothing here checks
     * that the end falls after the start.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        SimpleDateFormat sdf = AppHelper.getSdf("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(endTime);
            endCalendar.setTime(date);
        } catch (ParseException e) {
            String s = "时间配置错误: " + endTime;
        }
    }

    /**
     * This returns the held Calendar itself, not a copy, so a caller that changes it also moves
     * this banner's start.
     */
    public Calendar getStartCalendar() {
        return startCalendar;
    }

    /**
     * Like getStartCalendar, this hands out the live endCalendar.
     */
    public Calendar getEndCalendar() {
        return endCalendar;
    }

    /**
     * 持续时间
     * @param durationTime
     */
    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    /**
     * The value comes back exactly as set, and this class fixes no unit for it.
     */
    public int getDurationTime() {
        return durationTime;
    }

    public String getImage13() {
        return image13;
    }

    public void setImage13(String image13) {
        this.image13 = image13;
    }

    public String getImage16() {
        return image16;
    }

    public void setImage16(String image16) {
        this.image16 = image16;
    }

    public String getImage166() {
        return image166;
    }

    public void setImage166(String image166) {
        this.image166 = image166;
    }

    public String getImage177() {
        return image177;
    }

    public void setImage177(String image177) {
        this.image177 = image177;
    }

    /**
     * 设置非wifi环境下载文件
     * @param downloadUnder3g4g
     */
    public void setDownloadUnder3g4g(boolean downloadUnder3g4g) {
        this.downloadUnder3g4g = downloadUnder3g4g;
    }

    /**
     * This is false until the setter is called.
     */
    public boolean isDownloadUnder3g4g() {
        return downloadUnder3g4g;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    /**
     * This may be null if no jump target was set.
     */
    public IntentEntity getSkip() {
        return skip;
    }

    public void setSkip(IntentEntity skip) {
        this.skip = skip;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage2() {
        return image2;
    }

    @Override
    public String toString() {
        // Both Calendars print through Calendar.toString, which is long, and skip prints through
        // IntentEntity's own toString.
        return "LaunchBanner{" +
                "startTime='" + startTime + '\'' +
                ", startCalendar=" + startCalendar +
                ", endTime='" + endTime + '\'' +
                ", endCalendar=" + endCalendar +
                ", durationTime=" + durationTime +
                ", image='" + image + '\'' +
                ", image13='" + image13 + '\'' +
                ", image16='" + image16 + '\'' +
                ", image166='" + image166 + '\'' +
                ", image177='" + image177 + '\'' +
                ", image2='" + image2 + '\'' +
                ", downloadUnder3g4g=" + downloadUnder3g4g +
                ", skip=" + skip +
                ", elementId='" + elementId + '\'' +
                '}';
    }
}
