// Stand-in for the master-data application's metadata helper.
package kd.mpscmm.msbd.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class MetadataUtils {

    public static boolean checkProperty(DynamicObject object, String property) {
        return object.containsKey(property);
    }
}
