// Stand-in for the host platform's collection of rows (an entry of a bill, or stored records).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
