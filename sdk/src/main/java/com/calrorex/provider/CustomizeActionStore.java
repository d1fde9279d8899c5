/*
 * Same layout as ActionStore, but for the customize_action path. Both classes share one provider
 * authority and differ only in path and in their column set.
 */
package com.calrorex.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class CustomizeActionStore {

    private static final String TAG = "CustomizeActionStore";

    /**
     * Holds the same authority string as ActionStore, but it is private here, so other classes in
     * the package cannot read it through this class.
     */
    private static final String AUTHORITY = "com.calrorex.providers.action";

    private static final String CONTENT_AUTHORITY_SLASH = ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY;

    private CustomizeActionStore() {
    }

    public static final class CustomizeAction {

        private CustomizeAction() {
        }

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/customize_action");
        }

        public static Uri getContentUri(long id) {
            // For id 7, the result is the customize_action URI followed by "/7".
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/customize_action" + "/" + id);
        }

        /**
         * Declares the same column names as ActionStore.Action.Columns except FILE_PATH, which
         * this interface does not have.
         */
        public interface Columns extends BaseColumns {

            String ACTION_ID = "action_id";

            String CN_NAME = "cn_name";

            String EN_NAME = "en_name";

            String ACTION_DESC = "action_desc";

            String ACTION_TYPE = "action_type";

            String ACTION_TIME = "action_time";

            String ACTION_VER = "protocol_version";

            String ACTION_HEADER = "protocol_header";

            String UNSAFE_ACTION = "unsafe_action";

            String REQUIRED_MOTORS = "motor_ids";
        }
    }

}
