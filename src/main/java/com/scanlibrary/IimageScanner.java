/*
 * Declares one callback that receives an image Uri together with a module name string.
 */
package com.scanlibrary;

import android.net.Uri;

public interface IimageScanner {
    void onBitmapSelect(Uri uri, String moduleName);
}
