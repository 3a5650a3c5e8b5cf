/*
 * Serialises the app, device and SDK description for the nav core as a JCE struct. writeTo emits
 * each field under its tag, 0 to 16, and readFrom fills the fields back from the same tags. The
 * two static cache fields are shared by every instance and give readFrom the types of the nested
 * struct and the list.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * What the nav core is told about the app, the device and the SDK, tags 0 to 16 in field order.
 */
public final class AppInfo extends JceStruct {
    public static JCUrlConfig cache_url_config = new JCUrlConfig();
    /**
     * Holds one element so that read can tell the type of the list's entries.
     */
    public static ArrayList<String> cache_debug_events_ = new ArrayList<>();

    static {
        cache_debug_events_.add("");
    }

    public String platform_ = "";
    public String os_ver_ = "";
    public String sdk_ver_ = "";
    public String app_ver_ = "";
    public String nav_core_path_ = "";
    public String qimei36_ = "";
    public String device_id_ = "";
    public String machine_model_ = "";
    public String developer_key_ = "";
    public String developer_id_ = "";
    public int traffic_refresh_interval_ = 0;
    public int traffic_refresh_interval_pick_up_500_ = 0;
    public int traffic_refresh_interval_pick_up_1000_ = 0;
    public int traffic_refresh_interval_pick_up_2000_ = 0;
    public boolean is_agreed_privacy_ = false;
    public JCUrlConfig url_config = null;
    public ArrayList<String> debug_events_ = null;

    public AppInfo() {
    }

    @Override
    public String className() {
        return "navcore.AppInfo";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The array index is the tag, so this order must run from platform_ to developer_id_ for
        // tags 0 to 9; an eleventh string appended here would be written under tag 10, which the
        // first int below also writes.
        String[] strings = {platform_, os_ver_, sdk_ver_, app_ver_, nav_core_path_, qimei36_, device_id_, machine_model_, developer_key_, developer_id_};
        for (int tag = 0; tag < strings.length; tag++) {
            // A null string is left out of the stream, and readFrom then keeps that field's
            // current value because each read passes the field as its default and is not required.
            if (strings[tag] != null) {
                os.write(strings[tag], tag);
            }
        }
        // The ints and the boolean are written every time, including 0 and false.
        os.write(this.traffic_refresh_interval_, 10);
        os.write(this.traffic_refresh_interval_pick_up_500_, 11);
        os.write(this.traffic_refresh_interval_pick_up_1000_, 12);
        os.write(this.traffic_refresh_interval_pick_up_2000_, 13);
        os.write(this.is_agreed_privacy_, 14);
        // The nested struct and the list are written only when set, so a null field is simply
        // absent from the stream.
        if (this.url_config != null) {
            os.write(this.url_config, 15);
        }
        if (this.debug_events_ != null) {
            os.write(this.debug_events_, 16);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // Reads run in ascending tag order, the same order writeTo uses.
        this.platform_ = is.read(this.platform_, 0, false);
        this.os_ver_ = is.read(this.os_ver_, 1, false);
        this.sdk_ver_ = is.read(this.sdk_ver_, 2, false);
        this.app_ver_ = is.read(this.app_ver_, 3, false);
        this.nav_core_path_ = is.read(this.nav_core_path_, 4, false);
        this.qimei36_ = is.read(this.qimei36_, 5, false);
        this.device_id_ = is.read(this.device_id_, 6, false);
        this.machine_model_ = is.read(this.machine_model_, 7, false);
        this.developer_key_ = is.read(this.developer_key_, 8, false);
        this.developer_id_ = is.read(this.developer_id_, 9, false);
        this.traffic_refresh_interval_ = is.read(this.traffic_refresh_interval_, 10, false);
        this.traffic_refresh_interval_pick_up_500_ = is.read(this.traffic_refresh_interval_pick_up_500_, 11, false);
        this.traffic_refresh_interval_pick_up_1000_ = is.read(this.traffic_refresh_interval_pick_up_1000_, 12, false);
        this.traffic_refresh_interval_pick_up_2000_ = is.read(this.traffic_refresh_interval_pick_up_2000_, 13, false);
        this.is_agreed_privacy_ = is.read(this.is_agreed_privacy_, 14, false);
        // The static cache object tells read which struct type tag 15 holds, and the cast restores
        // JCUrlConfig.
        this.url_config = (JCUrlConfig) is.read(cache_url_config, 15, false);
        this.debug_events_ = is.read(cache_debug_events_, 16, false);
    }
}
