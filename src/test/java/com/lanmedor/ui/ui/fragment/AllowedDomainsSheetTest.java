/*
 * Shows BottomSheetAllowedDomainsFragment on a bare AppCompatActivity and drives it through its
 * search field and list against the session rule's backend. The first test types queries and
 * checks the GET brand/websites request, the rows listed and the no-result view. The second seeds
 * the AllowedDomainsViewModel held by the host activity before the sheet is shown, so the sheet
 * starts with 20 rows and 3 total pages and no search at all. It then scrolls to the end and
 * checks the page counter and the appended row.
 */
package com.lanmedor.ui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.data.model.BrandModel;
import com.lanmedor.ui.R;
import com.lanmedor.ui.data.viewmodel.AllowedDomainsViewModel;
import com.lanmedor.ui.ui.UiScreenSupport;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Allowed-domains sheet: a search asks the backend for the brands' sites holding the text and lists them, a search
 * with no match says so, and close dismisses the sheet; scrolling on at the list's end asks for the next page once
 * while it loads.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllowedDomainsSheetTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Test
    public void searchListsTheMatchingSitesAndCloseDismisses() throws Exception {
        try (ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            BottomSheetAllowedDomainsFragment sheet = new BottomSheetAllowedDomainsFragment();
            // show commits the fragment asynchronously, so the view is read only after the frame
            // wait.
            sheet.show(c.get().getSupportFragmentManager(), "domains");
            UiScreenSupport.awaitFrames(() -> sheet.getView() != null);
            View view = sheet.getView();
            RecyclerView list = view.findViewById(R.id.rvAllowedDomains);
            ((EditText) view.findViewById(R.id.etSearch)).setText("shop");
            // Exactly one site matches shop: one adapter item and one laid-out child.
            assertTrue(UiScreenSupport.awaitFrames(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1));
            assertTrue(UiScreenSupport.calls(session.backend, "GET brand/websites") >= 1);
            com.calrorix.android.view.ScreenPng.of(sheet.getDialog().getWindow().getDecorView(), "allowed_domains");

            ((EditText) view.findViewById(R.id.etSearch)).setText("nothing-like-it");
            // A query with no match shows llNoResult instead of rows.
            assertTrue(UiScreenSupport.awaitFrames(() -> view.findViewById(R.id.llNoResult).getVisibility() == View.VISIBLE));

            view.findViewById(R.id.ivClose).performClick();
            // Dismissal removes the fragment asynchronously, hence the wait on isAdded before the
            // final check.
            assertTrue(UiScreenSupport.awaitFrames(() -> !sheet.isAdded()));
            assertFalse(sheet.isAdded());
        }
    }

    @Test
    public void scrollingOnBeforeTheNextPageArrivesAsksForThatPageOnce() throws Exception {
        try (ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup()) {
            // The model comes from the activity's ViewModelProvider and is filled before the sheet
            // exists.
            AllowedDomainsViewModel model = new ViewModelProvider(c.get()).get(AllowedDomainsViewModel.class);
            ArrayList<BrandModel> domains = new ArrayList<>();
            // Twenty rows are more than fit on screen, so the list can scroll.
            for (int i = 0; i < 20; i++) {
                BrandModel domain = new BrandModel();
                domain.setBrandUrl("site" + i + ".example");
                domains.add(domain);
            }
            model.getAllowedDomains().setValue(domains);
            // Three total pages leave a further page to request.
            model.setTotalPages(3);
            BottomSheetAllowedDomainsFragment sheet = new BottomSheetAllowedDomainsFragment();
            sheet.show(c.get().getSupportFragmentManager(), "domains");
            assertTrue(UiScreenSupport.awaitFrames(() -> sheet.getView() != null
                    && ((RecyclerView) sheet.getView().findViewById(R.id.rvAllowedDomains)).getChildCount() > 0));
            RecyclerView list = sheet.getView().findViewById(R.id.rvAllowedDomains);
            while (list.canScrollVertically(1)) list.scrollBy(0, 20);
            // Scrolling in 20-pixel steps reaches the end many times over, yet the page must stand
            // at 2, so only one next page was asked for.
            assertEquals(2, model.getPage());
            // The requested page adds one domain, so the list grows from 20 to 21.
            assertTrue(UiScreenSupport.await(() -> model.getAllowedDomains().getValue().size() == 21));
        }
    }
}
