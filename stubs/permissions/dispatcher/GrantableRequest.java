// Stand-in for PermissionsDispatcher's GrantableRequest (3.x; see PermissionRequest): grant() runs the
// held-back call once the permissions are given.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
