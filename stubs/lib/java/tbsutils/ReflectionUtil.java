// Stand-in for the other TBS build's reflection helper (tbsutils), as TbsWebViewClientAdapter uses it.
package tbsutils;

public class ReflectionUtil {

    /** Calls the public no-argument method of that name; null when it cannot. */
    public static Object invoke(String methodName, Object target) {
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception e) {
            return null;
        }
    }
}
