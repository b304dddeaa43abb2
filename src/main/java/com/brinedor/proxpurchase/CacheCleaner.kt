/*
 * Clears the "al" folder under the app's internal files directory, leaving two named files in
 * place.
 */
package com.brinedor.proxpurchase

import android.content.Context
import java.io.File

class CacheCleaner(private val context: Context) {
    // Deletes the files in the "al" folder, keeping .nomedia and the persistent postback cache
    fun clear() {
        val dir = File(context.filesDir.path, "al")
        if (dir.exists()) {
            // listFiles gives null when the path cannot be listed, and then nothing is deleted; a
            // non-empty subfolder stays because delete only removes empty directories.
            val files = dir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.name != ".nomedia" && file.name != "persistent_postback_cache.json") {
                        try {
                            file.delete()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
