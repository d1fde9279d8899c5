/*
 * Content URI and column names for the customize_express path of the provider. It pairs with
 * ExpressStore the way CustomizeActionStore pairs with ActionStore, and both declare the same
 * columns.
 */
package com.calrorex.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class CustomizeExpressStore {

    private static final String TAG = "ExpressStore";

    static final String AUTHORITY = "com.calrorex.providers.action";

    private static final String CONTENT_AUTHORITY_SLASH = ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY;

    private CustomizeExpressStore() {
    }

    public static final class CustomizeExpress {

        private CustomizeExpress() {
        }

        public static Uri getContentUri() {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/customize_express");
        }

        /**
         * Builds the base path plus "/" and the decimal id, so id 3 ends in
         * "/customize_express/3".
         */
        public static Uri getContentUri(long id) {
            return Uri.parse(CONTENT_AUTHORITY_SLASH + "/customize_express" + "/" + id);
        }

        /**
         * Column names match ExpressStore.Express.Columns one for one, and BaseColumns adds _ID
         * and _COUNT.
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
