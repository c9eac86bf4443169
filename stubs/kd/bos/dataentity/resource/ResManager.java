// Stand-in for the host platform's resource manager: the text is shown as written in the code.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
