/*
 * Builds fixed paths under the external storage root when the class is first loaded, nesting
 * cyvonex/parent/download, and holds string keys for screenshot events and page properties.
 */
package com.cyvonex.app.framework.constants;

import android.os.Environment;

import java.io.File;

public class StorageConstants {

	public static final String DIR_CYVONEX = Environment.getExternalStorageDirectory().getAbsolutePath() +
			File.separator + "cyvonex";

	public static final String DIR_PARENT = DIR_CYVONEX + File.separator + "parent";

	public static final String DIR_DOWNLOAD = DIR_PARENT + File.separator + "download";

	public static final String VALUE_PARENT_SCREENSHOT = "parent_app_screenshot_event_trigger";

	public static final String PROPERTY_VIEW_PAGE_SITE = "url";

	public static final String PROPERTY_PAGE_NAME = "pageName";

}
