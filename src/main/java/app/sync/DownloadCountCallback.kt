package app.sync

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject

/**
 * Counts one download: the fetched face's "downloads" goes up by one and is saved.
 */
object DownloadCountCallback : GetCallback<ParseObject> {
    override fun done(face: ParseObject?, e: ParseException?) {
        if (e == null && face != null) {
            face.increment("downloads")
            face.saveInBackground(DownloadsSaveCallback.INSTANCE)
        } else {
            println("Error: ${e?.message}")
        }
    }
}
