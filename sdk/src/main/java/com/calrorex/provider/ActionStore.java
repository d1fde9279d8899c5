/*
 * Content URIs and column names for the action table of the content provider at AUTHORITY, for use
 * with a ContentResolver.
 */
package com.calrorex.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ActionStore {

    private static final String TAG = "ActionStore";

    static final String AUTHORITY = "com.calrorex.providers.action";

    /**
     * Shared prefix of every URI built here: the content scheme, then "://" and the authority,
     * with no trailing slash.
     */
    private static final String CONTENT_AUTHORITY_SLASH = ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY;

    private ActionStore() {
    }

    public static final class Action {

        private Action() {
        }

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/action");
        }

        /**
         * Appends the id as a decimal path segment, so id 42 gives the base action URI followed by
         * "/42".
         */
        public static Uri getContentUri(long id) {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/action" + "/" + id);
        }

        /**
         * BaseColumns adds the standard _ID and _COUNT names; the rest are action table columns.
         * ACTION_VER and ACTION_HEADER map to the protocol_version and protocol_header columns.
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

            String FILE_PATH = "file_path";
        }
    }

}
