package telnebex.util.translation;

/** The keys under which numbered messages stand in the common/messages bundles. */
public class Keys {
    public static String getKeyString(int code) {
        return "message." + code;
    }
}
