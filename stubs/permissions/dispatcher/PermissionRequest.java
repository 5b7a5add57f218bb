// Stand-in for PermissionsDispatcher's PermissionRequest (3.x on the support library; only the AndroidX
// 4.x is served): a request that was held back, to be asked again (proceed) or dropped (cancel).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
