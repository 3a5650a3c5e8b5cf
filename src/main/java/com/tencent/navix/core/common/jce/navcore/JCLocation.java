/*
 * Carries one location sample as a JCE struct with thirteen fields on fixed tags 0 to 12: a
 * lat/lon, speed, accuracy, course, phone direction, altitude, timestamp and several int and
 * boolean flags. writeTo and readFrom serialise the fields in tag order, and display and
 * displaySimple print them in that same order. Fields not found in an incoming stream keep their
 * current values, so the field initialisers double as the decode defaults. equals compares every
 * field, while hashCode returns the same constant for all instances.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Being final, no subclass exists, so the instanceof check in equals matches only this exact
 * class.
 */
public final class JCLocation extends JceStruct implements Cloneable {
    /**
     * A single static JCLatLon shared by all instances. It is handed to the input stream as the
     * reference argument when tag 0 is read.
     */
    public static JCLatLon cache_latLng_ = new JCLatLon();
    public static int cache_provider_;
    public static int cache_fusionType;
    /**
     * Starts as null, and writeTo leaves tag 0 out of the stream while it is null.
     */
    public JCLatLon latLng_ = null;
    public float speed_ = 0.0f;
    public float accuracy_ = 0.0f;
    /**
     * course_ and phone_dir_ default to -1.0f, while the other floats default to 0.0f. On a fresh
     * instance these are also the values readFrom keeps when their tags are missing.
     */
    public float course_ = -1.0f;
    public float phone_dir_ = -1.0f;
    public float altitude_ = 0.0f;
    public long timestamp_ = 0;
    public int indoor_ = 0;
    /**
     * provider_ and fusionType hold the int from the enums' value() calls, not the enum constants
     * themselves.
     */
    public int provider_ = LocationProviderType.GPS.value();
    public int motion_ = 0;
    public int motion_confidence_ = 0;
    public boolean is_simulated_ = false;
    public int fusionType = LocationFusionType.LocationFusionType_Unknown.value();

    public JCLocation() {
    }

    @Override
    public String className() {
        // Returns the JCE struct name qualified by its module, whereas fullClassName returns the
        // Java class name.
        return "navcore.JCLocation";
    }

    public String fullClassName() {
        return "com.tencent.navix.core.common.jce.navcore.JCLocation";
    }

    public void setLatLng_(JCLatLon latLng_) {
        this.latLng_ = latLng_;
    }

    public JCLatLon getLatLng_() {
        return this.latLng_;
    }

    public void setSpeed_(float speed_) {
        this.speed_ = speed_;
    }

    public float getSpeed_() {
        return this.speed_;
    }

    public void setAccuracy_(float accuracy_) {
        this.accuracy_ = accuracy_;
    }

    public float getAccuracy_() {
        return this.accuracy_;
    }

    public void setCourse_(float course_) {
        this.course_ = course_;
    }

    public float getCourse_() {
        return this.course_;
    }

    public void setPhone_dir_(float phone_dir_) {
        this.phone_dir_ = phone_dir_;
    }

    public float getPhone_dir_() {
        return this.phone_dir_;
    }

    public void setAltitude_(float altitude_) {
        this.altitude_ = altitude_;
    }

    public float getAltitude_() {
        return this.altitude_;
    }

    public void setTimestamp_(long timestamp_) {
        this.timestamp_ = timestamp_;
    }

    public long getTimestamp_() {
        return this.timestamp_;
    }

    public void setIndoor_(int indoor_) {
        this.indoor_ = indoor_;
    }

    public int getIndoor_() {
        return this.indoor_;
    }

    public void setProvider_(int provider_) {
        this.provider_ = provider_;
    }

    public int getProvider_() {
        return this.provider_;
    }

    public void setMotion_(int motion_) {
        this.motion_ = motion_;
    }

    public int getMotion_() {
        return this.motion_;
    }

    public void setMotion_confidence_(int motion_confidence_) {
        this.motion_confidence_ = motion_confidence_;
    }

    public int getMotion_confidence_() {
        return this.motion_confidence_;
    }

    public void setIs_simulated_(boolean is_simulated_) {
        this.is_simulated_ = is_simulated_;
    }

    public boolean getIs_simulated_() {
        return this.is_simulated_;
    }

    public void setFusionType(int fusionType) {
        this.fusionType = fusionType;
    }

    public int getFusionType() {
        return this.fusionType;
    }

