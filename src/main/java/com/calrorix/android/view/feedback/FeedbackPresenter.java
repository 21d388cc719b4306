/*
 * Holds the feedback screen's logic behind the FavoritesView interface. present() drives view
 * setup in a fixed order, and the listener it hands the view turns user clicks into view calls,
 * fetching system information at the moment of each send or info click. The view reference starts
 * as NULL_VIEW and returns to it on detach, so calls before attach or after detach go to that
 * placeholder instead of to null.
 */
package com.calrorix.android.view.feedback;

import com.calrorix.android.model.SystemInfo;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.utility.SystemInfoHelper;

import javax.inject.Inject;

public class FeedbackPresenter {

    /**
     * Created once through NullObject.create for the interface and shared by every presenter
     * instance.
     */
    private static final FavoritesView NULL_VIEW = NullObject.create(
            FavoritesView.class);

    private FavoritesView view = NULL_VIEW;
    private SystemInfoHelper systemInfoHelper;

    interface FeedbackClickListener {
        void onClickSend();
        void onClickSystemInfo();
        void onClickPrivacyPolicy();
    }

    interface FavoritesView {
        void setUpToolbar();
        void setUpTextField();
        void presentFooterText();
        void sendFeedback(SystemInfo systemInfo);
        void showPrivacyPolicy();
        void showSystemInfo(SystemInfo systemInfo);
        void updateSendBtn(boolean enabled);
        void setClickListener(FeedbackClickListener clickListener);
        void updateTabletWidth();
    }

    @Inject
    public FeedbackPresenter(SystemInfoHelper systemInfoHelper) {
        this.systemInfoHelper = systemInfoHelper;
    }

    public void attach(FavoritesView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    public void present() {
        // The listener is set first because the toolbar and footer installed next call it from
        // their handlers. updateSendBtn(false) follows setUpToolbar because the send item exists
        // only after the menu is inflated, and the item starts disabled.
        view.setClickListener(getClickListener());
        view.setUpToolbar();
        view.setUpTextField();
        view.updateSendBtn(false);
        view.presentFooterText();
    }

    public void refresh() {
        view.updateTabletWidth();
    }

    public void presentSendBtn(boolean enabled) {
        view.updateSendBtn(enabled);
    }


    private FeedbackClickListener getClickListener() {
        return new FeedbackClickListener() {
            @Override
            public void onClickSend() {
                // systemInfo() is called on each click rather than once in present().
                view.sendFeedback(systemInfoHelper.systemInfo());
            }

            @Override
            public void onClickSystemInfo() {
                view.showSystemInfo(systemInfoHelper.systemInfo());
            }

            @Override
            public void onClickPrivacyPolicy() {
                view.showPrivacyPolicy();
            }
        };
    }

}
