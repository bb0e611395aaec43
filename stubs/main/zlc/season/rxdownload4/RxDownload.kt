// Stand-in for rxdownload4 (not served): downloads a URL into a file with HttpURLConnection.
@file:JvmName("RxDownload")

package zlc.season.rxdownload4

import app.progress.DownloadProgress
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

private val running = ConcurrentHashMap.newKeySet<Subscription>()

/** Downloads this URL into [file], emitting progress; cancelling stops it and drops the partial file. */
fun String.download(): Flowable<DownloadProgress> = Flowable.defer {
    var subscription: Subscription? = null
    Flowable.create<DownloadProgress>({ fetch(this, it) }, BackpressureStrategy.LATEST)
        .subscribeOn(Schedulers.io())
        .doFinally { subscription?.let(running::remove) }
        .doOnSubscribe { subscription = it; running.add(it) }
}

/** The file that [download] writes for this URL: its last path segment in a temporary folder. */
fun String.file(): File =
    File(File(System.getProperty("java.io.tmpdir"), "rxdownload"), URL(this).path.substringAfterLast('/'))

/** Cancels every running download. */
fun clear() = running.forEach { it.cancel() }

private fun fetch(url: String, emitter: FlowableEmitter<DownloadProgress>) {
    val target = url.file()
    val temp = File(target.path + ".part")
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        emitter.setCancellable { connection.disconnect() }
        if (connection.responseCode >= 400) throw IOException("HTTP ${connection.responseCode} for $url")
        val total = connection.contentLengthLong
        target.parentFile!!.mkdirs()
        var downloaded = 0L
        var unreported = 0
        connection.inputStream.use { input ->
            temp.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (!emitter.isCancelled) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    downloaded += read
                    unreported += read
                    if (unreported >= buffer.size) {
                        unreported = 0
                        emitter.onNext(DownloadProgress(downloaded, total, total < 0))
                    }
                }
            }
        }
        if (emitter.isCancelled) return
        if (!temp.renameTo(target)) throw IOException("Cannot move $temp to $target")
        emitter.onNext(DownloadProgress(downloaded, total, total < 0))
        emitter.onComplete()
    } catch (e: Exception) {
        emitter.tryOnError(e)
    } finally {
        temp.delete()
    }
}
