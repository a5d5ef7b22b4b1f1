package com.galmeto.kkbasiclib;

/**
 * Shared type constants: room sources, the room fragment each source opens in, app parameter keys
 * and nobility levels.
 */
public class KKType {

    /** Room sources (a room's roomSource). */
    public static class RoomSourceType {
        public static final int NORMAL = 1;
        public static final int AUDIO = 9;
        public static final int PROGRAM = 17;
        /** a hosted date room: a host seat above the men's and the women's seats */
        public static final int DATE_HOST = 8;
        /** a date room: guests on seats choose each other */
        public static final int DATE = 26;
        public static final int DATE_SONG = 29;
        public static final int KTV = 32;
        public static final int ALTER = 14;
        public static final int PREVIEW = 6856;

        /** Sources with a room fragment of their own rather than the plain show room. */
        public static boolean isSpecialSource(int roomSource) {
            return roomSource == DATE_HOST || roomSource == ALTER || roomSource == PROGRAM || roomSource == DATE
                    || roomSource == DATE_SONG || roomSource == PREVIEW;
        }

        public static boolean isPreviewRoom(int roomSource) {
            return roomSource == PREVIEW;
        }

        /** Rooms whose mic passes from user to user. */
        public static boolean isAlterRoom(int roomSource) {
            return roomSource == ALTER;
        }
    }

    /** The room fragment a room source opens in. */
    public static class FragmentType {
        public static final int MESHOW = 0;
        public static final int ALTER = 1;
        public static final int PROGRAM = 2;
        public static final int DATE_SONG = 3;
        public static final int DATE = 4;
        public static final int DATE_HOST = 5;

        public static int get(int roomSource) {
            switch (roomSource) {
                case RoomSourceType.ALTER:
                    return ALTER;
                case RoomSourceType.PROGRAM:
                    return PROGRAM;
                case RoomSourceType.DATE_SONG:
                    return DATE_SONG;
                case RoomSourceType.DATE:
                    return DATE;
                case RoomSourceType.DATE_HOST:
                    return DATE_HOST;
                default:
                    return MESHOW;
            }
        }

        public static boolean contains(int fragmentType, int roomSource) {
            return get(roomSource) == fragmentType;
        }
    }

    /** Keys of the app's parameters. */
    public static class AppParamType {
        public static final String PROTECT_MODE = "protect_mode";
        public static final String QA_PARAM = "qa_param";
    }

    public static class NobilityLevel {
        public static final int LORD = 1;
        public static final int BARON = 2;
        public static final int VISCOUNT = 3;
        public static final int EARL = 4;
        public static final int MARQUESS = 5;
        public static final int DUKE = 6;
        public static final int CROWN_PRINCE = 7;
        public static final int KING = 8;
    }

    public static class OtherNobilityLevel {
        public static final int ENSIGN = 101;
        public static final int LIEUTENANT_COLONEL = 102;
        public static final int GENERAL = 103;
        public static final int MARSHAL = 104;
        public static final int SEA_EMPEROR = 105;
    }
}
