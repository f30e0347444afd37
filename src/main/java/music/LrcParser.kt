/*
 * Finds the lyric file next to an audio file and turns it into a time-ordered list of entries.
 * parseFile compiles one timestamp pattern and feeds each line to parseLine, which keeps only
 * lines that fully match. It then sorts the collected entries by time.
 */
package music

import app.lyrics.LrcEntry
import java.io.File
import java.util.regex.Pattern

object LrcParser {
    /**
     * 通过匹配当前音乐的路径，获取跟音乐同名的lrc文件
     * @return lrc 文件
     */
    fun findLrcFile(path: String?): File? {
        if (path == null) return null
        val file = File(path)
        // Only the text after the last dot is replaced, e.g. /music/a.b.mp3 looks for
        // /music/a.b.lrc.
        val lrcFile = File(file.parent, file.name.replaceAfterLast(".", "lrc"))
        if (lrcFile.exists()) {
            return lrcFile
        } else {
            return null
        }
    }

    /** Orders lyric lines by their time. */
    class LineTimeComparator : Comparator<LrcEntry> {
        override fun compare(o1: LrcEntry, o2: LrcEntry) = compareValues(o1.time, o2.time)
    }

    /**
     * 解析LRC文件
     *
     *  @return 解析后的歌词对象列表
     */
    fun parseFile(file: File): List<LrcEntry> {
        val list = mutableListOf<LrcEntry>()
        // Minutes and seconds need exactly two digits; tag lines such as [ar:...] and blank lines
        // do not match and are dropped.
        val p = Pattern.compile("\\[(\\d{2}):(\\d{2})\\.(\\d{2,3})\\](.*)")
        file.forEachLine {
            parseLine(p, list, it)
        }
        return list.sortedWith(LineTimeComparator())
    }

    private fun parseLine(p: Pattern, list: MutableList<LrcEntry>, line: String) {
        val matcher = p.matcher(line)
        //如果当前行匹配到歌词的格式，则进行分解操作，如果没匹配到则不处理
        if (matcher.matches()) {
            var minute = matcher.group(1)!!.toLong()
            var sec = matcher.group(2)!!.toLong()
            // Two digits are hundredths of a second, three are milliseconds: .50 is 500 ms.
            var milTime = matcher.group(3)!!.padEnd(3, '0').toLong()
            // e.g. [01:02.50]hi gives 60000 + 2000 + 500 = 62500 ms.
            var duration = minute * 60 * 1000 + sec * 1000 + milTime
            var content = matcher.group(4)!!
            val lrcEntry = LrcEntry(duration, content)
            list.add(lrcEntry)
        }
    }
}
