package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.lanmedor.core.data.model.CommentWordModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MembersModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Text input with @-mentions of people and communities. Typing "@" starts a query (the word
 * after it, up to the cursor); the screen is told to fetch suggestions, and a picked one
 * (addMention) replaces the query with the name. prepareText/prepareData give the text and the
 * mentions as the server stores them: a JSON array of plain-text chunks and mention objects
 * ({"member_id", "nickname"} or {"community_id", "handle"}).
 */
open class MentionsEditText : AppCompatEditText {

    /** A mention placed in the text: its range and what it points at. */
    private class Mention(var start: Int, var end: Int, val data: JSONObject)

    private var listener: MentionsEditTextInterface? = null
    private val mentions = ArrayList<Mention>()
    private var wordList: List<CommentWordModel> = ArrayList()

    /** The word typed after "@" up to the cursor ("" when no query is active). */
    var queryString = ""
        private set
    private var queryStringActive = false
    private var emptyQueryMentionsCalled = false
    private val mentionColor = Color.parseColor("#0645FF")
    private var characterLimit = DEFAULT_CHARACTER_LIMIT
    private var selfChange = false

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(characterLimit))
        addTextChangedListener(object : TextWatcher {
            private var changeStart = 0
            private var removed = 0
            private var added = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                changeStart = start
                removed = count
                added = after
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (selfChange) return
                shiftMentions(changeStart, removed, added)
                onTextEdited(s)
            }
        })
    }

    fun setMentionsEditTextInterface(listener: MentionsEditTextInterface?) {
        this.listener = listener
    }

    val isQueryStringActive: Boolean
        @JvmName("queryStringActive") get() = queryStringActive

    fun isQueryStringActive(): Boolean = queryStringActive

    /** True after "@" alone was typed and the screen was asked for suggestions with an empty query. */
    val isEmptyQueryMentionsCalled: Boolean
        @JvmName("emptyQueryMentionsCalled") get() = emptyQueryMentionsCalled

    fun isEmptyQueryMentionsCalled(): Boolean = emptyQueryMentionsCalled

    fun getCharacterLimit(): Int = characterLimit

    fun setCharacterLimit(limit: Int) {
        characterLimit = limit
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(limit))
    }

    /** The words of an existing text (editing a post): mentions among them keep their targets. */
    fun setWordList(words: List<CommentWordModel>?) {
        wordList = words ?: ArrayList()
    }

    fun getWordList(): List<CommentWordModel> = wordList

    /** Colours the mentions in the text. */
    fun setTextColors() {
        val text = text ?: return
        for (span in text.getSpans(0, text.length, ForegroundColorSpan::class.java)) {
            text.removeSpan(span)
        }
        for (m in mentions) {
            if (m.start >= 0 && m.end <= text.length && m.start < m.end) {
                text.setSpan(ForegroundColorSpan(mentionColor), m.start, m.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** Puts the picked person or community (MembersModel or CommunityModel) in place of the query. */
    fun addMention(model: Any?) {
        val label: String
        val data = JSONObject()
        try {
            if (model is MembersModel) {
                label = model.nickname ?: ""
                data.put("member_id", model.userId)
                data.put("nickname", label)
                data.put("text", "@$label")
            } else if (model is CommunityModel) {
                label = model.handle ?: ""
                data.put("community_id", model.communityId)
                data.put("handle", label)
                data.put("text", "@$label")
            } else {
                return
            }
        } catch (e: JSONException) {
            return
        }
        val text = text ?: return
        val cursor = if (selectionStart < 0) text.length else selectionStart
        var at = text.toString().lastIndexOf('@', Math.max(cursor - 1, 0))
        if (at < 0) at = cursor
        val insert = "@$label "
        selfChange = true
        text.replace(at, cursor, insert)
        selfChange = false
        shiftMentions(at, cursor - at, insert.length)
        mentions.add(Mention(at, at + 1 + label.length, data))
        setSelection(Math.min(at + insert.length, text.length))
        endQuery()
        setTextColors()
    }

    /** The plain text, mentions written as "@name". */
    fun prepareText(): String = text?.toString() ?: ""

    /** The text as the server stores it (see the class comment). */
    fun prepareData(): String {
        val text = this.text?.toString() ?: ""
        val out = JSONArray()
        var pos = 0
        val sorted = ArrayList(mentions)
        sorted.sortWith { a, b -> Integer.compare(a.start, b.start) }
        for (m in sorted) {
            if (m.start < pos || m.end > text.length) continue
            if (m.start > pos) out.put(text.substring(pos, m.start))
            out.put(m.data)
            pos = m.end
        }
        if (pos < text.length) out.put(text.substring(pos))
        return out.toString()
    }

    /** Same as prepareData: the comment's data. */
    fun getMentionsData(): String = prepareData()

    private fun shiftMentions(start: Int, removed: Int, added: Int) {
        val delta = added - removed
        val changeEnd = start + removed
        val gone = ArrayList<Mention>()
        for (m in mentions) {
            if (m.end <= start) continue
            if (m.start >= changeEnd) {
                m.start += delta
                m.end += delta
            } else {
                gone.add(m) // the edit touched the mention: it becomes plain text
            }
        }
        mentions.removeAll(gone)
    }

    private fun onTextEdited(s: Editable) {
        val listener = listener ?: return
        if (s.isEmpty()) {
            mentions.clear()
            endQuery()
            listener.onEmptyText()
        } else {
            listener.onNonEmptyText()
        }
        listener.shouldUpdateCounterText(s.length.toString() + "/" + characterLimit)
        val cursor = if (selectionStart < 0) s.length else selectionStart
        val before = s.subSequence(0, Math.min(cursor, s.length)).toString()
        val at = before.lastIndexOf('@')
        val inQuery = at >= 0 && (at == 0 || Character.isWhitespace(before[at - 1])) &&
            !before.substring(at + 1).contains(" ") && !isInsideMention(at)
        if (inQuery) {
            queryString = before.substring(at + 1)
            queryStringActive = queryString.isNotEmpty()
            emptyQueryMentionsCalled = queryString.isEmpty()
            listener.shouldCancelApiCallForMentions()
            listener.shouldCallApiForMentions()
        } else if (queryStringActive || emptyQueryMentionsCalled) {
            endQuery()
            listener.shouldCancelApiCallForMentions()
            listener.shouldClearMentionSuggestions()
        }
    }

    private fun isInsideMention(index: Int): Boolean = mentions.any { index >= it.start && index < it.end }

    private fun endQuery() {
        queryString = ""
        queryStringActive = false
        emptyQueryMentionsCalled = false
    }

    companion object {
        private const val DEFAULT_CHARACTER_LIMIT = 500
    }
}
