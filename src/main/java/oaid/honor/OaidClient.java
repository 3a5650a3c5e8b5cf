package oaid.honor;

/**
 * A source of the device's OAID.
 */
public interface OaidClient {
    interface OaidListener {
        /**
         * success is true only for a non-empty OAID.
         */
        void onOaidUpdate(String oaid, boolean success);
    }
}
