/*
 * Wraps one SharedPreferences file as typed getters and setters for counters, a colour string,
 * flags, install-date parts and permission request times. The constructor opens the file and keeps
 * a single editor. Every setter puts one key and commits it at once, so any instance opened on the
 * same name can read the value as soon as the setter returns. Each getter supplies its own default
 * when the key is absent, and isNeedSaveInstallDate combines the three install-date getters.
 */
package com.cytemex.plummet.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class SPUtil {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * These lists belong to the class rather than an instance, so every SPUtil shares them, and
     * nothing here writes them to the preferences file.
     */
    public static ArrayList<Long> mWidthList = new ArrayList<Long>();
    public static ArrayList<Long> mHeightList = new ArrayList<Long>();

    /**
     * name is the preferences file name. Instances built with the same name read and write the
     * same values.
     */
    public SPUtil(Context mContext, String name) {
        sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        // All setters reuse this one editor; because each setter commits right after its put, no
        // edit is left pending between calls.
        editor = sp.edit();
    }

    public int getCount() {
        return sp.getInt("count", 0);
    }

    public void setCount(int count) {
        editor.putInt("count", count);
        // commit writes synchronously and blocks the caller; every setter below follows the same
        // put-then-commit pattern.
        editor.commit();
    }

    public int getRsplashCount() {
        return sp.getInt("rsplashcount", 0);
    }

    public void setRsplashCount(int count) {
        editor.putInt("rsplashcount", count);
        editor.commit();
    }

    public int getSdtCount() {
        return sp.getInt("SdtCount", 0);
    }

    public void setSdtCount(int count) {
        editor.putInt("SdtCount", count);
        editor.commit();
    }

    public String getColorStr() {
        // Defaults to "#FFFFFF00" when nothing has been saved; whatever string was stored is
        // returned unchecked.
        return sp.getString("kedu_Color_Str", "#FFFFFF00");
    }

    public void setColorStr(String colorStr) {
        editor.putString("kedu_Color_Str", colorStr);
        editor.commit();
    }

    public int getWucha() {
        return sp.getInt("wucha", 1);
    }

    public void setWucha(int wucha) {
        editor.putInt("wucha", wucha);
        editor.commit();
    }

    //隐私协议
    public boolean isAgreePrivacy() {
        return sp.getBoolean("isAgreePrivacy",false);
    }
    public void setIsAgreePrivacy(boolean isAgreePrivacy) {
        this.editor.putBoolean("isAgreePrivacy", isAgreePrivacy);
        this.editor.commit();
    }
    //闪光灯或手电开关
    public boolean getIsLightOn() {
        return sp.getBoolean("islighton", true);
    }
    public void setIsLightOn(boolean islighton) {
        this.editor.putBoolean("islighton",islighton);
        this.editor.commit();
    }

    public int getTarget() {
        // The target and install-date getters use -1 as their "not saved" value, which
        // isNeedSaveInstallDate relies on.
        return sp.getInt("target", -1);
    }

    public void setTarget(int target){
        editor.putInt("target", target);
        editor.commit();
    }

    public int getInstallYear() {
        return sp.getInt("InstallYear", -1);
    }

    public void setInstallYear(int installYear){
        editor.putInt("InstallYear", installYear);
        editor.commit();
    }

    public int getInstallMonth() {
        return sp.getInt("InstallMonth", -1);
    }
    public void setInstallMonth(int installMonth){
        editor.putInt("InstallMonth", installMonth);
        editor.commit();
    }

    public int getInstallDay() {
        return sp.getInt("InstallDay", -1);
    }
    public void setInstallDay(int installDay){
        editor.putInt("InstallDay", installDay);
        editor.commit();
    }

    public boolean isNeedSaveInstallDate() {
        // True if any of year, month or day is still -1, so a partly saved date counts as unsaved:
        // a saved year with the month still at -1 returns true.
        if (-1 == getInstallYear() || -1 == getInstallMonth() || -1 == getInstallDay()) {
            return true;
        }
        return false;
    }

    public long getApplyStatePerTime() {
        return sp.getLong("ApplyStatePerTime", -1);
    }
    public void setApplyStatePerTime(long time) {
        editor.putLong("ApplyStatePerTime", time);
        editor.commit();
    }

    // 相机权限申请时间
    public long getApplyCameraPerTime() {
        return sp.getLong("ApplyCameraPerTime", -1);
    }
    public void setApplyCameraPerTime(long time) {
        editor.putLong("ApplyCameraPerTime", time);
        editor.commit();
    }

    public boolean isShowShuipingxian() {
        return sp.getBoolean("ShowShuipingxian", true);
    }
    public void setShowShuipingxian(boolean showShuipingxian) {
        this.editor.putBoolean("ShowShuipingxian", showShuipingxian);
        this.editor.commit();
    }
}
