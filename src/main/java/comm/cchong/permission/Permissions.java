/*
 * Groups Android permission name strings in nested holder classes, here the two storage-write
 * permissions.
 */
package comm.cchong.permission;

public final class Permissions {

    public static final class StoragePermissions {
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
