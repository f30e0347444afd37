/*
 * Stores cache entries on disk through an LRU journal, where each entry holds two files: index 0
 * for metadata and index 1 for data. Caller keys are hashed before they reach the journal. The
 * editor and snapshot wrappers convert into each other, so an entry can move from reading to
 * writing and back.
 */
package disk.cache

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path
import yl.f0_2

/** A [Cache] that uses the file system. */
class FileCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: f0_2,
) : Cache {

    private val journal = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

    /**
     * SHA-256 hex gives every key a fixed 64-character lowercase name, whatever characters the
     * caller's key contains.
     */
    private fun hashKey(key: String) = key.encodeUtf8().sha256().hex()

    override fun openEditor(key: String): Cache.Editor? = journal.edit(hashKey(key))?.let { EditorImpl(it) }

    override fun openSnapshot(key: String): Cache.Snapshot? = journal.get(hashKey(key))?.let { SnapshotImpl(it) }

    /** An in-progress edit. */
    private class EditorImpl(private val journalEditor: DiskLruCache.Editor) : Cache.Editor {
        override fun metadata() = journalEditor.file(0)
        override fun data() = journalEditor.file(1)
        override fun commitAndOpenSnapshot() = journalEditor.commitAndGet()?.let { SnapshotImpl(it) }
        override fun abort() = journalEditor.abort()
    }

    /** A snapshot of the cache entry. */
    private class SnapshotImpl(private val journalSnapshot: DiskLruCache.Snapshot) : Cache.Snapshot {
        override fun metadata() = journalSnapshot.file(0)
        override fun data() = journalSnapshot.file(1)
        override fun closeAndOpenEditor() = journalSnapshot.closeAndEdit()?.let { EditorImpl(it) }
        override fun close() = journalSnapshot.close()
    }

    companion object
}
