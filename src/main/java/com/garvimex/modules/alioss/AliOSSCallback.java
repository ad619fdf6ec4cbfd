/*
 * Callback that receives each object key's upload result once a whole batch finishes.
 */
package com.garvimex.modules.alioss;

import java.util.Map;

public interface AliOSSCallback {
    void onUploadComplete(Map<String, String> uploadResults);
}
