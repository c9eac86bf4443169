// Stand-in for the host platform's metadata of a bill form: the application that owns it.
package kd.bos.entity;

public class BillEntityType {

    private final String appId;

    public BillEntityType(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
