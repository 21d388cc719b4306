package com.calrorix.android.view.detail;

/**
 * Row model for the time line of a detail screen: an optional count text (talks in a playlist, a
 * date), the time text and an optional listen label. type selects the layout: 0 talk, 1 playlist,
 * 2 radio and podcasts. The listen listener is copied on by the adapter when the row is bound.
 */
public class DetailTime {

    public interface OnClickListenListener {
        void onClickListen();
    }

    private final String numberOfTalksText;
    private final String timeText;
    private final String listenText;
    private final int type;
    private OnClickListenListener onClickListenListener;

    public DetailTime(String numberOfTalksText, String timeText, String listenText, int type) {
        this.numberOfTalksText = numberOfTalksText;
        this.timeText = timeText;
        this.listenText = listenText;
        this.type = type;
    }

    public String getNumberOfTalksText() {
        return numberOfTalksText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getListenText() {
        return listenText;
    }

    public int getType() {
        return type;
    }

    public OnClickListenListener getOnClickListenListener() {
        return onClickListenListener;
    }

    public void setOnClickListenListener(OnClickListenListener onClickListenListener) {
        this.onClickListenListener = onClickListenListener;
    }
}
