// Stand-in for the master-data application's common helper.
package kd.mpscmm.msbd.common.utils;

import java.util.Collection;

public class CommonUtils {

    public static boolean isNull(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