    /**
     * Assigns every field as passed, so the caller and this object share the same latLng_
     * reference.
     */
    public JCLocation(JCLatLon latLng_, float speed_, float accuracy_, float course_, float phone_dir_, float altitude_, long timestamp_, int indoor_, int provider_, int motion_, int motion_confidence_, boolean is_simulated_, int fusionType) {
        this.latLng_ = latLng_;
        this.speed_ = speed_;
        this.accuracy_ = accuracy_;
        this.course_ = course_;
        this.phone_dir_ = phone_dir_;
        this.altitude_ = altitude_;
        this.timestamp_ = timestamp_;
        this.indoor_ = indoor_;
        this.provider_ = provider_;
        this.motion_ = motion_;
        this.motion_confidence_ = motion_confidence_;
        this.is_simulated_ = is_simulated_;
        this.fusionType = fusionType;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so equals(null) returns false.
        if (!(obj instanceof JCLocation)) {
            return false;
        }
        JCLocation location = (JCLocation) obj;
        // All thirteen fields must match through JceUtil.equals; a single differing field makes
        // the result false.
        return JceUtil.equals(this.latLng_, location.latLng_) && JceUtil.equals(this.speed_, location.speed_) && JceUtil.equals(this.accuracy_, location.accuracy_) && JceUtil.equals(this.course_, location.course_) && JceUtil.equals(this.phone_dir_, location.phone_dir_) && JceUtil.equals(this.altitude_, location.altitude_) && JceUtil.equals(this.timestamp_, location.timestamp_) && JceUtil.equals(this.indoor_, location.indoor_) && JceUtil.equals(this.provider_, location.provider_) && JceUtil.equals(this.motion_, location.motion_) && JceUtil.equals(this.motion_confidence_, location.motion_confidence_) && JceUtil.equals(this.is_simulated_, location.is_simulated_) && JceUtil.equals(this.fusionType, location.fusionType);
    }

    @Override
    public int hashCode() {
        // Each call prints a stack trace and returns 0, so all instances share one hash value.
        // This is consistent with equals, because equal objects both hash to 0.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exc) {
            exc.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the copy and the original share one latLng_
            // object. The null return covers only CloneNotSupportedException.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The tag numbers 0 to 12 must match those in readFrom and in any peer decoding this
        // struct. Changing a tag breaks reading of data written with the old number.
        if (this.latLng_ != null) {
            jceOutputStream.write(this.latLng_, 0);
        }
        jceOutputStream.write(this.speed_, 1);
        jceOutputStream.write(this.accuracy_, 2);
        jceOutputStream.write(this.course_, 3);
        jceOutputStream.write(this.phone_dir_, 4);
        jceOutputStream.write(this.altitude_, 5);
        jceOutputStream.write(this.timestamp_, 6);
        jceOutputStream.write(this.indoor_, 7);
        jceOutputStream.write(this.provider_, 8);
        jceOutputStream.write(this.motion_, 9);
        jceOutputStream.write(this.motion_confidence_, 10);
        jceOutputStream.write(this.is_simulated_, 11);
        jceOutputStream.write(this.fusionType, 12);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every tag is read as not required, with the field's current value passed as the
        // fallback. For example, a fresh instance decoding a stream without tag 3 keeps course_ at
        // -1.0f.
        this.latLng_ = (JCLatLon) jceInputStream.read(cache_latLng_, 0, false);
        this.speed_ = jceInputStream.read(this.speed_, 1, false);
        this.accuracy_ = jceInputStream.read(this.accuracy_, 2, false);
        this.course_ = jceInputStream.read(this.course_, 3, false);
        this.phone_dir_ = jceInputStream.read(this.phone_dir_, 4, false);
        this.altitude_ = jceInputStream.read(this.altitude_, 5, false);
        this.timestamp_ = jceInputStream.read(this.timestamp_, 6, false);
        this.indoor_ = jceInputStream.read(this.indoor_, 7, false);
        this.provider_ = jceInputStream.read(this.provider_, 8, false);
        this.motion_ = jceInputStream.read(this.motion_, 9, false);
        this.motion_confidence_ = jceInputStream.read(this.motion_confidence_, 10, false);
        this.is_simulated_ = jceInputStream.read(this.is_simulated_, 11, false);
        this.fusionType = jceInputStream.read(this.fusionType, 12, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        // Writes one labelled entry per field into sb at the given indent level, in tag order, so
        // the output lines up with the serialised layout.
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.latLng_, "latLng_");
        jceDisplayer.display(this.speed_, "speed_");
        jceDisplayer.display(this.accuracy_, "accuracy_");
        jceDisplayer.display(this.course_, "course_");
        jceDisplayer.display(this.phone_dir_, "phone_dir_");
        jceDisplayer.display(this.altitude_, "altitude_");
        jceDisplayer.display(this.timestamp_, "timestamp_");
        jceDisplayer.display(this.indoor_, "indoor_");
        jceDisplayer.display(this.provider_, "provider_");
        jceDisplayer.display(this.motion_, "motion_");
        jceDisplayer.display(this.motion_confidence_, "motion_confidence_");
        jceDisplayer.display(this.is_simulated_, "is_simulated_");
        jceDisplayer.display(this.fusionType, "fusionType");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        // Prints bare values in tag order without labels.
        jceDisplayer.displaySimple(this.latLng_, true);
        jceDisplayer.displaySimple(this.speed_, true);
        jceDisplayer.displaySimple(this.accuracy_, true);
        jceDisplayer.displaySimple(this.course_, true);
        jceDisplayer.displaySimple(this.phone_dir_, true);
        jceDisplayer.displaySimple(this.altitude_, true);
        jceDisplayer.displaySimple(this.timestamp_, true);
        jceDisplayer.displaySimple(this.indoor_, true);
        jceDisplayer.displaySimple(this.provider_, true);
        jceDisplayer.displaySimple(this.motion_, true);
        jceDisplayer.displaySimple(this.motion_confidence_, true);
        jceDisplayer.displaySimple(this.is_simulated_, true);
        // Only the last field passes false; every earlier call passes true.
        jceDisplayer.displaySimple(this.fusionType, false);
    }
}
