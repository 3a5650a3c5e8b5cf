/*
 * Holds one GNSS raw measurement and its receiver clock state as a flat record of public fields,
 * carried on the bus as type 23. setClock fills the clock part and setMeasurement fills the
 * per-satellite part from the Android GNSS objects. Each returns this so the calls can chain, or
 * returns null below Android O without touching any field. Optional values the platform reports as
 * absent are stored as 0. toByteArray sends the UTF-8 bytes of toJsonString, and build never
 * decodes, so it returns null.
 */
package c.t.m.busdata;

import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.map.geolocation.databus.base.BaseBusData;

import org.json.JSONObject;

/**
 * Data bus Gnss raw data
 */
public class GnssRawData extends BaseBusData {
    /**
     * Milliseconds since boot at the moment setClock ran, read from SystemClock.elapsedRealtime.
     */
    public double elapsedRealtime;
    public long timeNanos;
    public long fullBiasNanos;
    public double biasNanos;
    public double driftNanosPerSecond;
    public int hardwareClockDiscontinuityCount;
    public int svid;
    public int constellationType;
    public double timeOffsetNanos;
    public int measurementState;
    public long receivedSvTimeNanos;
    public long receivedSvTimeUncertaintyNanos;
    public double cn0DbHz;
    public double pseudorangeRateMetersPerSecond;
    public double pseudorangeRateUncertaintyMetersPerSecond;
    public int accumulatedDeltaRangeState;
    public double accumulatedDeltaRangeMeters;
    public double accumulatedDeltaRangeUncertaintyMeters;
    public float carrierFrequencyHz;
    public long carrierCycles;
    public double carrierPhase;
    public double carrierPhaseUncertainty;
    public int multipathIndicator;
    public double snrInDb;
    public double timeUncertaintyNanos;
    public double biasUncertaintyNanos;
    public double driftUncertaintyNanosPerSecond;
    public int leapSecond;
    /**
     * Written to JSON as tickT and utcT. Neither setter assigns them, so they keep whatever the
     * caller stored, which is 0 by default.
     */
    public long tickTime;
    public long utcTime;
    public double agcLevelDb;
    /**
     * Reset to 0 by setClock and written as the last key, end.
     */
    public int endMark;
    public int reservedInt = -1;
    public long reservedLongFirst = 0L;
    public long reservedLongSecond = 0L;
    public double reservedDoubleFirst = 0.0d;
    public double reservedDoubleSecond = 0.0d;
    public double reservedDoubleThird = 0.0d;
    public float reservedFloatFirst = 0.0f;
    public float reservedFloatSecond = 0.0f;
    public float reservedFloatThird = 0.0f;
    public float reservedFloatFourth = 0.0f;
    public float reservedFloatFifth = 0.0f;
    public float reservedFloatSixth = 0.0f;

    @Override
    public int getType() {
        // Type code 23 identifies this record on the bus and also prefixes its error log messages.
        return 23;
    }

    @Override
    public byte[] toByteArray() {
        // Any failure, including an unsupported charset, is logged and gives the shared empty byte
        // array instead of propagating.
        try {
            return toJsonString().getBytes("UTF-8");
        } catch (Throwable e) {
            LogUtil.e("BaseBusData", getType() + " toByteArray() error.", e);
            return Constants.EMPTY_BYTE_ARRAY;
        }
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        // Decoding is not supported for this type, so callers always get null.
        return null;
    }

    public GnssRawData setMeasurement(GnssMeasurement gnssMeasurement) {
        // Reading measurements needs API 26 here. On older releases the object is left as it was
        // and null is returned, so a caller must check the result before chaining.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        svid = gnssMeasurement.getSvid();
        timeOffsetNanos = gnssMeasurement.getTimeOffsetNanos();
        measurementState = gnssMeasurement.getState();
        receivedSvTimeNanos = gnssMeasurement.getReceivedSvTimeNanos();
        receivedSvTimeUncertaintyNanos = gnssMeasurement.getReceivedSvTimeUncertaintyNanos();
        cn0DbHz = gnssMeasurement.getCn0DbHz();
        pseudorangeRateMetersPerSecond = gnssMeasurement.getPseudorangeRateMetersPerSecond();
        pseudorangeRateUncertaintyMetersPerSecond = gnssMeasurement.getPseudorangeRateUncertaintyMetersPerSecond();
        accumulatedDeltaRangeState = gnssMeasurement.getAccumulatedDeltaRangeState();
        accumulatedDeltaRangeMeters = gnssMeasurement.getAccumulatedDeltaRangeMeters();
        accumulatedDeltaRangeUncertaintyMeters = gnssMeasurement.getAccumulatedDeltaRangeUncertaintyMeters();
        // Optional measurement values go through their has* check, so a value the platform does
        // not report is stored as 0 and is not read from its getter.
        carrierFrequencyHz = gnssMeasurement.hasCarrierFrequencyHz() ? gnssMeasurement.getCarrierFrequencyHz() : 0.0f;
        carrierCycles = gnssMeasurement.hasCarrierCycles() ? gnssMeasurement.getCarrierCycles() : 0L;
        carrierPhase = gnssMeasurement.hasCarrierPhase() ? gnssMeasurement.getCarrierPhase() : 0.0d;
        carrierPhaseUncertainty = gnssMeasurement.hasCarrierPhaseUncertainty() ? gnssMeasurement.getCarrierPhaseUncertainty() : 0.0d;
        multipathIndicator = gnssMeasurement.getMultipathIndicator();
        snrInDb = gnssMeasurement.hasSnrInDb() ? gnssMeasurement.getSnrInDb() : 0.0d;
        constellationType = gnssMeasurement.getConstellationType();
        // The AGC level is stored only when the measurement reports it; otherwise it is 0.
        agcLevelDb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && gnssMeasurement.hasAutomaticGainControlLevelDb() ? gnssMeasurement.getAutomaticGainControlLevelDb() : 0.0d;
        return this;
    }

