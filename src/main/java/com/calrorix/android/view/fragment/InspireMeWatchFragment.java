/*
 * Lets the user choose a number of minutes on a wind-up clock before asking for results. The clock
 * reports each value through setClockValue into a text view, and the continue button reads that
 * text and hands it with the rating id to the activity's showResults. The shown text is copied
 * into time when state is saved, so a new view on the same instance starts from it.
 */
package com.calrorix.android.view.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.TrackingHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.InspireMeActivity;
import com.calrorix.android.view.widget.WindupView;

public class InspireMeWatchFragment extends Fragment implements WindupView.WindupListener {

	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = InspireMeWatchFragment.class.getSimpleName();

	private long ratingId;
	private String time;
	private View root;
	private TextView timeView;

    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();

	@Override
	public void onResume() {
		TrackingHelper.pingTracker(this.getActivity(), getResources().getString(R.string.rolex_url));
		super.onResume();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rating id comes from the arguments put by newInstance and is passed on unchanged to
        // showResults.
        ratingId = getArguments().getLong("rating_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.inspire_me_watch, null);

        final WindupView clock = (WindupView) root.findViewById(R.id.clock);
        clock.setWindupListener(this);

        timeView = (TextView)root.findViewById(R.id.time);

        // time is set only in onSaveInstanceState, so on a new instance the text starts at "5" and
        // the clock keeps its own starting value.
        if(time != null && time.length() > 0) {
            timeView.setText(time);
            clock.setClockValue(Integer.parseInt(time));
        } else {
            timeView.setText("5");
        }

        root.findViewById(R.id.contiue_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final InspireMeActivity activity = (InspireMeActivity) getActivity();

                // Goes on only while the activity exists, is not finishing and passes the
                // connectivity check.
                if ( activity != null && !activity.isFinishing() &&
                        ConnectivityDialogHelper.checkInternetForInspireMeAndNotify(activity) ) {
                    // The minutes are read from the text view, so they match the last value shown
                    // on screen.
                    final String minutes = timeView.getText().toString();
                    activity.showResults(ratingId, minutes);
                    googleAnalyticsHelper.trackInspireMeTimerEvent(minutes);
                }
            }
        });

        googleAnalyticsHelper.trackInspireMeTimerNewPageView();

        return root;
    }

    public static InspireMeWatchFragment newInstance(long ratingId) {
        InspireMeWatchFragment fr = new InspireMeWatchFragment();

        Bundle arg = new Bundle();
        arg.putLong("rating_id", ratingId);

        fr.setArguments(arg);
        return fr;
    }

    /**
     * Called by the WindupView listener; writes the integer into the time view as text.
     */
    @Override
    public void setClockValue(int time) {
        ((TextView)root.findViewById(R.id.time)).setText("" + time);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copied into the field, not into outState, so it lasts only while this instance is
        // reused.
        time = timeView.getText().toString();
    }
}
