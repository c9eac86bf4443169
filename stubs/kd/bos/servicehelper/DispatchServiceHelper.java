// Stand-in for the host platform's service dispatcher: the service of cloud c, app a and name S is
// the class kd.c.a.service.S, and the method of that name taking as many arguments is invoked.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kd.bos.exception.KDException;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
        Object... params) {
        String className = "kd." + cloudId + "." + appId + ".service." + serviceName;
        try {
            Class<?> service = Class.forName(className);
            for (Method method : service.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                    return method.invoke(service.getDeclaredConstructor().newInstance(), params);
                }
            }
            throw new KDException("No method " + methodName + " in service " + className, null);
        } catch (InvocationTargetException e) {
            throw new KDException("Service " + className + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new KDException("No service " + className, e);
        }
    }
}
