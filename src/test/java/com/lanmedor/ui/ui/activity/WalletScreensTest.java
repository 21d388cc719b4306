/*
 * Exercises the wallet screens under Robolectric against the session rule's backend. Some tests
 * start each activity directly with a hand-built intent, others walk from the host feed's wallet
 * button. setUp loads the brand configuration through the SDK's asset manager, requires the wallet
 * to be on, and clears WalletManager's brand flag and cached model. tearDown turns the wallet off
 * and clears the model again, since WalletManager is a single shared instance whose state would
 * otherwise carry into the next test. The tests cover the balance shown, amount checks in dollars,
 * the withdraw request and its result, coupon redemption, and the transaction list afterwards.
 */
package com.lanmedor.ui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.BEColorType;
import com.lanmedor.core.data.viewmodel.WalletManager;
import com.lanmedor.lanmedor.SDKSettings;
import com.lanmedor.ui.R;
import com.lanmedor.ui.data.model.WalletBrandModel;
import com.lanmedor.ui.ui.HostFeed;
import com.lanmedor.ui.ui.UiScreenSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.calrorix.android.AppHost;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Wallet: the wallet screen opened as UiActivityNavigator.openWalletActivity builds its intent shows the balance the
 * backend holds and opens the cash transactions; a cash withdrawal takes an amount in dollars, refuses more than the cash
 * earnings and sends the amount in hundredths to wallets/cash/withdraw, handing the payment link back.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletScreensTest {
    @Rule
    public final UiScreenSupport.SignedIn session = new UiScreenSupport.SignedIn();

    @Before
    public void setUp() throws Exception {
        // Clearing the brand configs first makes the fetch below start empty instead of keeping
        // configs from an earlier test.
        SDKSettings.INSTANCE.updateBrandConfigs(null);
        // the brand configs as the SDK loads them: the stand-in's brand has its wallet on
        java.util.concurrent.atomic.AtomicReference<Boolean> loaded = new java.util.concurrent.atomic.AtomicReference<>();
        // The callback stores the fetch's success flag. The reference starts null, so any non-null
        // value means the callback has run, whatever the outcome.
        com.lanmedor.core.common.BrandAssetsManager.Companion.getInstance().fetchBrandConfiguration(session.context,
                ok -> { loaded.set(ok); return kotlin.Unit.INSTANCE; });
        // This waits only for completion. The next assertion is the one that requires the loaded
        // configs to have turned the wallet on.
        assertTrue(UiScreenSupport.await(() -> loaded.get() != null));
        assertTrue(WalletManager.INSTANCE.isWalletEnabled());
        // Each test starts as a non-brand profile with no cached wallet model, so the screens take
        // their balance from the backend.
        WalletManager.INSTANCE.setBrandProfile(false);
        WalletManager.INSTANCE.setWalletModel(null);
    }

    @After
    public void tearDown() {
        // Both calls run after every test, including failed ones, so the shared flag and model
        // never carry over.
        WalletManager.INSTANCE.setWalletEnabled(false);
        WalletManager.INSTANCE.setWalletModel(null);
    }

    @Test
    public void walletShowsTheBackendBalanceAndOpensCashTransactions() throws Exception {
        // Seeds $20 of cash, the figure the cash-earnings card must show.
        session.backend.setWalletCash(20);
        // Only embed_id is passed, so the balance shown has to come from the backend rather than
        // from the intent.
        Intent intent = new Intent(session.context, WalletActivity.class).putExtra("embed_id", "e-1");
        try (ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class, intent).setup()) {
            WalletActivity activity = c.get();
            TextView balance = activity.findViewById(R.id.tvCurrentBalance);
            // 250 points + $20 cash, from wallets/getbalance
            assertTrue(UiScreenSupport.await(() -> Utility.formatBalance(270.0).equals(balance.getText().toString())));
            // The expected strings come from Utility.formatBalance, so the check follows the app's
            // own money formatting.
            assertEquals(Utility.formatBalance(20.0), ((TextView) activity.findViewById(R.id.tvCardCashEarnings)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cardRewardsCash).getVisibility());
            com.calrorix.android.view.ScreenPng.of(activity, "wallet");

            UiScreenSupport.nextTapCounts();
            // The cash-earnings card starts WalletTransactionsActivity with isCash true, marking
            // the cash side.
            activity.findViewById(R.id.cardViewCashEarnings).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(WalletTransactionsActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("isCash", false));
        }
    }

    @Test
    public void withdrawalIsCheckedAgainstTheCashInDollarsAndSentInHundredths() throws Exception {
        session.backend.setWalletCash(20);
        // The wallet travels in the intent as a Serializable extra. Its 20.0 cash balance is the
        // limit the amount screen checks against.
        WalletBrandModel wallet = new WalletBrandModel();
        wallet.setWalletId("w-1");
        wallet.setCashBalance(20.0);
        Intent intent = new Intent(session.context, WalletCashAmountActivity.class).putExtra("wallet", wallet);
        try (ActivityController<WalletCashAmountActivity> c = Robolectric.buildActivity(WalletCashAmountActivity.class, intent).setup()) {
            WalletCashAmountActivity activity = c.get();
            EditText amount = activity.findViewById(R.id.etAmount);
            View cont = activity.findViewById(R.id.btnContinue);
            View error = activity.findViewById(R.id.tvError);

            // 25 is above 20.0, so Continue turns off and the error shows as soon as the text is
            // set.
            amount.setText("25");
            assertFalse("more than the $20 earned", cont.isEnabled());
            assertEquals(View.VISIBLE, error.getVisibility());

            // 12.5 is within 20.0, so the same text-change check hides the error again and enables
            // Continue.
            amount.setText("12.5");
            assertTrue(cont.isEnabled());
            assertEquals(View.GONE, error.getVisibility());

            UiScreenSupport.nextTapCounts();
            // $12.50 goes out as 1250 hundredths. Any other scale would leave the backend's
            // balance different from 20 − 12.5 = 7.5, which is checked at the end.
            cont.performClick();
            // the result dialog (after the request's progress dialog)
            assertTrue(String.valueOf(session.backend.requestLog()), UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
            assertTrue(session.backend.requestLog().contains("POST wallets/cash/withdraw"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Okay on the result dialog sets RESULT_OK with the payment link and shouldCallApi
            // true, then finishes the screen.
            dialog.findViewById(R.id.btnOkay).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            // The link is the backend's base URL plus /payments/1, so the screen hands back what
            // the response carried.
            assertEquals(session.backend.baseUrl() + "/payments/1", result.getStringExtra("url"));
            assertTrue(result.getBooleanExtra("shouldCallApi", false));
            assertTrue(activity.isFinishing());
        }
        // the backend took $12.50 of the $20
        WalletManager.INSTANCE.callAPIToGetWalletBalance(session.context);
        // setUp cleared the model, so a non-null model means the fresh balance request has
        // returned.
        assertTrue(UiScreenSupport.await(() -> WalletManager.INSTANCE.getWalletModel() != null));
        // 20 − 12.5 = 7.5, compared within 0.001 because the value is a double.
        assertEquals(7.5, WalletManager.INSTANCE.getWalletModel().getCashEarnings(), 0.001);
    }

    @Test
    public void aFractionalAmountIsTakenWhereTheDecimalSeparatorIsAComma() throws Exception {
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from reaching later tests.
        java.util.Locale saved = java.util.Locale.getDefault();
        // GERMANY writes decimals with a comma, yet the field gets "12.5". Read as 125 it would
        // exceed 20 and keep Continue off, so the assertions show the dot is still taken as the
        // decimal point.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            WalletBrandModel wallet = new WalletBrandModel();
            wallet.setCashBalance(20.0);
            Intent intent = new Intent(session.context, WalletCashAmountActivity.class).putExtra("wallet", wallet);
            try (ActivityController<WalletCashAmountActivity> c = Robolectric.buildActivity(WalletCashAmountActivity.class, intent).setup()) {
                EditText amount = c.get().findViewById(R.id.etAmount);
                // Entering 25 first puts the screen into its error state, so the following checks
                // show that 12.5 clears it.
                amount.setText("25");
                amount.setText("12.5");
                assertTrue(c.get().findViewById(R.id.btnContinue).isEnabled());
                assertEquals(View.GONE, c.get().findViewById(R.id.tvError).getVisibility());
            }
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    @Test
    public void aWalletPickedToWithdrawFromOpensItsAmountAndAWithdrawalIsHandedBack() throws Exception {
        session.backend.setWalletCash(20);
        // Started with no extras, the screen loads its list of wallets from the backend.
        try (ActivityController<WalletCashWithdrawActivity> c = Robolectric.buildActivity(WalletCashWithdrawActivity.class).setup()) {
            WalletCashWithdrawActivity activity = c.get();
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rvWallets);
            // The click waits until exactly one wallet is listed and position 0 has a bound
            // holder.
            assertTrue(UiScreenSupport.awaitFrames(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null));
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The amount screen must be started for a result, carrying the chosen wallet with id
            // 1.
            Intent amount = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WalletCashAmountActivity.class.getName(), amount.getComponent().getClassName());
            assertEquals("1", ((WalletBrandModel) amount.getSerializableExtra("wallet")).getWalletId());
            // receiveResult delivers the result the amount screen returns after a withdrawal:
            // RESULT_OK with shouldCallApi true.
            shadowOf(activity).receiveResult(amount, Activity.RESULT_OK, new Intent().putExtra("shouldCallApi", true));
            // Going back after that result finishes this screen with RESULT_OK, passing the
            // outcome up to its caller.
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }

    /** From the host's start: the feed's wallet button opens the wallet. */
    private static WalletActivity walletFromTheFeed(HostFeed host) throws Exception {
        com.lanmedor.lanmedor.FeedActivity feed = host.feed();
        View walletButton = feed.findViewById(R.id.cvWallet);
        // The wallet button is tapped only once it is shown. The request log is the failure
        // message, so a timeout shows what the feed fetched.
        assertTrue("wallet button: " + host.backend.requestLog(), UiScreenSupport.await(walletButton::isShown));
        UiScreenSupport.nextTapCounts();
        walletButton.performClick();
        return host.started(feed, WalletActivity.class);
    }

    /** The wallet's card (cash or rewards): the transactions screen it opens. */
    private static WalletTransactionsActivity transactions(HostFeed host, WalletActivity wallet, int card) throws Exception {
        UiScreenSupport.nextTapCounts();
        wallet.findViewById(card).performClick();
        return host.started(wallet, WalletTransactionsActivity.class);
    }

    private static View tab(WalletTransactionsActivity screen, Class<?> fragment) throws Exception {
        // The one-element array lets the lambda record the found view, since a captured local
        // variable must be effectively final.
        View[] root = new View[1];
        assertTrue(UiScreenSupport.awaitFrames(() -> {
            // Each frame rescans the fragments and keeps one of the requested class whose view is
            // shown, so tabs of that class that are not showing are skipped.
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments())
                if (fragment.isInstance(f) && f.getView() != null && f.getView().isShown()) root[0] = f.getView();
            return root[0] != null;
        }));
        return root[0];
    }

    @Test
    public void aCouponIsRedeemedAfterTheConfirmWithItsCancelLabelled() throws Exception {
        HostFeed host = HostFeed.on(session.backend);
        // The rewards card opens the transactions screen, whose rewards tab holds Redeem.
        WalletTransactionsActivity rewards = transactions(host, walletFromTheFeed(host), R.id.cardViewRewardCredits);
        View redeem = tab(rewards, com.lanmedor.ui.ui.fragment.WalletRewardsFragment.class).findViewById(R.id.btnRedeem);
        UiScreenSupport.nextTapCounts();
        redeem.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((TextView) confirm.findViewById(R.id.dialog_btn_cancel)).getText().toString());
        com.calrorix.android.view.ScreenPng.of(confirm.getWindow().getDecorView(), "redeem-confirm");

        // Confirming opens the redeem page. Its WebView must load the coupon link the backend
        // returns, the base URL plus /coupons/1.
        confirm.findViewById(R.id.dialog_btn_yes).performClick();
        WalletRewardsRedeemActivity page = host.started(rewards, WalletRewardsRedeemActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertTrue("redeem link: " + session.backend.requestLog(), UiScreenSupport.await(() ->
                (session.backend.baseUrl() + "/coupons/1").equals(shadowOf(web).getLastLoadedUrl())));
        // The page stays open after loading the link.
        assertFalse(page.isFinishing());
        // the 250 points were taken from the balance
        assertTrue(UiScreenSupport.await(() -> WalletManager.INSTANCE.getWalletModel() != null
                && WalletManager.INSTANCE.getWalletModel().getRewardsCredits() == 0));
    }

    @Test
    public void aWithdrawalShowsInTheCashEarningsAsMoneyGoingOut() throws Exception {
        session.backend.setWalletCash(20);
        HostFeed host = HostFeed.on(session.backend);
        WalletActivity wallet = walletFromTheFeed(host);
        WalletTransactionsActivity cash = transactions(host, wallet, R.id.cardViewCashEarnings);
        UiScreenSupport.nextTapCounts();
        // Withdraw on the cash tab opens the amount screen from the transactions screen, not from
        // the wallet picker.
        tab(cash, com.lanmedor.ui.ui.fragment.WalletCashFragment.class).findViewById(R.id.btnWithdraw).performClick();
        WalletCashAmountActivity amount = host.started(cash, WalletCashAmountActivity.class);
        ((EditText) amount.findViewById(R.id.etAmount)).setText("12.5");
        UiScreenSupport.nextTapCounts();
        // 12.5 is within the seeded 20, so Continue sends the request and the Okay dialog follows.
        amount.findViewById(R.id.btnContinue).performClick();
        assertTrue(UiScreenSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkay).performClick();
        assertTrue(session.backend.requestLog().contains("POST wallets/cash/withdraw"));
        // Finishing the first transactions screen means the reopened one loads its list again,
        // after the withdrawal.
        cash.finish();

        // Cash earnings opened again: the withdrawal, as money going out
        WalletTransactionsActivity again = transactions(host, wallet, R.id.cardViewCashEarnings);
        View tab = tab(again, com.lanmedor.ui.ui.fragment.WalletCashFragment.class);
        androidx.recyclerview.widget.RecyclerView list = tab.findViewById(R.id.rvTransactions);
        // The wait needs a TransactionHolder at position 0, so a row of another type there keeps
        // it waiting.
        assertTrue("transactions: " + session.backend.requestLog(), UiScreenSupport.awaitFrames(() ->
                list.findViewHolderForAdapterPosition(0) instanceof com.lanmedor.ui.ui.adapter.WalletTransactionsAdapter.TransactionHolder));
        TextView shown = ((com.lanmedor.ui.ui.adapter.WalletTransactionsAdapter.TransactionHolder)
                list.findViewHolderForAdapterPosition(0)).getAmount();
        // The withdrawal is shown with a minus sign and two decimals, -12.50, in red.
        assertEquals("-12.50", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        com.calrorix.android.view.ScreenPng.of(again, "cash-withdrawal");
    }
}
