package com.lanmedor.ui.ui.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanmedor.core.data.model.CommentWordModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.MembersModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Text input with @-mentions of people and communities. Typing "@" starts a query (the word
 * after it, up to the cursor); the screen is told to fetch suggestions, and a picked one
 * (addMention) replaces the query with the name. prepareText/prepareData give the text and the
 * mentions as the server stores them: a JSON array of plain-text chunks and mention objects
 * ({"member_id", "nickname"} or {"community_id", "handle"}).
 */
public class MentionsEditText extends AppCompatEditText {

    /** A mention placed in the text: its range and what it points at. */
    private static final class Mention {
        int start;
        int end;
        final JSONObject data;

        Mention(int start, int end, JSONObject data) {
            this.start = start;
            this.end = end;
            this.data = data;
        }
    }

    private static final int DEFAULT_CHARACTER_LIMIT = 500;

    private MentionsEditTextInterface listener;
    private final List<Mention> mentions = new ArrayList<>();
    private List<CommentWordModel> wordList = new ArrayList<>();
    private String queryString = "";
    private boolean queryStringActive = false;
    private boolean emptyQueryMentionsCalled = false;
    private int mentionColor = Color.parseColor("#0645FF");
    private int characterLimit = DEFAULT_CHARACTER_LIMIT;
    private boolean selfChange = false;

    public MentionsEditText(Context context) {
        super(context);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(characterLimit)});
        addTextChangedListener(new TextWatcher() {
            private int changeStart;
            private int removed;
            private int added;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changeStart = start;
                removed = count;
                added = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selfChange) return;
                shiftMentions(changeStart, removed, added);
                onTextEdited(s);
            }
        });
    }

    public void setMentionsEditTextInterface(MentionsEditTextInterface listener) {
        this.listener = listener;
    }

    /** The word typed after "@" up to the cursor ("" when no query is active). */
    public String getQueryString() {
        return queryString;
    }

    public boolean isQueryStringActive() {
        return queryStringActive;
    }

    /** True after "@" alone was typed and the screen was asked for suggestions with an empty query. */
    public boolean isEmptyQueryMentionsCalled() {
        return emptyQueryMentionsCalled;
    }

    public int getCharacterLimit() {
        return characterLimit;
    }

    public void setCharacterLimit(int limit) {
        characterLimit = limit;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }

    /** The words of an existing text (editing a post): mentions among them keep their targets. */
    public void setWordList(List<CommentWordModel> words) {
        wordList = words == null ? new ArrayList<>() : words;
    }

    public List<CommentWordModel> getWordList() {
        return wordList;
    }

    /** Colours the mentions in the text. */
    public void setTextColors() {
        Editable text = getText();
        if (text == null) return;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        for (Mention m : mentions) {
            if (m.start >= 0 && m.end <= text.length() && m.start < m.end) {
                text.setSpan(new ForegroundColorSpan(mentionColor), m.start, m.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Puts the picked person or community (MembersModel or CommunityModel) in place of the query. */
    public void addMention(Object model) {
        String label;
        JSONObject data = new JSONObject();
        try {
            if (model instanceof MembersModel) {
                MembersModel member = (MembersModel) model;
                label = member.getNickname() != null ? member.getNickname() : "";
                data.put("member_id", member.getUserId());
                data.put("nickname", label);
                data.put("text", "@" + label);
            } else if (model instanceof CommunityModel) {
                CommunityModel community = (CommunityModel) model;
                label = community.getHandle() != null ? community.getHandle() : "";
                data.put("community_id", community.getCommunityId());
                data.put("handle", label);
                data.put("text", "@" + label);
            } else {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        Editable text = getText();
        if (text == null) return;
        int cursor = getSelectionStart() < 0 ? text.length() : getSelectionStart();
        int at = text.toString().lastIndexOf('@', Math.max(cursor - 1, 0));
        if (at < 0) at = cursor;
        String insert = "@" + label + " ";
        selfChange = true;
        text.replace(at, cursor, insert);
        selfChange = false;
        shiftMentions(at, cursor - at, insert.length());
        mentions.add(new Mention(at, at + 1 + label.length(), data));
        setSelection(Math.min(at + insert.length(), text.length()));
        endQuery();
        setTextColors();
    }

    /** The plain text, mentions written as "@name". */
    public String prepareText() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    /** The text as the server stores it (see the class comment). */
    public String prepareData() {
        Editable editable = getText();
        String text = editable == null ? "" : editable.toString();
        JSONArray out = new JSONArray();
        int pos = 0;
        List<Mention> sorted = new ArrayList<>(mentions);
        sorted.sort((a, b) -> Integer.compare(a.start, b.start));
        for (Mention m : sorted) {
            if (m.start < pos || m.end > text.length()) continue;
            if (m.start > pos) out.put(text.substring(pos, m.start));
            out.put(m.data);
            pos = m.end;
        }
        if (pos < text.length()) out.put(text.substring(pos));
        return out.toString();
    }

    /** Same as prepareData: the comment's data. */
    public String getMentionsData() {
        return prepareData();
    }

    private void shiftMentions(int start, int removed, int added) {
        int delta = added - removed;
        int changeEnd = start + removed;
        List<Mention> gone = new ArrayList<>();
        for (Mention m : mentions) {
            if (m.end <= start) continue;
            if (m.start >= changeEnd) {
                m.start += delta;
                m.end += delta;
            } else {
                gone.add(m); // the edit touched the mention: it becomes plain text
            }
        }
        mentions.removeAll(gone);
    }

    private void onTextEdited(Editable s) {
        if (listener == null) return;
        if (s.length() == 0) {
            mentions.clear();
            endQuery();
            listener.onEmptyText();
        } else {
            listener.onNonEmptyText();
        }
        listener.shouldUpdateCounterText(s.length() + "/" + characterLimit);
        int cursor = getSelectionStart() < 0 ? s.length() : getSelectionStart();
        String before = s.subSequence(0, Math.min(cursor, s.length())).toString();
        int at = before.lastIndexOf('@');
        boolean inQuery = at >= 0 && (at == 0 || Character.isWhitespace(before.charAt(at - 1)))
                && !before.substring(at + 1).contains(" ") && !isInsideMention(at);
        if (inQuery) {
            queryString = before.substring(at + 1);
            queryStringActive = !queryString.isEmpty();
            emptyQueryMentionsCalled = queryString.isEmpty();
            listener.shouldCancelApiCallForMentions();
            listener.shouldCallApiForMentions();
        } else if (queryStringActive || emptyQueryMentionsCalled) {
            endQuery();
            listener.shouldCancelApiCallForMentions();
            listener.shouldClearMentionSuggestions();
        }
    }

    private boolean isInsideMention(int index) {
        for (Mention m : mentions) {
            if (index >= m.start && index < m.end) return true;
        }
        return false;
    }

    private void endQuery() {
        queryString = "";
        queryStringActive = false;
        emptyQueryMentionsCalled = false;
    }
}
