package io.agora.rtc;

/**
 * Stand-in for the Agora RTC engine's event handler (the voice/video engine is not served here).
 * Only the voice-level report that the date rooms read is kept; the stand-in engine reports none.
 */
public abstract class IRtcEngineEventHandler {

    /** One speaker's voice level: uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;

        public AudioVolumeInfo() {
        }

        public AudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }
}
