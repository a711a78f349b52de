package com.garrilix.wifi.main.model;

/**
 * The app config; {@link #config} is the one shared instance, replaced by the server's answer to
 * /app/config when either edition starts (MainActivity.loadAppConfig).
 */
public class AppConfig {

    public static AppConfig config = new AppConfig();

    /** 1 = news feed off. */
    public int newsSwitch;
    /** 1 = delayed close of the step red-packet dialog. */
    public int xxlWrongClickSwitch;
    /** "_"-separated guide tokens; "2" enables the bells guide. */
    public String user_guid_switch;
    /** Anti rub-net tutorial URL. */
    public String course_url;
    public boolean sign_pop_switch;
    public int red_switch;
    public int video_tab;
    /** Shows the settings entry on the Wi-Fi list. */
    public boolean setEnter;

    public int getNewsSwitch() {
        return newsSwitch;
    }

    public int getXxlWrongClickSwitch() {
        return xxlWrongClickSwitch;
    }

    public String getUser_guid_switch() {
        return user_guid_switch;
    }

    public String getCourse_url() {
        return course_url;
    }

    public boolean isSign_pop_switch() {
        return sign_pop_switch;
    }

    public void setRed_switch(int red_switch) {
        this.red_switch = red_switch;
    }

    public void setVideo_tab(int video_tab) {
        this.video_tab = video_tab;
    }

    public boolean isSetEnter() {
        return setEnter;
    }
}