    /**
     * Writes clock fields first and measurement fields after, under short keys. The Android
     * JSONObject.put rejects NaN or infinite doubles, so such a value, or any other failure, makes
     * this method log the error and return the literal {}.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tickT", tickTime);
            jsonObject.put("utcT", utcTime);
            jsonObject.put("LeapS", leapSecond);
            jsonObject.put("TimeNs", timeNanos);
            jsonObject.put("TimeUnNs", timeUncertaintyNanos);
            jsonObject.put("FBiasNs", fullBiasNanos);
            jsonObject.put("BiasNs", biasNanos);
            jsonObject.put("BiasUnNs", biasUncertaintyNanos);
            jsonObject.put("DNsPS", driftNanosPerSecond);
            jsonObject.put("DUnNsPS", driftUncertaintyNanosPerSecond);
            jsonObject.put("HwrClk", hardwareClockDiscontinuityCount);

            jsonObject.put("Svid", svid);
            jsonObject.put("ConsType", constellationType);
            jsonObject.put("TOffNs", timeOffsetNanos);
            jsonObject.put("State", measurementState);
            jsonObject.put("RecSvT", receivedSvTimeNanos);
            jsonObject.put("RecSvTUn", receivedSvTimeUncertaintyNanos);
            jsonObject.put("Cn0", cn0DbHz);
            jsonObject.put("Pse", pseudorangeRateMetersPerSecond);
            jsonObject.put("PseUn", pseudorangeRateUncertaintyMetersPerSecond);
            jsonObject.put("AcDRS", accumulatedDeltaRangeState);
            jsonObject.put("AcDRM", accumulatedDeltaRangeMeters);
            jsonObject.put("AcDRUnM", accumulatedDeltaRangeUncertaintyMeters);
            jsonObject.put("CrFrqHz", carrierFrequencyHz);
            jsonObject.put("CrCyc", carrierCycles);
            jsonObject.put("CrPh", carrierPhase);
            jsonObject.put("CrPhUn", carrierPhaseUncertainty);
            jsonObject.put("MultiIn", multipathIndicator);
            jsonObject.put("Snr", snrInDb);
            // end is written after every clock and measurement key.
            jsonObject.put("end", endMark);
            return jsonObject.toString();
        } catch (Throwable e) {
            LogUtil.e("BaseBusData", getType() + " toJsonString() error.", e);
            return "{}";
        }
    }

    public GnssRawData setClock(GnssClock gnssClock) {
        // Reading the clock has the same API 26 guard: below it nothing changes and null comes
        // back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // Each record filled from a clock starts with end at 0.
        endMark = 0;
        elapsedRealtime = SystemClock.elapsedRealtime();
        timeNanos = gnssClock.getTimeNanos();
        // Leap second, time uncertainty, bias and drift are optional on the clock and become 0
        // when absent. timeNanos, fullBiasNanos and the discontinuity count are read without a
        // check.
        leapSecond = gnssClock.hasLeapSecond() ? gnssClock.getLeapSecond() : 0;
        timeUncertaintyNanos = gnssClock.hasTimeUncertaintyNanos() ? gnssClock.getTimeUncertaintyNanos() : 0.0d;
        fullBiasNanos = gnssClock.getFullBiasNanos();
        biasNanos = gnssClock.hasBiasNanos() ? gnssClock.getBiasNanos() : 0.0d;
        biasUncertaintyNanos = gnssClock.hasBiasUncertaintyNanos() ? gnssClock.getBiasUncertaintyNanos() : 0.0d;
        driftNanosPerSecond = gnssClock.hasDriftNanosPerSecond() ? gnssClock.getDriftNanosPerSecond() : 0.0d;
        driftUncertaintyNanosPerSecond = gnssClock.hasDriftUncertaintyNanosPerSecond() ? gnssClock.getDriftUncertaintyNanosPerSecond() : 0.0d;
        hardwareClockDiscontinuityCount = gnssClock.getHardwareClockDiscontinuityCount();
        return this;
    }
}
