/*
 * Holds ten service URLs as a JCE struct, one string per tag from 0 to 9. writeTo takes the tags
 * from each URL's place in urls(), while readFrom names each tag by hand, so the two orders must
 * agree with each other and with the constructor's parameter order. URLs start empty and are
 * written unless null.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The service URLs the nav core uses in place of its own, tags 0 to 9 in constructor order. An
 * empty or null URL keeps the core's own.
 */
public final class JCUrlConfig extends JceStruct {
    public String drive_route_url_ = "";
    public String drive_traffic_url_ = "";
    public String upload_location_url_ = "";
    public String walk_route_url_ = "";
    public String action_url_ = "";
    public String reflux_url_ = "";
    public String enlarged_map_url_ = "";
    public String toll_station_url_ = "";
    public String traffic_light_url_ = "";
    public String guidance_url_ = "";

    public JCUrlConfig() {
    }

    public JCUrlConfig(String drive_route_url_, String drive_traffic_url_, String upload_location_url_, String walk_route_url_, String action_url_, String reflux_url_, String enlarged_map_url_, String toll_station_url_, String traffic_light_url_, String guidance_url_) {
        // Fields are stored as given, null included; writeTo then leaves a null one out.
        this.drive_route_url_ = drive_route_url_;
        this.drive_traffic_url_ = drive_traffic_url_;
        this.upload_location_url_ = upload_location_url_;
        this.walk_route_url_ = walk_route_url_;
        this.action_url_ = action_url_;
        this.reflux_url_ = reflux_url_;
        this.enlarged_map_url_ = enlarged_map_url_;
        this.toll_station_url_ = toll_station_url_;
        this.traffic_light_url_ = traffic_light_url_;
        this.guidance_url_ = guidance_url_;
    }

    @Override
    public String className() {
        return "navcore.JCUrlConfig";
    }

    /**
     * The index of each URL in this array is its write tag: drive_route_url_ is 0 and
     * guidance_url_ is 9. Moving an entry changes what goes on the wire but not what readFrom
     * expects.
     */
    private String[] urls() {
        return new String[]{drive_route_url_, drive_traffic_url_, upload_location_url_, walk_route_url_, action_url_, reflux_url_, enlarged_map_url_, toll_station_url_, traffic_light_url_, guidance_url_};
    }

    @Override
    public void writeTo(JceOutputStream os) {
        String[] urls = urls();
        for (int tag = 0; tag < urls.length; tag++) {
            // A null URL leaves its tag out; an empty one is still written as an empty string.
            if (urls[tag] != null) {
                os.write(urls[tag], tag);
            }
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        // These tags must match the urls() order; an absent tag keeps the field as it is.
        this.drive_route_url_ = is.read(this.drive_route_url_, 0, false);
        this.drive_traffic_url_ = is.read(this.drive_traffic_url_, 1, false);
        this.upload_location_url_ = is.read(this.upload_location_url_, 2, false);
        this.walk_route_url_ = is.read(this.walk_route_url_, 3, false);
        this.action_url_ = is.read(this.action_url_, 4, false);
        this.reflux_url_ = is.read(this.reflux_url_, 5, false);
        this.enlarged_map_url_ = is.read(this.enlarged_map_url_, 6, false);
        this.toll_station_url_ = is.read(this.toll_station_url_, 7, false);
        this.traffic_light_url_ = is.read(this.traffic_light_url_, 8, false);
        this.guidance_url_ = is.read(this.guidance_url_, 9, false);
    }
}
