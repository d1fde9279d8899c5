/*
 * Content URI and column names for the express table. It is served by the same provider authority
 * as the action stores and told apart only by the express path.
 */
package com.calrorex.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public final class ExpressStore {

    private static final String TAG = "ExpressStore";

    static final String AUTHORITY = "com.calrorex.providers.action";

    private static final String CONTENT_AUTHORITY_SLASH = ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY;

    private ExpressStore() {
    }

    public static final class Express {

        private Express() {
        }

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/express");
        }

        /**
         * Id 12 yields the express URI with "/12" appended. The id is not checked, so a negative
         * value becomes a segment such as "/-1".
         */
        public static Uri getContentUri(long id) {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/express" + "/" + id);
        }

        /**
         * Besides _ID and _COUNT from BaseColumns, these name the express table columns, including
         * file_path, which ActionStore.Action.Columns also declares.
         */
        public interface Columns extends BaseColumns {

            String EXPRESS_ID = "express_id";

            String DESC = "desc";

            String DURATION = "duration";

            String FRAMES = "frames";

            String FORMAT = "format";

            String INTRINSIC_WIDTH = "intrinsic_width";

            String FILE_PATH = "file_path";
        }
    }
}
