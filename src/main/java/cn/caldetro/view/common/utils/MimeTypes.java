/*
 * Resolves file names to MIME types, asking the platform MimeTypeMap first and the extensions
 * registered through put second, and keeps an optional icon resource per MIME type that getIcon
 * reports as 0 when none is registered.
 */
package cn.caldetro.view.common.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {
	
	 private Map<String, String> mMimeTypes = new HashMap<String, String>();
	    private Map<String, Integer> mIcons = new HashMap<String, Integer>();
	    
	    public void put(String type, String extension, int icon) {
	        put(type, extension);
	        mIcons.put(type, icon);
	    }

	    /**
	     * The key is lowercased here and getMimeType lowercases before its fallback lookup, so
	     * ".JPG" and ".jpg" register and match the same entry.
	     */
	    public void put(String type, String extension) {
	        String lowerExtension = extension.toLowerCase();
	        mMimeTypes.put(lowerExtension, type);
	    }

	    public String getMimeType(String filename) {

	        // The extension includes the leading "."
	        String extension = FileUtils.getExtension(filename);
	        String mimetype;
	        if (extension.length() > 0) {
	            // start at 1 to strip . from extension
	            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
	                    extension.substring(1));
	            if (mimetype != null) {
	                return mimetype;
	            }
	        }

	        extension = extension.toLowerCase();
	        mimetype = mMimeTypes.get(extension);
	        if (mimetype == null) {
	            mimetype = "*/*";
	        }
	        return mimetype;
	    }

	    public int getIcon(String mimetype) {
	        Integer iconResId = mIcons.get(mimetype);
	        return iconResId == null ? 0 : iconResId;
	    }

}
