/*
 * Drives LinksPreviewAdapter without a laid-out list: rows are created and bound by hand through
 * row(), and taps are performed on the row's own click targets. Taps reach the adapter's callback,
 * which records the tapped model in a list; one test also forwards it to
 * Utility.handleDeepLinkNavigation. Both SDKSettings.linkOutInterceptor and the brand configs are
 * static state shared by every test, so setUp clears the brand configs and tearDown clears the
 * interceptor.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.LinkoutOrientationType;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.model.LinksModel;
import com.lanmedor.core.ui.adapter.LinksPreviewAdapter;
import com.lanmedor.lanmedor.SDKSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Link-outs: the preview rows of a post's links, a tap on one handed to the host's link-out
 * interceptor (or, without one, to the system), and the rules of the rows (text fallback, icon,
 * arrow versus CTA, brand-styled CTA, taps only where allowed).
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreLinkOutTest {
    private Activity activity;
    private RecyclerView parent;

    @Before
    public void setUp() throws Exception {
        // the feed's screens run in the SDK's Material theme (the preview cards are Material cards)
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set on the controller's activity before setup(), so it is already in effect
        // when the activity is created and when the rows inflate from it.
        controller.get().setTheme(R.style.GenuinSDKTheme);
        activity = controller.setup().get();
        CoreTestSupport.initSdk(activity);
        // Clears any brand config left by an earlier test, such as the CTA colours of the
        // landscape test, so rows start from the SDK's defaults.
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // This list never gets an adapter; it only serves as the parent handed to
        // onCreateViewHolder in row().
        parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
    }

    @After
    public void tearDown() {
        // The interceptor is static, so without this the first test's recorder would catch links
        // in later tests; the system-start test relies on none being registered.
        SDKSettings.linkOutInterceptor = null;
    }

    /**
     * Null title or image values are stored unchanged, which is how the tests reach the text and
     * icon fallbacks.
     */
    private static LinksModel link(String url, String title, String image) {
        LinksModel l = new LinksModel();
        l.setLink(url);
        l.setTitle(title);
        l.setImage(image);
        return l;
    }

    /**
     * The CTA text is always "Buy now". The tap callback appends each reported model to tapped and
     * returns Unit.INSTANCE because it is a Kotlin function type.
     */
    private LinksPreviewAdapter adapter(List<LinksModel> links, boolean cta, boolean clickable, String type,
                                        View.OnClickListener ctaClick, List<LinksModel> tapped) {
        return new LinksPreviewAdapter(activity, links, cta, clickable, type, "Buy now", ctaClick,
                l -> { tapped.add(l); return Unit.INSTANCE; });
    }

    /**
     * Follows the steps a RecyclerView takes: it picks the view type for the position, creates a
     * holder for that type and binds it. Position 1 of a two-link adapter therefore comes back as
     * a tile row.
     */
    private View row(LinksPreviewAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void tappedLinkGoesToTheHostsInterceptor() {
        List<Intent> intercepted = new ArrayList<>();
        List<Activity> from = new ArrayList<>();
        // Records both the intent and the activity it was raised from, so the test can check each.
        SDKSettings.linkOutInterceptor = (intent, act) -> { intercepted.add(intent); from.add(act); };
        List<LinksModel> tapped = new ArrayList<>();
        LinksModel shop = link("https://shop.example/item/7", "Shop the look", null);
        // the feed opens a tapped link the way FeedAbstractFragment's preview does
        LinksPreviewAdapter adapter = new LinksPreviewAdapter(activity, List.of(shop), false, true,
                LinkoutOrientationType.PORTRAIT.getValue(), "", null, l -> {
                    tapped.add(l);
                    // The callback passes the tapped link to the same navigation entry that the
                    // next test calls directly.
                    Utility.handleDeepLinkNavigation(activity, l.getLink(), true, null);
                    return Unit.INSTANCE;
                });
        View row = row(adapter, 0);
        assertEquals("Shop the look", ((TextView) row.findViewById(R.id.tvLinkText)).getText().toString());

        // In the single-link layout, llSingleLinkOut is the view that takes the tap.
        row.findViewById(R.id.llSingleLinkOut).performClick();

        // The callback receives the very model instance that the adapter was given.
        assertEquals(List.of(shop), tapped);
        assertEquals(1, intercepted.size());
        assertEquals(Intent.ACTION_VIEW, intercepted.get(0).getAction());
        assertEquals("https://shop.example/item/7", intercepted.get(0).getDataString());
        // The interceptor gets the activity that was passed to handleDeepLinkNavigation, not some
        // other context.
        assertSame(activity, from.get(0));
        // the host took it: the SDK starts nothing itself
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAnInterceptorLinksGoToTheSystem() {
        // no UI SDK registered, so even an in-app link opens outside; a bare host gets https
        Utility.handleDeepLinkNavigation(activity, "shop.example/sale", true, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://shop.example/sale", started.getDataString());
        // a blank link does nothing
        Utility.handleDeepLinkNavigation(activity, " ", false, null);
        // getNextStartedActivity removes the intent it returns, so null here means the blank link
        // started nothing new.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void singleRowFallsBackToTheLinkAndShowsArrowOrCta() {
        List<LinksModel> tapped = new ArrayList<>();
        String portrait = LinkoutOrientationType.PORTRAIT.getValue();
        // no title: the raw link, and with no image either the link icon
        View row = row(adapter(List.of(link("https://a.example", null, null)), false, true, portrait, null, tapped), 0);
        // With a null title, the row's text falls back to the raw URL.
        assertEquals("https://a.example", ((TextView) row.findViewById(R.id.tvLinkText)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLinkIcon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivLinkArrow).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.cardLinkImage).getVisibility());

        // a title hides the icon; a CTA on the post hides the arrow
        row = row(adapter(List.of(link("https://a.example", "A", null)), true, true, portrait, null, tapped), 0);
        // This row has a title and the post has a CTA (third argument true), so both the link icon
        // and the arrow are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ivLinkIcon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivLinkArrow).getVisibility());

        // where taps aren't allowed the row reports nothing
        row = row(adapter(List.of(link("https://a.example", "A", null)), false, false, portrait, null, tapped), 0);
        // Taps are not allowed here (clickable false), so the click reports nothing. tapped is
        // still empty because none of the earlier rows were clicked.
        row.findViewById(R.id.llSingleLinkOut).performClick();
        assertTrue(tapped.isEmpty());
    }

    @Test
    public void severalLinksUseTheTileRows() {
        List<LinksModel> tapped = new ArrayList<>();
        LinksModel second = link("https://b.example", "B", null);
        LinksPreviewAdapter adapter = adapter(Arrays.asList(link("https://a.example", "A", null), second),
                false, true, LinkoutOrientationType.PORTRAIT.getValue(), null, tapped);
        // Each link gets its own row; two links switch the adapter to the tile layout.
        assertEquals(2, adapter.getItemCount());
        View tile = row(adapter, 1);
        // The tile has no image, so the placeholder is shown in place of the picture.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.ivNoMultiImage).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.ivMultiImage).getVisibility());
        // In the tile, cardLinkMain takes the tap, and it reports the model at the row's position,
        // here the second link.
        tile.findViewById(R.id.cardLinkMain).performClick();
        assertEquals(List.of(second), tapped);
    }

    @Test
    public void landscapeCtaTakesTheBrandsCtaStyle() {
        // Brand config parsed from JSON: an orange button, dark text and no arrow on the CTA.
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(
                "{\"cta_config\":{\"button_color\":\"#FF5500\",\"text_color\":\"#101010\",\"show_arrow_icon\":false}}",
                BrandConfigModel.class));
        // A one-element array lets the lambda raise a counter that a plain local could not.
        int[] ctaTaps = {0};
        View row = row(adapter(List.of(link("https://a.example", "A", null)), true, true,
                LinkoutOrientationType.LANDSCAPE.getValue(), v -> ctaTaps[0]++, new ArrayList<>()), 0);
        CardView cta = row.findViewById(R.id.cardLandscapeCTA);
        TextView ctaText = row.findViewById(R.id.tvLandscapeCTAText);
        assertEquals(View.VISIBLE, cta.getVisibility());
        // getCardBackgroundColor returns a ColorStateList, so its default colour is compared with
        // the parsed brand colour.
        assertEquals(Color.parseColor("#FF5500"), cta.getCardBackgroundColor().getDefaultColor());
        assertEquals("Buy now", ctaText.getText().toString());
        assertEquals(Color.parseColor("#101010"), ctaText.getCurrentTextColor());
        // no arrow: the text is centred
        assertEquals(View.GONE, row.findViewById(R.id.ivLandscapeCTAArrow).getVisibility());
        // The mask keeps only the bits that form Gravity.CENTER, so other gravity bits set on the
        // text do not fail the check.
        assertEquals(Gravity.CENTER, ctaText.getGravity() & Gravity.CENTER);
        cta.performClick();
        // The CTA card's click goes only to the ctaClick listener given to the adapter.
        assertEquals(1, ctaTaps[0]);
    }
}
